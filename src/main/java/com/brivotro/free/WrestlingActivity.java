/*
 * Shows a wrestling menu of four image cards, each of which opens MovieDetailActivity for a fixed
 * show entry built in code rather than fetched from the server. onCreate sets up the toolbar with
 * an up arrow, the Lollipop window transitions and the title. setWesOptions then attaches the card
 * click listeners, and Picasso fills each card image from MainActivity.IMAGES_URL. A full-screen
 * ad is requested at the end of onCreate and shown as soon as it loads.
 */
package com.brivotro.free;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

public class WrestlingActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrestling_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only devices at API 21 or higher, which pass both checks, get these window transitions;
        // older ones keep the default animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fades are used for leaving, coming back to and entering this screen, and an
                // explode plays when it closes back to the previous one.
                Transition exitTrans = new Fade();
                getWindow().setExitTransition(exitTrans);
                Transition reenterTrans = new Fade();
                getWindow().setReenterTransition(reenterTrans);
                Transition enterTrans = new Fade();
                getWindow().setEnterTransition(enterTrans);
                Transition returnTrans = new Explode();
                getWindow().setReturnTransition(returnTrans);
            }
        }

        // setTitle replaces the toolbar title with the wrestling string resource.
        setTitle(getString(R.string.wrestling));
        // Listeners are attached before the images arrive, since Picasso loads them in the
        // background, so a card can be tapped while its image is still blank.
        setWesOptions();

        // Each card image uses the same file as the photo set on that card's Movie, so the detail
        // screen shows the picture the user tapped.
        Picasso.with(this).load(MainActivity.IMAGES_URL + "RAW-18-320x396.png").into((ImageView) findViewById(R.id.cardArticleImage));
        Picasso.with(this).load(MainActivity.IMAGES_URL + "smackdown20-320x396.jpg").into((ImageView) findViewById(R.id.cardArticleImage2));
        Picasso.with(this).load(MainActivity.IMAGES_URL + "wwe_hell_in_a_cell_2014_promotional_poster_by_poster_artist-d80on00.0.0.jpg").into((ImageView) findViewById(R.id.cardArticleImage3));
        Picasso.with(this).load(MainActivity.IMAGES_URL + "WWE-Logo.png").into((ImageView) findViewById(R.id.cardArticleImage4));


        // ADMOB Screen
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the listener below shows the ad as soon as
        // it has loaded.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }

        });
    }

    /**
     * Assigned in onCreate; displayInterstitial reads it and must not run before onCreate.
     */
    private InterstitialAd interstitial;
    /**
     * Shows the ad only when loading has finished; otherwise it does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Wires each of the four cards to its own listener. Every listener builds a new Movie with
     * hard-coded fields, puts it in the intent under movieDetails and starts MovieDetailActivity.
     * The detail screen gets only what is set here, so changing a show's id, masterser or picture
     * means editing the matching block. putExtra needs Movie to be Parcelable or Serializable.
     */
    private void setWesOptions() {
        // First card: the RAW entry, whose photo matches cardArticleImage.
        findViewById(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Movie m = new Movie();
                m.setActors("غير معروف ");
                m.setAdded_time("2016-11-02");
                m.setDes_of_movie("هنا يتم اضافة جديد حلقات وعروض مصارعة raw");
                // Across the four cards, only id, masterser, actors, added time, description,
                // category, name and photo change; quality, ser, sernumber, type_of_movie and year
                // are the same.
                m.setId("2663");
                m.setMasterser("37");
                m.setMovie_category("raw");
                m.setMovie_quality("HD");
                m.setName_of_movie("عروض RAW  مصارعة متجدد");
                m.setPhoto_of_movie(MainActivity.IMAGES_URL + "RAW-18-320x396.png");
                m.setSer("0");
                m.setSernumber("0");
                m.setType_of_movie("0");
                m.setYears_of_movies("2016");
                Intent intent = new Intent(WrestlingActivity.this, MovieDetailActivity.class);
                intent.putExtra("movieDetails", m);
                // setFlags replaces any flags on the intent with FLAG_ACTIVITY_NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Second card: the Smack Down entry, matching cardArticleImage2.
        findViewById(R.id.cardView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Movie m = new Movie();
                m.setActors("-");
                m.setAdded_time("2016-11-02");
                m.setDes_of_movie("هنا يتم اضافة جديد مشاهد وعروض السماك داون بشكل متجدد");
                m.setId("2655");
                m.setMasterser("29");
                m.setMovie_category("Smack Down");
                m.setMovie_quality("HD");
                m.setName_of_movie("شاهد جديد عروض سماك داون smack down");
                m.setPhoto_of_movie(MainActivity.IMAGES_URL + "smackdown20-320x396.jpg");
                m.setSer("0");
                m.setSernumber("0");
                m.setType_of_movie("0");
                m.setYears_of_movies("2016");
                Intent intent = new Intent(WrestlingActivity.this, MovieDetailActivity.class);
                intent.putExtra("movieDetails", m);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // cardView4 is wired before cardView3; each listener is independent, so the order has no
        // effect. Its entry uses the logo shown in cardArticleImage4.
        findViewById(R.id.cardView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Movie m = new Movie();
                m.setActors("غير معروف ");
                m.setAdded_time("2016-11-14");
                m.setDes_of_movie("هنا يتم اضافة عروض المصارعة الاخرى \nWWE Monday Night\nWWE Clash\nWWE Summerslam\n");
                m.setId("3475");
                m.setMasterser("83");
                m.setMovie_category("other wwe");
                m.setMovie_quality("HD");
                m.setName_of_movie("عروض مصارعة اخرى ");
                m.setPhoto_of_movie(MainActivity.IMAGES_URL + "WWE-Logo.png");
                m.setSer("0");
                m.setSernumber("0");
                m.setType_of_movie("0");
                m.setYears_of_movies("2016");
                Intent intent = new Intent(WrestlingActivity.this, MovieDetailActivity.class);
                intent.putExtra("movieDetails", m);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // cardView3 opens the HELL in CELL entry, whose poster is the one loaded into
        // cardArticleImage3.
        findViewById(R.id.cardView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Movie m = new Movie();
                m.setActors("غير معروف ");
                m.setAdded_time("2016-11-06");
                m.setDes_of_movie("هنا يتم اضافة جميع عروض هيل ان سيل \nHEll in cell  بشكل دوري ومتجدد");
                m.setId("2744");
                m.setMasterser("41");
                m.setMovie_category("HELL in CELL");
                m.setMovie_quality("HD");
                m.setName_of_movie("عروض مصارعة HELL in CELL");
                m.setPhoto_of_movie(MainActivity.IMAGES_URL + "wwe_hell_in_a_cell_2014_promotional_poster_by_poster_artist-d80on00.0.0.jpg");
                m.setSer("0");
                m.setSernumber("0");
                m.setType_of_movie("0");
                m.setYears_of_movies("2016");
                Intent intent = new Intent(WrestlingActivity.this, MovieDetailActivity.class);
                intent.putExtra("movieDetails", m);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, acting as Back and returning true; every other item
        // goes to the superclass.
        boolean flag = true;

        switch (item.getItemId()) {

            case android.R.id.home: // back button

                super.onBackPressed();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }


}
