/*
 * Shows a three-column grid of movies for the category in the intent extra "cat", fetched page by
 * page from the server and searchable from the action bar. onResume starts a java.util.Timer whose
 * 1 ms task sends the next page request only when requestPending is 0 and isLastPage is false.
 * Each successful response appends items to movies_arr, advances pageNum, decrements
 * requestPending and asks the adapter to refilter, which reopens the gate for the next tick. When
 * the intent carries "req", a single request to requests.html is sent instead and no timer runs.
 * onPause, back and swipe-to-refresh cancel or restart the timer, and the adapter holds movies_arr
 * by reference.
 */
package com.brivotro.free;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesGridActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView moviesGrid;

    private String cat;
    private MoviesGridAdapter moviesAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This is the same list object the adapter holds as its data list; it is appended to here and
     * only read there, through copies.
     */
    private ArrayList<Movie> movies_arr;
    private RequestQueue requestQueue;
    private Response.ErrorListener errorlistener;
    private ProgressBar progressBar;
    private View errorMsg;
    /**
     * Gate for the timer task: at 0 the next tick sends a page request and raises it to 1, and a
     * successful response brings it back to 0.
     */
    private int requestPending = 0;
    /**
     * Next page to request, starting at 1; only onRefresh resets it, so resuming after a pause
     * continues from the page after the last one received.
     */
    private int pageNum = 1;
    private SearchView searchView;
    /**
     * Set once a page has fewer than 30 results; from then on the timer task cancels its own timer
     * instead of requesting.
     */
    private boolean isLastPage = false;
    private Toast toastMore;
    private InterstitialAd interstitial;
    /**
     * True from the first timer request until a short page or an error; while true, reaching the
     * bottom of the grid shows a toast and onRefresh does nothing.
     */
    private boolean isLoading = false;
    private Timer timer;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_grid);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The extras and "cat" must be present, since cat is dereferenced in the title logic, in
        // isWes and in every page URL.
        cat = getIntent().getExtras().getString("cat");

        // The title can be set up to three times and the last assignment wins: English looks cat
        // up in the categories XML map, other languages show cat as is, "TV" then takes the tv
        // string, and an isWes category shows cat as is. For example, "raw" with "en" ends as
        // "raw".
        final String lng = getSharedPreferences("lng", MODE_PRIVATE).getString("lng", "en");
        if (lng.equals("en")) {
            setTitle(ResourceUtils.getHashMapResource(getBaseContext(), R.xml.categories).get(cat));
        } else {
            setTitle(cat);
        }

        if (cat.equals("TV")) {
            setTitle(getResources().getString(R.string.tv));
        }

        if (isWes()) {
            setTitle(cat);
        }
        // Fade transitions for exit, reenter, enter and return are set only on LOLLIPOP and later,
        // where these Window setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition exitTrans = new Fade();
                getWindow().setExitTransition(exitTrans);
                Transition reenterTrans = new Fade();
                getWindow().setReenterTransition(reenterTrans);
                Transition enterTrans = new Fade();
                getWindow().setEnterTransition(enterTrans);
                Transition returnTrans = new Fade();
                getWindow().setReturnTransition(returnTrans);
            }
        }
        requestQueue = Volley.newRequestQueue(this);
        moviesGrid = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorMsg = findViewById(R.id.message_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        movies_arr = new ArrayList<>();
        // Three columns. The overrides swallow any exception thrown while scrolling or laying out,
        // so such a failure leaves the grid as it was instead of ending the activity; when
        // scrolling throws, dy is returned as if fully consumed.
        final GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(), 3) {

            int oldVal = 0;

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                int scrollRange = dy;
                try {
                    oldVal = dy;
                    scrollRange = super.scrollVerticallyBy(dy, recycler, state);
                } catch (Exception ignored) {
                }

                return scrollRange;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception ignored) {
                }
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };


        moviesGrid.setLayoutManager(layoutManager);
        moviesAdapter = new MoviesGridAdapter(this, movies_arr, MoviesGridAdapter.IS_MOV);
        moviesGrid.setAdapter(moviesAdapter);
        // While pages are still loading, a scroll where the first visible position plus the
        // visible count reaches the item count shows a loading toast. Example: 9 visible children
        // starting at position 21 of 30 items gives 30 >= 30.
        moviesGrid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isLoading) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                        // toastMore starts null, so the first call throws and is caught, creating
                        // the toast in the saved language; later calls reuse that Toast.
                        try {
                            toastMore.getView().isShown();
                        } catch (Exception e) {
                            if (lng.equals("en")) {
                                toastMore = Toast.makeText(MoviesGridActivity.this, "Loading More ...", Toast.LENGTH_SHORT);
                            } else {
                                toastMore = Toast.makeText(MoviesGridActivity.this, "تحميل المزيد...", Toast.LENGTH_SHORT);
                            }
                        }
                        toastMore.show();
                    }
                }
            }
        });
        // A failed request, or an answer that is refused or can't be read, shows the error view,
        // hides the grid and spinner, and clears isLoading. requestPending is left at 1, so the
        // timer sends no further pages until onRefresh resets it.
        errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                errorMsg.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                moviesGrid.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        };

        // ADS
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is requested once per activity instance, and the listener shows it as
        // soon as it has loaded.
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
     * Shows the interstitial only if it has finished loading; otherwise nothing happens.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * Builds the GET request for one page; the caller adds it to requestQueue, and Volley delivers
     * both the listener and errorlistener on the main thread.
     */
    public StringRequest getStringRequest(String url, final boolean isFirstLoading) {
        return new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obJson = new JSONObject(response);
                    // The body must be a JSON object with a boolean "process"; a missing key or a
                    // malformed body goes to the catch and then to the error path.
                    boolean isSuccessed = obJson.getBoolean("process");
                    if (isSuccessed) {
                        JSONArray resArr = obJson.getJSONArray("results");
                        // A page shorter than 30 results ends paging: 30 items leave the timer
                        // free to ask for the next page, while 12 items set isLastPage so the next
                        // tick cancels the timer.
                        if (resArr.length() < 30) {
                            isLastPage = true;
                            isLoading = false;
                        }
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
                            // The photo field is stored with MainActivity.IMAGES_URL put in front
                            // of it.
                            m.setPhoto_of_movie(MainActivity.IMAGES_URL + jsonObject.getString("photo_of_movie"));
                            m.setSernumber(jsonObject.getString("sernumber"));
                            // For the four isWes categories only items whose masterser is "0" are
                            // kept; every other category keeps all items.
                            if (!isWes() || m.getMasterser().equals("0")) {
                                movies_arr.add(m);
                            }

                        }

                        // The decrement must come after the items are added and after pageNum
                        // advances, as it reopens the timer gate for the next tick, which then
                        // fetches the following page. A response with process=false skips both and
                        // is handled as an error.
                        pageNum++;
                        requestPending--;
                        // updateMovies reapplies the current search text to the grown list, so a
                        // search in progress stays applied to new pages.
                        moviesAdapter.updateMovies();
                        // update the filter for search

                        onRetrievingAllData();

                        onRefreshFinish();
                    } else {
                        errorlistener.onErrorResponse(new VolleyError(response));
                    }
                } catch (JSONException e) {
                    // A toast is shown before the shared error handling runs.
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    errorlistener.onErrorResponse(new VolleyError(e));
                }
            }
        }
                , errorlistener);
    }

    /**
     * Reveals the grid and hides the spinner after a successful page.
     */
    private void onRetrievingAllData() {
        this.moviesGrid.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A swipe is ignored while isLoading is true, so a refresh only restarts once paging has ended
     * with a short page or an error. It resets paging state and empties movies_arr; the grid is
     * refiltered only when the next response arrives.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            requestPending = 0;
            pageNum = 1;
            isLastPage = false;
            movies_arr.clear();
            if (getIntent().getExtras().getString("req") != null) {
                // In "req" mode a single requests.html call takes the place of the paging timer.
                requestQueue.add(getStringRequest(MainActivity.API_URL + "public/requests.html", false));
            } else {
                // The running timer is cancelled and a new one created, since a cancelled Timer
                // takes no new tasks; the new task uses the same gate as the one in onResume.
                timer.cancel();
                timer.purge();
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs every millisecond on the timer thread. Only a tick that finds
                        // requestPending at 0 sends a request, and it raises the counter before
                        // building the URL so later ticks wait.
                        if (!isLastPage && requestPending == 0) {
                            try {
                                requestPending++;
                                // cat is URL-encoded as UTF-8, and the "masterser" extra is read
                                // on every request; a value of "1" adds masterser=1 to the query.
                                String url = MainActivity.API_URL + "public/moviesbycat.html?category=" + URLEncoder.encode(cat, "UTF-8") + "&num=1000&p=" + pageNum;
                                if (getIntent().getExtras().getString("masterser").equals("1")) {
                                    url += "&masterser=1";
                                }
                                isLoading = true;
                                requestQueue.add(getStringRequest(url, true));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else if (isLastPage) {
                            timer.cancel();
                            timer.purge();
                        }

                    }
                }, 1, 1);

            }
        }
    }

    /**
     * Hides the error view and stops the swipe indicator after a successful page.
     */
    private void onRefreshFinish() {
        errorMsg.setVisibility(View.GONE);
        moviesGrid.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Each change of the search text refilters the adapter; submitting returns false so the
     * SearchView's default handling runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Get the search menu.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // this is your adapter that will be filtered
                moviesAdapter.filter(newText);
                return true;
            }
        });


        return true;
    }


    @Override
    public void onBackPressed() {
        // Cancelling here stops the 1 ms task; the NullPointerException case covers an activity
        // where no timer was ever created, as in "req" mode.
        super.onBackPressed();
        try {
            timer.cancel();
            timer.purge();
        } catch (NullPointerException ignored) {

        }
    }

    @Override
    protected void onPause() {
        // Pausing stops the timer so no page requests are sent while the activity is hidden;
        // onResume creates a new one.
        super.onPause();
        try {
            timer.cancel();
            timer.purge();
        } catch (NullPointerException ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts on every resume. Without "req", a new timer is created here and cancelled
        // again in onPause.
        if (getIntent().getExtras().getString("req") != null) {
            // "req" mode reloads the whole list on each resume, so the list is emptied first.
            movies_arr.clear();
            requestQueue.add(getStringRequest(MainActivity.API_URL + "public/requests.html", true));
            setTitle(getString(R.string.req_movies));
        } else {
            // Paging resumes from the saved pageNum and keeps the items already loaded, since only
            // onRefresh resets them.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!isLastPage && requestPending == 0) {
                        try {
                            requestPending++;
                            String url = MainActivity.API_URL + "public/moviesbycat.html?category=" + URLEncoder.encode(cat, "UTF-8") + "&num=1000&p=" + pageNum;
                            if (getIntent().getExtras().getString("masterser").equals("1")) {
                                url += "&masterser=1";
                            }
                            isLoading = true;
                            requestQueue.add(getStringRequest(url, true));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (isLastPage) {
                        timer.cancel();
                        timer.purge();
                    }

                }
            }, 1, 1);

        }
    }

    /**
     * Home calls the superclass onBackPressed directly, skipping this class's timer cancel;
     * onPause, which follows on leaving, stops the timer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOK = false;
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            isOK = true;
        } else {
            isOK = super.onOptionsItemSelected(item);
        }
        return isOK;
    }

    /**
     * True for four exact, case-sensitive category values; these categories keep cat as the title
     * and drop items whose masterser isn't "0".
     */
    private boolean isWes() {
        return cat.equals("Smack Down") || cat.equals("raw") || cat.equals("HELL in CELL") || cat.equals("other wwe");
    }
}
