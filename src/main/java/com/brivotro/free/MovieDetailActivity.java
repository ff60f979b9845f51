/*
 * Shows the details of one movie, series or wrestling item passed in the launching intent under
 * "movieDetails", and loads related lists, episodes and stream links from the API with Volley.
 * onCreate fills the static views and queues a similar-items or wrestling list. For series it also
 * queues an episode grid, and a counter of pending callbacks keeps the content hidden behind a
 * progress bar until the counted interstitial ad and those requests have reported back. For single
 * movies, the play and download buttons queue one shared servers request; its reply fills
 * serversHash and then opens the server dialog that the pressed button recorded in playOrDownload.
 * Downloads go through DownloadManager, and playback goes to GiraffePlayerActivity or
 * PlayVideoActivity depending on the chosen link.
 */
package com.brivotro.free;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

/**
 * Per-screen state lives in fields because the Volley and AdMob callbacks run later on the main
 * thread and read or change it after onCreate has returned.
 */
public class MovieDetailActivity extends AppCompatActivity {

    /**
     * Horizontal strip of related items, filled by the request built in getStringRequest.
     */
    private RecyclerView moviesRV;
    /**
     * Opens the full category grid for this item's category.
     */
    private Button mazeed;
    private Movie movie;
    private DatabaseHandler databaseHandler;
    private TextView desc, cat_name;
    private ProgressBar progressBar;
    /**
     * The counted interstitial: its load or failure decrements requestPending, and whether it is
     * loaded decides how onDownloadClicked starts a download.
     */
    private InterstitialAd mInterstitialAd;
    private ImageButton favoriteBtn;
    private ProgressDialog progressDialog;
    private ArrayList<String> servers;
    private View mContent;
    /**
     * Registered in onStart for DownloadManager notification clicks and unregistered in onStop, so
     * it is only active while the screen is visible.
     */
    private OnNotificationClick onNotificationClick;
    private DownloadManager downloadManager;
    /**
     * Built in onCreate before either list request is created, because getStringRequest and
     * getEpisodesRequest read this field when they build their requests.
     */
    private Response.ErrorListener errorlistener;
    private ImageView backDrop, playBtnImg, downloadBtnImg, externalLinkBtnImg;
    /**
     * Mirrors whether DatabaseHandler holds this movie; it is set once in onCreate and flipped by
     * each favorite-button press.
     */
    private boolean isfavorite = false;
    /**
     * Number of callbacks still expected before the content is revealed; onCreate replaces this
     * start value with 2 or 3 before any list request is queued.
     */
    private int requestPending = 5;
    /**
     * Fixed order in which the play dialog offers server keys when there is no share link.
     */
    private ArrayList<String> serverNames = new ArrayList<>();
    /**
     * Filled by the servers reply with all eight keys server1 to server5, HD, LO and SD, mapping
     * each to its link or to "" when the reply gave none.
     */
    private HashMap<String, String> serversHash = new HashMap<>();
    /**
     * Set by the servers reply when a share link is present; onPlayClicked then offers only the
     * HD, LO and SD entries.
     */
    public boolean hasVideoPlayer = false;
    /**
     * Records which button started the servers request, so the reply knows which dialog to open;
     * it stays NOT_ASSIGNED until a button is pressed.
     */
    private int playOrDownload = PLAY_OR_DOWNLOAD.NOT_ASSIGNED;

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";


    /**
     * Integer tags stored in playOrDownload to choose between onPlayClicked and onDownloadClicked
     * after the servers reply.
     */
    interface PLAY_OR_DOWNLOAD {
        int DOWNLOAD = 1;
        int PLAY = 2;
        int NOT_ASSIGNED = 0;

    }

    public MovieDetailActivity() {
        // trigger the locale update:
        LocaleUtils.updateConfig(this);
    }

