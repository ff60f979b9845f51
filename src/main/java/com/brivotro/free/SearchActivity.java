/*
 * Runs a keyword search against the server and shows the results in a three-column grid, fetching
 * further pages as the user scrolls down. onCreate sends page 1 using the keyword from the
 * launching intent. The scroll listener asks for page pageNum once the last item shows, and the
 * toolbar search view starts over with a new keyword. Every request is built by getStringRequest,
 * whose callbacks append to movies_arr and update the shared paging state: pageNum, isLoading,
 * isLastPage and isFirstTime. A full-screen ad is also requested in onCreate and shown as soon as
 * it loads.
 */
package com.brivotro.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    private boolean loading = true;
    /**
     * True until the first successful response attaches the adapter and layout manager; after
     * that, responses take the paging branch that raises pageNum.
     */
    private boolean isFirstTime = true;
    /**
     * Set when the scroll listener queues a page and cleared by the response or error callbacks,
     * so repeated scroll events cannot queue the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once a page returns fewer than 30 results, which stops further scroll requests;
     * a newly submitted query resets it.
     */
    private boolean isLastPage = false;
    private int pageNum = 1;
    /**
     * Created on the first successful response and handed to each adapter, so later pages are
     * appended to the same list; a new query clears it.
     */
    private ArrayList<Movie> movies_arr;
    private int visibleItemCount, pastVisiblesItems, totalItemCount;
    private RecyclerView rv;
    private String keyword = "";
    private GridLayoutManager rvGridlayoutManager;
    private SearchView searchView;
    private MoviesGridAdapter moviesAdapter;
    private RequestQueue requestQueue;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rv = (RecyclerView) findViewById(R.id.recyclerView);
        rvGridlayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        // The keyword comes from the launching intent's search_key extra, is reused for every page
        // and is shown in the search view.
        keyword = getIntent().getExtras().getString("search_key");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        requestQueue = Volley.newRequestQueue(this);


        // Page 1 is sent with scroll position 0. pageNum then goes to 2 here, because the
        // first-time response branch does not raise it, so the first scroll asks for page 2.
        requestQueue.add(getStringRequest(MainActivity.API_URL + "public/search.html?input=" + encodeParam(keyword) + "&p=" + pageNum, rv, 0));
        pageNum++;
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls (positive dy) can trigger a page request.
                if (dy > 0) {
                    visibleItemCount = rvGridlayoutManager.getChildCount();
                    totalItemCount = rvGridlayoutManager.getItemCount();
                    pastVisiblesItems = rvGridlayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if (!isLastPage && !isLoading) {
                            // True when the last item is on screen: with 9 visible items starting
                            // at position 21 out of 30, 9 + 21 = 30 reaches the total.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                isLoading = true;
                                // The first visible position is passed along so the grid can
                                // return near it after the adapter is rebuilt.
                                requestQueue.add(getStringRequest(MainActivity.API_URL + "public/search.html?input=" + encodeParam(keyword) + "&p=" + pageNum,rv, pastVisiblesItems));
                            }
                        }
                    }
                }
            }
        });

        // ADMOB Screen
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.loadAd(adRequest);
        // Once the ad finishes loading it is shown at once, without waiting for any user action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }

        });

    }

    private InterstitialAd interstitial;

    /**
     * Shows the ad only if it has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    // Encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        // A null keyword stays null instead of being passed to URLEncoder.
        if (value == null) return null;
        try {
            // Form encoding turns spaces into plus signs and escapes reserved characters, so "star
            // wars & more" becomes "star+wars+%26+more".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Fills in the current keyword without submitting it, and clearFocus keeps the keyboard
        // from opening.
        searchView.setQuery(keyword, false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                keyword = query;
                pageNum = 1;
                isLastPage = false;
                if (movies_arr != null)
                    movies_arr.clear();
                // The spinner replaces the grid until the new search's response or error callback
                // restores it.
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                // pageNum is 1 for this request. Once isFirstTime is false, the response's else
                // branch raises it to 2; until then it is raised here, as onCreate does.
                String url = MainActivity.API_URL + "public/search.html?input=" + encodeParam(keyword) + "&p=" + pageNum;
                // Answers still on their way for the old keyword are dropped.
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
                // The last scroll position is passed as scrolly; it is used only when the response
                // takes the paging branch.
                requestQueue.add(getStringRequest(url, rv, pastVisiblesItems));
                if (isFirstTime)
                    pageNum++;
                // Returning true marks the submit as handled, so the search view takes no default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Returning false leaves text changes to the search view; no request is sent while
                // typing.
                return false;
            }
        });
        return true;
    }

    /**
     * Builds a GET request whose response is appended to movies_arr. scrolly is the position to
     * return to after the adapter is rebuilt.
     */
    public StringRequest getStringRequest(String url, final RecyclerView rv, final int scrolly) {
        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A body that is not JSON, or that lacks process or results, throws
                    // JSONException and ends in the catch block below.
                    JSONObject obJson = new JSONObject(response);
                    // If "process" is false, no results are added and the loading state is released,
                    // as on a network failure.
                    boolean isSuccessed = obJson.getBoolean("process");
                    if (isSuccessed) {
                        if (movies_arr == null)
                            movies_arr = new ArrayList<>();
                        JSONArray resArr = obJson.getJSONArray("results");
                        // A full page holds 30 results; for example, a page with 12 marks the end
                        // and blocks later scroll requests.
                        if (resArr.length() < 30) {
                            isLastPage = true;
                        }

                        // Every field is read with getString, so one missing key in any item sends
                        // the whole page to the catch block, and the items read before it stay in
                        // movies_arr.
                        for (int i = 0; i < resArr.length(); i++) {
                            JSONObject jsonObject = resArr.getJSONObject(i);
                            Movie m = new Movie();
                            m.setId(jsonObject.getString("id"));
                            m.setName_of_movie(jsonObject.getString("name_of_movie"));
                            m.setDes_of_movie(jsonObject.getString("des_of_movie"));
                            m.setMovie_quality(jsonObject.getString("movie_quality"));
                            m.setYears_of_movies(jsonObject.getString("years_of_movies"));
                            m.setType_of_movie(jsonObject.getString("type_of_movie"));
                            m.setMovie_category(jsonObject.getString("movie_category"));
                            m.setActors(jsonObject.getString("actors"));
                            m.setAdded_time(jsonObject.getString("added_time"));
                            m.setSer(jsonObject.getString("ser"));
                            m.setMasterser(jsonObject.getString("masterser"));
                            m.setPhoto_of_movie(MainActivity.IMAGES_URL + jsonObject.getString("photo_of_movie"));
                            movies_arr.add(m);
                        }
                        if (isFirstTime) {
                            isFirstTime = false;
                            moviesAdapter = new MoviesGridAdapter(SearchActivity.this, movies_arr, MoviesGridAdapter.IS_MOV);
                            rv.setAdapter(moviesAdapter);
                            // The layout manager is attached only here, so the grid has none until
                            // the first successful page.
                            rv.setLayoutManager(rvGridlayoutManager);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);

                        } else {
                            // Raised only after a later page succeeds, so a failed page is asked
                            // for again on the next scroll.
                            pageNum++;
                            isLoading = false;
                            // The adapter is rebuilt over the same list rather than notified, and
                            // the grid is then moved to scrolly + 1; a scrolly of 21 lands on
                            // position 22.
                            moviesAdapter = new MoviesGridAdapter(SearchActivity.this, movies_arr, MoviesGridAdapter.IS_MOV);
                            rv.setAdapter(moviesAdapter);
                            rvGridlayoutManager.scrollToPosition(scrolly + 1);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);

                        }

                    } else {
                        isLoading = false;
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    // pageNum goes back to 1 and a no-results toast is shown, whatever part of the
                    // JSON failed to parse.
                    pageNum = 1;
                    // Error json No movies founds
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_res), Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures show a toast, hide the spinner and release isLoading. pageNum is
                // left as it was, so the next scroll asks for the same page again.
                isLoading = false;
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        });
        return strRequest;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; it acts as Back and reports the
        // item handled.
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
