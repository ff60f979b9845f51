/*
 * Shows the stored favorite movies in a three-column grid, or a localized empty-list message when
 * there are none. It also loads a full-screen interstitial ad that is shown as soon as it finishes
 * loading. The list is read from DatabaseHandler in onCreate and again in onResume, which toggles
 * the grid and message views each time.
 */
package com.brivotro.free;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity {
    private RecyclerView mRv;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.favorite_activity);

        // The saved language code defaults to "en"; any other stored value selects the Arabic
        // title and message.
        final SharedPreferences langSharedPref = getSharedPreferences("lng", MODE_PRIVATE);

        String lng = langSharedPref.getString("lng", "en");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView message_view_text = (TextView)findViewById(R.id.message_view_text);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }



        if (lng.equals("en")){
            setTitle("Favorites");
            message_view_text.setText("You don't have favorite movies");

        }else {
            setTitle("المفضلة");
            message_view_text.setText("ليس لديك أفلام مفضلة");

        }


        mRv = (RecyclerView) findViewById(R.id.recyclerView);

        ArrayList<Movie> arr;

        DatabaseHandler db = new DatabaseHandler(this);
        arr = db.getAllMovies();

        // Only the chosen view is made visible here; the other keeps its layout default until
        // onResume sets both.
        if (!(arr.isEmpty())) {
            mRv.setVisibility(View.VISIBLE);

            MoviesGridAdapter moviesAdapter = new MoviesGridAdapter(this, arr, MoviesGridAdapter.IS_MOV);
            mRv.setAdapter(moviesAdapter);
            mRv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        } else {
            findViewById(R.id.message_view).setVisibility(View.VISIBLE);

        }

        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Refers to the field declared further down, not to mInterstitialAd.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Shows the ad the moment loading completes, with no user action in between.
                displayInterstitial();
            }
        });

    }

    private InterstitialAd interstitial;

    public void displayInterstitial() {
        // Guards show so that nothing happens if the ad has not finished loading.
        if (interstitial.isLoaded()) {

            interstitial.show();
        }
    }

    @Override
    protected void onResume() {
        // Reloads the table each time the screen comes to the front, so rows added or removed
        // since the last read appear, and it sets both views because onCreate may have shown the
        // empty message.
        super.onResume();

        ArrayList<Movie> arr;
        DatabaseHandler db = new DatabaseHandler(this);
        arr = db.getAllMovies();

        if (!(arr.isEmpty())) {
            mRv.setVisibility(View.VISIBLE);
            findViewById(R.id.message_view).setVisibility(View.GONE);

            MoviesGridAdapter moviesAdapter = new MoviesGridAdapter(this, arr, MoviesGridAdapter.IS_MOV);
            mRv.setAdapter(moviesAdapter);
            mRv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        } else {
            mRv.setVisibility(View.GONE);
            findViewById(R.id.message_view).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle home action
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button and closes this screen.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }
}