    /**
     * Built once in onCreate and queued again on each play or download press, so every press
     * triggers a fresh fetch of the links.
     */
    private StringRequest serversRequest;
    private RelativeLayout playLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This first interstitial is shown as soon as it loads and is not counted in
        // requestPending, so it never holds back the content.
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adReq = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        ad.loadAd(adReq);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.show();
            }
        });
        // Loaded with the same ad unit as the first ad, but its listener only counts the load
        // toward requestPending instead of showing the ad.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        this.mInterstitialAd.loadAd(adRequest);
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                requestPending--;
                onFinishLoading();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is counted too, so the content does not wait for an ad.
                requestPending--;
                onFinishLoading();
            }
        });
        // Indeterminate dialog shown while the servers request runs; the dialog methods and the
        // servers error handler dismiss it.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("loading");
        // Eight keys in the order used by the play dialog's fallback loop; they match the keys the
        // servers reply writes into serversHash.
        this.serverNames.add("server1");
        this.serverNames.add("server2");
        this.serverNames.add("server3");
        this.serverNames.add("server4");
        this.serverNames.add("server5");
        this.serverNames.add("HD");
        this.serverNames.add("LO");
        this.serverNames.add("SD");

        this.onNotificationClick = new OnNotificationClick();
        this.playLayout = (RelativeLayout) findViewById(R.id.playLayout);
        playBtnImg = (ImageView) findViewById(R.id.playBtnImg);
        downloadBtnImg = (ImageView) findViewById(R.id.downloadBtnImg);
        externalLinkBtnImg = (ImageView) findViewById(R.id.externalLinkBtnImg);
        desc = (TextView) findViewById(R.id.overview);
        favoriteBtn = (ImageButton) findViewById(R.id.movie_favorite_button);
        mazeed = (Button) findViewById(R.id.mazeed);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mContent = findViewById(R.id.movie_detail_container);
        cat_name = (TextView) findViewById(R.id.category_movies);
        moviesRV = (RecyclerView) findViewById(R.id.movies_rv);
        // Shared by the two list requests, each of which is counted in requestPending. The servers
        // request has its own error handler.
        errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                requestPending--;
                onFinishLoading();
            }
        };

        backDrop = (ImageView) findViewById(R.id.movie_backdrop);
        // Every later line dereferences movie, so the launching intent must carry this parcelable
        // extra.
        movie = getIntent().getParcelableExtra("movieDetails");
        servers = new ArrayList<>();

        // The title drops a fixed set of words and the year string from the name, then trims the
        // leftover spaces; the same cleaned text is put in the name view below.
        setTitle(movie.getName_of_movie().replace("فيلم", "").replace("مترجم", "").replace("مسلسل", "").replace(movie.getYears_of_movies(), "").replace("مدبلج", "").trim());
        TextView name = (TextView) findViewById(R.id.movie_name);
        name.setText(movie.getName_of_movie().replace("فيلم", "").replace("مترجم", "").replace("مسلسل", "").replace(movie.getYears_of_movies(), "").replace("مدبلج", "").trim());
        ((TextView) findViewById(R.id.quality)).setText(movie.getMovie_quality());
        ((TextView) findViewById(R.id.year)).setText(movie.getYears_of_movies());
        // The actors view is filled only when the value differs from a fixed placeholder;
        // otherwise it keeps whatever the layout gives it.
        if (!movie.getActors().equals("غير معروف")) {

            ((TextView) findViewById(R.id.actors)).setText(movie.getActors());
        }

        Picasso.with(this).load(movie.getPhoto_of_movie()).into((ImageView) findViewById(R.id.poster));
        Picasso.with(this).load(movie.getPhoto_of_movie()).into(backDrop);
        desc.setText(movie.getDes_of_movie());
        cat_name.setText(movie.getMovie_category());
        databaseHandler = new DatabaseHandler(this);

        // A stored record for this id means the movie is already a favorite, so the button starts
        // in its filled state.
        if (this.databaseHandler.getMovie(movie.getId()) != null) {
            this.favoriteBtn.setImageResource(R.drawable.ic_favorite_full);
            this.isfavorite = true;
        }
        // Example: a series with masterser "12" expects 3 callbacks (the counted ad, the list and
        // the episodes), while a single movie with "0" expects 2 (the ad and the list).
        if (!movie.getMasterser().equals("0")) {
            this.requestPending = 3;
        } else {
            this.requestPending = 2;
        }
        // Each press toggles between adding and deleting the database record and swaps the icon to
        // match, so isfavorite and the database stay in step.
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isfavorite) {

                    databaseHandler.addMovie(movie);
                    favoriteBtn.setImageResource(R.drawable.ic_favorite_full);
                    Toast.makeText(MovieDetailActivity.this, R.string.add_toast_favorite, Toast.LENGTH_SHORT).show();
                    isfavorite = true;
                } else {
                    databaseHandler.deleteMovie(movie);
                    favoriteBtn.setImageResource(R.drawable.ic_favorite_border);
                    Toast.makeText(MovieDetailActivity.this, R.string.remove_toast_favorite, Toast.LENGTH_SHORT).show();
                    isfavorite = false;
                }
            }
        });
        // With the default "en" language, the category label is translated through the map read
        // from R.xml.categories, keyed by the category string from the server. Any other language
        // shows that raw category string.
        SharedPreferences sharedPreferences = getSharedPreferences("lng", MODE_PRIVATE);
        if (sharedPreferences.getString("lng", "en").equals("en")) {
            ((TextView) findViewById(R.id.category_movies)).setText(ResourceUtils.getHashMapResource(this, R.xml.categories).get(movie.getMovie_category()));
            ((TextView) findViewById(R.id.movie_det_cat)).setText(ResourceUtils.getHashMapResource(this, R.xml.categories).get(movie.getMovie_category()));

        } else {
            ((TextView) findViewById(R.id.movie_det_cat)).setText(movie.getMovie_category());
            ((TextView) findViewById(R.id.category_movies)).setText(movie.getMovie_category());
        }

        // Opens the grid for this category and passes masterser as "0" for single movies or "1"
        // for any series id, so the grid gets a flag instead of the id.
        mazeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieDetailActivity.this, MoviesGridActivity.class);
                intent.putExtra("cat", movie.getMovie_category());
                if (movie.getMasterser().equals("0")) {
                    intent.putExtra("masterser", "0");

                } else {
                    intent.putExtra("masterser", "1");
                }
                startActivity(intent);
            }
        });

        // Looks the links up by the full, uncleaned movie name, URL-encoded as a query parameter.
        String url1 = MainActivity.API_URL + "public/servers.html?name=" + URLEncoder.encode(movie.getName_of_movie());

        this.serversRequest = new StringRequest(Request.Method.GET, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obJson = new JSONObject(response);
                    // When "process" is false, serversHash is left unchanged and no dialog opens.
                    boolean isSuccessed = obJson.getBoolean("process");
                    if (isSuccessed) {

                        final String s1 = obJson.getString("server1");
                        final String s2 = obJson.getString("server2");
                        final String s3 = obJson.getString("server3");
                        final String s4 = obJson.getString("server4");
                        final String s5 = obJson.getString("server5");
                        final String sharelink = obJson.getString("sharelink");
                        final String HD = obJson.getString("HD");
                        final String LO = obJson.getString("LO");

                        final String SD = obJson.getString("SD");
                        // A non-empty sharelink wires the external-link button and sets
                        // hasVideoPlayer, which limits the play dialog to HD, LO and SD. An empty
                        // one hides both the external-link and download buttons.
                        if (MovieDetailActivity.this.isURL(sharelink)) {
                            MovieDetailActivity.this.hasVideoPlayer = true;
                            externalLinkBtnImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(sharelink));
                                    startActivity(i);

                                }
                            });

                        } else {
                            externalLinkBtnImg.setVisibility(View.GONE);
                            downloadBtnImg.setVisibility(View.GONE);
                        }

                        // Each slot stores its link when it is non-empty, or "" when it is empty,
                        // so every key exists after a successful reply; the dialog code depends on
                        // this when it reads the map.
                        if (isURL(s1)) {
                            serversHash.put("server1", s1);
                            servers.add(s1);
                        } else {
                            serversHash.put("server1", "");
                        }

                        if (isURL(s2)) {
                            serversHash.put("server2", s2);
                            servers.add(s2);
                        } else {
                            serversHash.put("server2", "");
                        }
                        if (isURL(s3)) {
                            serversHash.put("server3", s3);
                            servers.add(s3);
                        } else {
                            serversHash.put("server3", "");
                        }
                        if (isURL(s4)) {
                            serversHash.put("server4", s4);
                            servers.add(s4);
                        } else {
                            serversHash.put("server4", "");
                        }
                        if (isURL(s5)) {
                            serversHash.put("server5", s5);
                            servers.add(s5);
                        } else {
                            serversHash.put("server5", "");
                        }
                        if (isURL(SD)) {
                            serversHash.put("SD", SD);
                            servers.add(SD);
                        } else {
                            serversHash.put("SD", "");
                        }
                        if (isURL(LO)) {
                            serversHash.put("LO", LO);
                            servers.add(LO);
                        } else {
                            serversHash.put("LO", "");
                        }
                        if (isURL(HD)) {
                            serversHash.put("HD", HD);
                            servers.add(HD);
                        } else {
                            serversHash.put("HD", "");
                        }
                        // After the count is updated, the reply dispatches to whichever dialog the
                        // last button press asked for; with no press recorded, nothing opens.
                        requestPending--;
                        onFinishLoading();
                        if (playOrDownload == PLAY_OR_DOWNLOAD.PLAY) {
                            onPlayClicked();
                        } else if (playOrDownload == PLAY_OR_DOWNLOAD.DOWNLOAD) {
                            onDownloadClicked();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed servers request only hides the progress dialog: it neither changes
                // requestPending nor clears playOrDownload, so no dialog opens.
                progressDialog.dismiss();
            }
        });
        // Allows up to 50 seconds per attempt, with Volley's default retry count and backoff
        // multiplier.
        this.serversRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // For example, category "Action" on a single movie gives API_URL +
        // "public/moviesbycat.html?category=Action&num=10", and a series adds "&masterser=1".
        String url = MainActivity.API_URL + "public/moviesbycat.html?category=" + URLEncoder.encode(movie.getMovie_category()) + "&num=10";
        if (!movie.getMasterser().equals("0")) {
            url += "&masterser=1";
        }
        // Wrestling items load the wrestling list into the same strip in place of the category
        // list, and their labels switch to show wording; either way exactly one list request is
        // counted.
        if (isWes()) {
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(getStringRequest(MainActivity.API_URL + "public/wrestling.html", moviesRV));
            ((TextView) findViewById(R.id.story_text)).setText(getResources().getString(R.string.shows_details));
            ((TextView) findViewById(R.id.episode_text)).setText(getResources().getString(R.string.shows));
            // A wrestling series hides the similar-items section, even though its list request is
            // still queued and counted.
            if (!movie.getMasterser().equals("0")) {
                findViewById(R.id.similar_movies).setVisibility(View.GONE);
                moviesRV.setVisibility(View.GONE);

            }
        } else {
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(getStringRequest(url, moviesRV));
        }

        // Episode grid; nested scrolling is turned off so the grid does not take over vertical
        // scrolling from the page around it.
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);
        rv.setNestedScrollingEnabled(false);
        if (!movie.getMasterser().equals("0")) {
            // The series id picks the episodes; wrestling series add "&isWres=t" to the same
            // endpoint.
            String url2 = MainActivity.API_URL + "public/episodes.html?masterser=" + movie.getMasterser();
            if (isWes()) {
                url2 = MainActivity.API_URL + "public/episodes.html?masterser=" + movie.getMasterser() + "&isWres=t";
            }
            RequestQueue queue = Volley.newRequestQueue(this);

            queue.add(getEpisodesRequest(url2, rv));
            // Series hide the play, download and link buttons and show the episode heading
            // instead, so the servers request is only wired up for single movies.
            playLayout.setVisibility(View.GONE);
            findViewById(R.id.epsod_title).setVisibility(View.VISIBLE);

        }else {
            // One queue is shared by both buttons, and both add the same serversRequest; they
            // differ only in the action tag they record.
            final RequestQueue serversQueue = Volley.newRequestQueue(this);
            downloadBtnImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Volley delivers the reply on the main thread after this click handler
                    // returns, so playOrDownload is already set when onResponse reads it, even
                    // though it is assigned after the request is queued.
                    serversQueue.add(serversRequest);
                    progressDialog.show();
                    playOrDownload = PLAY_OR_DOWNLOAD.DOWNLOAD;

                }
            });
            playBtnImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serversQueue.add(serversRequest);
                    progressDialog.show();
                    playOrDownload = PLAY_OR_DOWNLOAD.PLAY;
                }
            });

        }
        // The "TV" category overrides the category labels and the story heading set earlier with
        // TV wording and shrinks the name text. Wrestling items instead get the raw category
        // string even when the English translation was applied above.
        if (movie.getMovie_category().equals("TV")) {
            cat_name.setText(getResources().getString(R.string.tv));
            name.setTextSize(16);
            ((TextView) findViewById(R.id.movie_det_cat)).setText(getResources().getString(R.string.tv));
            ((TextView) findViewById(R.id.story_text)).setText(getResources().getString(R.string.show_details));

        } else if (isWes()) {
            name.setTextSize(16);
            cat_name.setText(movie.getMovie_category());
            ((TextView) findViewById(R.id.movie_det_cat)).setText(movie.getMovie_category());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow acts like the back button; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            result = true;
        } else result = super.onOptionsItemSelected(item);
        return result;
    }


    /**
     * Builds a GET request whose reply is parsed into Movie objects and shown as a horizontal list
     * in rv; failures go to the shared errorlistener.
     */
    public StringRequest getStringRequest(String url, final RecyclerView rv) {

        return new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obJson = new JSONObject(response);
                    boolean isSuccessed = obJson.getBoolean("process");
                    if (isSuccessed) {
                        ArrayList<Movie> movies_arr = new ArrayList<>();
                        // Each result must carry every key read below, since a missing key makes
                        // getString throw and the whole reply falls into the JSONException toast.
                        JSONArray resArr = obJson.getJSONArray("results");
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
                            m.setSernumber(jsonObject.getString("sernumber"));
                            // The item currently on screen is left out of its own related list, by
                            // comparing ids.
                            if (!movie.getId().equals(m.getId())) {
                                movies_arr.add(m);
                            }
                        }
                        MoviesGridAdapter moviesAdapter = new MoviesGridAdapter(MovieDetailActivity.this, movies_arr, MoviesGridAdapter.IS_MOV);
                        rv.setAdapter(moviesAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MovieDetailActivity.this.getApplication(), LinearLayoutManager.HORIZONTAL, false);
                        rv.setLayoutManager(layoutManager);

                        // Only a parsed reply with "process" true counts here; the error path in
                        // errorlistener counts failures.
                        requestPending--;
                        onFinishLoading();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, errorlistener);
    }

    /**
     * Builds the series episode request; each entry keeps only the fields the episode cells need,
     * and none is filtered out.
     */
    public StringRequest getEpisodesRequest(String url, final RecyclerView rv) {

        return new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obJson = new JSONObject(response);
                    boolean isSuccessed = obJson.getBoolean("process");
                    if (isSuccessed) {

                        ArrayList<Movie> movies_arr = new ArrayList<>();
                        JSONArray resArr = obJson.getJSONArray("results");
                        for (int i = 0; i < resArr.length(); i++) {
                            JSONObject jsonObject = resArr.getJSONObject(i);
                            Movie m = new Movie();
                            m.setName_of_movie(jsonObject.getString("name_of_movie"));
                            m.setPhoto_of_movie(MainActivity.IMAGES_URL + jsonObject.getString("photo_of_movie"));
                            m.setSernumber(jsonObject.getString("sernumber"));
                            m.setAdded_time(jsonObject.getString("added_time"));
                            m.setMasterser(jsonObject.getString("masterser"));
                            m.setMovie_category(jsonObject.getString("movie_category"));

                            movies_arr.add(m);
                        }
                        MoviesGridAdapter moviesAdapter;


                        // Wrestling series use the IS_WES adapter mode and other series use
                        // IS_EPS, so one adapter class renders both.
                        if (isWes()) {

                            moviesAdapter = new MoviesGridAdapter(MovieDetailActivity.this, movies_arr, MoviesGridAdapter.IS_WES);

                        } else {

                            moviesAdapter = new MoviesGridAdapter(MovieDetailActivity.this, movies_arr, MoviesGridAdapter.IS_EPS);

                        }

                        rv.setAdapter(moviesAdapter);
                        // A span count of 2 with horizontal orientation lays the episodes out in
                        // two rows that scroll sideways.
                        rv.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this.getApplication(), 2, LinearLayoutManager.HORIZONTAL, false));

                        requestPending--;
                        onFinishLoading();

                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, errorlistener);
    }

    private void onFinishLoading() {
        // Content is revealed only when the count is exactly zero. Each success or error handler
        // decrements once, and a "process": false reply never decrements, so the spinner stays up
        // in that case.
        if (this.requestPending == 0) {
            mContent.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Wrestling content is recognised by four exact, case-sensitive category strings.
     */
    private boolean isWes() {
        return movie.getMovie_category().equals("Smack Down") || movie.getMovie_category().equals("raw") || movie.getMovie_category().equals("HELL in CELL") || movie.getMovie_category().equals("other wwe");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart pairs with the unregister in onStop, so the receiver only hears
        // notification clicks while the screen is visible.
        registerReceiver(this.onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
    }

    @Override
    protected void onStop() {

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is caught and ignored here.
        try {
            unregisterReceiver(this.onNotificationClick);
        } catch (IllegalArgumentException ex) {
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checks the counter again when the screen is paused, so the content shows if the count
        // has already reached zero.
        onFinishLoading();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same check on resume reveals content whose last callback arrived while the screen
        // was in the background.
        onFinishLoading();
    }

    /**
     * Any non-empty string counts as a link; a null argument throws NullPointerException. Lookups
     * of the eight server keys are non-null once a successful servers reply has filled
     * serversHash.
     */
    public boolean isURL(String url) {
        return !url.isEmpty();
    }

    /**
     * Offers only the HD, LO and SD links for download. It starts the download at once when the
     * counted ad is not loaded; otherwise it first shows the ad.
     */
    public void onDownloadClicked() {
        progressDialog.dismiss();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.servers_dialog);
        dialog.setTitle("Select server");
        final ListView serversList = (ListView) dialog.findViewById(R.id.servers_list);
        final ArrayList<String> allDialogServers = new ArrayList<>();

        // Entries are added in the order HD, LO, SD, so list position i maps back to the
        // serversHash key through allDialogServers.
        if (this.isURL(this.serversHash.get("HD"))) allDialogServers.add("HD");
        if (this.isURL(this.serversHash.get("LO"))) allDialogServers.add("LO");
        if (this.isURL(this.serversHash.get("SD"))) allDialogServers.add("SD");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, allDialogServers);
        serversList.setAdapter(adapter);
        dialog.show();
        serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // With no loaded interstitial, the chosen link is enqueued straight away and the
                // dialog closes.
                if (!MovieDetailActivity.this.mInterstitialAd.isLoaded()) {
                    final String url = MovieDetailActivity.this.serversHash.get(allDialogServers.get(i));
                    MovieDetailActivity.this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);


                    Uri Download_Uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                    // Wi-Fi or mobile data may be used, but not roaming, and the system download
                    // is titled with the uncleaned movie name.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

                    request.setAllowedOverRoaming(false);
                    request.setTitle(MovieDetailActivity.this.movie.getName_of_movie());
                    MovieDetailActivity.this.downloadManager.enqueue(request);
                    dialog.dismiss();
                } else {
                    // When the ad is loaded, the ad is shown along with an enlarged toast, and the
                    // download waits for the listener set next.
                    MovieDetailActivity.this.mInterstitialAd.show();
                    Toast toast = Toast.makeText(MovieDetailActivity.this, getString(R.string.click_to_download), Toast.LENGTH_LONG);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextSize(25);
                    toast.show();
                    // start the download once the user leaves the app through the ad
                    MovieDetailActivity.this.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLeftApplication() {
                            // This listener replaces the counting one from onCreate, which has
                            // already fired because the ad was loaded. The captured position i
                            // still picks the same server the user tapped.
                            final String url = MovieDetailActivity.this.serversHash.get(allDialogServers.get(i));
                            MovieDetailActivity.this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);


                            Uri Download_Uri = Uri.parse(url);
                            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

                            request.setAllowedOverRoaming(false);
                            request.setTitle(MovieDetailActivity.this.movie.getName_of_movie());
                            MovieDetailActivity.this.downloadManager.enqueue(request);
                            dialog.dismiss();
                        }
                    });

                }
            }


        });
    }

    /**
     * Builds the play dialog. With a share link it offers only HD, LO and SD; otherwise it offers
     * every serverNames key that has a non-empty link, in serverNames order.
     */
    public void onPlayClicked() {
        progressDialog.dismiss();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.servers_dialog);
        dialog.setTitle("Select server");
        final ListView serversList = (ListView) dialog.findViewById(R.id.servers_list);
        final ArrayList<String> allDialogServers = new ArrayList<>();
        if (this.hasVideoPlayer) {

            if (this.isURL(this.serversHash.get("HD"))) allDialogServers.add("HD");
            if (this.isURL(this.serversHash.get("LO"))) allDialogServers.add("LO");
            if (this.isURL(this.serversHash.get("SD"))) allDialogServers.add("SD");
        } else {

            // The null check skips any name that has no key in serversHash.
            for (String s : this.serverNames) {
                if (this.serversHash.get(s) != null) {
                    if (this.isURL(this.serversHash.get(s))) {
                        allDialogServers.add(s);
                    }

                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, allDialogServers);
        serversList.setAdapter(adapter);
        dialog.show();
        serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A link containing "mp4" anywhere, such as a path ending in ".mp4", plays full
                // screen in GiraffePlayerActivity titled with the movie name.
                if (MovieDetailActivity.this.isURL(MovieDetailActivity.this.serversHash.get(allDialogServers.get(i))) && MovieDetailActivity.this.serversHash.get(allDialogServers.get(i)).contains("mp4")) {
                    GiraffePlayerActivity.configPlayer(MovieDetailActivity.this)
                            .setTitle(MovieDetailActivity.this.movie.getName_of_movie())
                            .setFullScreenOnly(true)
                            .play(MovieDetailActivity.this.serversHash.get(allDialogServers.get(i)));
                    dialog.dismiss();
                } else if (isURL(MovieDetailActivity.this.serversHash.get(allDialogServers.get(i)))) {
                    Intent intent = new Intent(MovieDetailActivity.this, PlayVideoActivity.class);
                    intent.putExtra("link", Uri.parse(MovieDetailActivity.this.serversHash.get(allDialogServers.get(i))).toString());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
    }
}
