// Stand-in for Google Mobile Ads' AdRequest, which is not served here: the stand-in InterstitialAd
// loads without reading it, so the test devices are not kept.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
