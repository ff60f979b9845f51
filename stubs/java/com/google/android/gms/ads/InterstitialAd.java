// Stand-in for Google Mobile Ads' InterstitialAd, which is not served here, and no ad service is
// rebuilt: loadAd completes later on the main looper, with no network, as the real one calls back
// after the caller has set its listener. The ad is then loaded until show(), which uses it up and
// displays nothing. A test may set noFill, and then every load fails as it does with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static boolean noFill;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !noFill;
                if (adListener != null && noFill) {
                    adListener.onAdFailedToLoad(3);
                } else if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
