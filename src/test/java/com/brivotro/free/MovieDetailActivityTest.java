/*
 * Exercises MovieDetailActivity against the server's data, mostly through details(query). It
 * covers a film's fields and its similar list, a series' episodes and their server dialogs, and
 * the wrestling shows. It also covers which player a picked link opens, downloads handed to
 * DownloadManager, the external link and more buttons, and the download notification.
 * ShadowViewToast gives toasts a real view for the one test that opts into it. The test that fails
 * every request changes static state, the ad flag and the proxy, and restores both in a finally
 * block so later tests are unaffected.
 */
package com.brivotro.free;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MovieDetailActivityTest extends AppTest {
    /**
     * Base of the mp4 links that the play and download tests expect.
     */
    static final String VIDEOS = "http://media.example/videos/";

    /** A toast with the LinearLayout view that a device at the manifest's target builds. */
    @Implements(Toast.class)
    public static class ShadowViewToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout layout = new LinearLayout(context);
            TextView textView = new TextView(context);
            textView.setText(text);
            layout.addView(textView);
            // Code that reads toast.getView() finds a LinearLayout holding a TextView.
            toast.setView(layout);
            return toast;
        }
    }

    static Movie movie(Intent intent) {
        // The movie travels in the "movieDetails" parcelable extra.
        return intent.getParcelableExtra("movieDetails");
    }

    @Test
    public void filmShowsItsFieldsAndSimilarMoviesWithoutItself() throws Exception {
        MovieDetailActivity details = details("Open Sky");
        assertEquals("Open Sky", text(details, R.id.movie_name));
        assertEquals("BluRay", text(details, R.id.quality));
        assertEquals("2012", text(details, R.id.year));
        assertEquals("Emma Stone Ryan Gosling", text(details, R.id.actors));
        assertEquals("The story of Open Sky.", text(details, R.id.overview));
        assertEquals("Foreign Movies", text(details, R.id.movie_det_cat));
        // Nine similar movies, with the film itself left out. The first card then opens movie
        // 1032.
        assertEquals(9, count(details, R.id.movies_rv));
        card(details, R.id.movies_rv, 0).findViewById(R.id.cardView).performClick();
        assertEquals("1032", movie(nextStarted()).getId());
    }

    @Test
    public void seriesListsEpisodesWhoseServersPlay() throws Exception {
        MovieDetailActivity details = details("Lost Roads");
        // A series shows the episode header and hides the play controls.
        assertTrue(shown(details, R.id.epsod_title));
        assertFalse(shown(details, R.id.playLayout));
        assertEquals(4, count(details, R.id.recyclerView));
        // The leading and double spaces are part of the expected title.
        assertEquals(" Episode  1", cardTitle(details, R.id.recyclerView, 0));
        assertEquals(" Episode  4", cardTitle(details, R.id.recyclerView, 3));

        card(details, R.id.recyclerView, 0).findViewById(R.id.cardView).performClick();
        ListView servers = serversList();
        assertEquals(3, servers.getCount());
        assertEquals("server2", servers.getItemAtPosition(1));
        // Another episode's servers arrive before the pick in the first dialog
        card(details, R.id.recyclerView, 1).findViewById(R.id.cardView).performClick();
        // The second dialog holds one server. Picking position 1 in the first dialog afterwards
        // still plays the first episode's link, so each dialog keeps its own links.
        assertEquals(1, serversList().getCount());
        servers.performItemClick(null, 1, 0);
        PlayVideoActivity play = start(PlayVideoActivity.class, nextStarted());
        WebView web = (WebView) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
        // A link that is not an mp4 is loaded in PlayVideoActivity's WebView.
        assertEquals("http://player.example/embed/30011", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void contentShowsWhenTheAdAndTheListsFailToLoad() throws Exception {
        // The search runs while the proxy still works, so the result card loads before the network
        // is cut.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("search_key", "Lost Roads"));
        card(search, R.id.recyclerView, 0).findViewById(R.id.cardView).performClick();
        InterstitialAd.noFill = true;
        // From here on every request, including the details lists, is refused.
        proxyTo(closedPort());
        try {
            final MovieDetailActivity details = start(MovieDetailActivity.class, nextStarted());
            // Even with every load failing, the content must appear and the progress bar must go
            // away.
            await(() -> shown(details, R.id.movie_detail_container) && !shown(details, R.id.progressBar));
        } finally {
            proxyTo(port);
            InterstitialAd.noFill = false;
        }
    }

    @Test
    public void wrestlingCardsOpenTheirShowsLabelledByDate() throws Exception {
        WrestlingActivity wrestling = start(WrestlingActivity.class, entry(main(), 9));
        int[] cards = {R.id.cardView, R.id.cardView2, R.id.cardView3, R.id.cardView4};
        // The ids of the four fixed cards, in the order of cards.
        String[] ids = {"2663", "2655", "2744", "3475"};
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            wrestling.findViewById(cards[i]).performClick();
            opened[i] = nextStarted();
            assertEquals(ids[i], movie(opened[i]).getId());
        }
        final MovieDetailActivity details = start(MovieDetailActivity.class, opened[0]);
        await(() -> shown(details, R.id.movie_detail_container));
        // A show's episode is titled by its date.
        assertEquals("2016-11-07", cardTitle(details, R.id.recyclerView, 0));
        assertEquals(3, count(details, R.id.movies_rv));
        // The similar movies header is hidden for shows, although movies_rv holds three items.
        assertFalse(shown(details, R.id.similar_movies));
        assertEquals(details.getString(R.string.shows), text(details, R.id.episode_text));
    }

    @Test
    public void playListsServersAndPicksThePlayerByLink() throws Exception {
        // Silent River's servers are named HD and LO.
        MovieDetailActivity withSharelink = details("Silent River");
        withSharelink.findViewById(R.id.playBtnImg).performClick();
        ListView servers = serversList();
        assertEquals(2, servers.getCount());
        assertEquals("HD", servers.getItemAtPosition(0));
        assertEquals("LO", servers.getItemAtPosition(1));

        MovieDetailActivity details = details("Dark Horizon");
        details.findViewById(R.id.playBtnImg).performClick();
        servers = serversList();
        assertEquals("server3", servers.getItemAtPosition(0));
        assertEquals("server5", servers.getItemAtPosition(1));
        // Position 0 holds an mp4 link, so it opens GiraffePlayerActivity.
        servers.performItemClick(null, 0, 0);
        GiraffePlayerActivity player = start(GiraffePlayerActivity.class, nextStarted());
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(VIDEOS + "1002.mp4", shadowOf(video).getVideoURIString());
        servers.performItemClick(null, 1, 0);
        // Position 1 is not an mp4, so the link goes in the "link" extra for the WebView player.
        assertEquals("http://player.example/embed/1002", nextStarted().getStringExtra("link"));
    }

    @Test
    @Config(shadows = ShadowViewToast.class)
    public void downloadHandsThePickedLinkToDownloadManager() throws Exception {
        MovieDetailActivity details = details("Silent River");
        details.findViewById(R.id.downloadBtnImg).performClick();
        ListView servers = serversList();
        assertEquals(2, servers.getCount());
        // While the ad is loaded the pick shows it first
        servers.performItemClick(null, 1, 0);
        assertEquals(details.getString(R.string.click_to_download), ShadowToast.getTextOfLatestToast());
        // Picking the same server again enqueues the download.
        servers.performItemClick(null, 1, 0);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The request carries the link of the picked LO server.
        assertEquals(VIDEOS + "1001-lo.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void externalLinkOpensTheSharelinkOrHidesWithoutOne() throws Exception {
        MovieDetailActivity details = details("Silent River");
        details.findViewById(R.id.playBtnImg).performClick();
        // The external link button is used only after a servers list has loaded.
        serversList();
        details.findViewById(R.id.externalLinkBtnImg).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://share.example/1001", view.getDataString());

        details = details("Dark Horizon");
        details.findViewById(R.id.playBtnImg).performClick();
        serversList();
        // Without a sharelink, both the external link and download buttons are hidden.
        assertFalse(shown(details, R.id.externalLinkBtnImg));
        assertFalse(shown(details, R.id.downloadBtnImg));
    }

    @Test
    public void moreOpensTheCategoryWithMasterser() throws Exception {
        details("Silent River").findViewById(R.id.mazeed).performClick();
        Intent films = nextStarted();
        assertEquals(MoviesGridActivity.class.getName(), films.getComponent().getClassName());
        assertEquals("افلام اجنبي", films.getStringExtra("cat"));
        // A film's more button passes masterser "0", and a series' passes "1".
        assertEquals("0", films.getStringExtra("masterser"));
        details("Lost Roads").findViewById(R.id.mazeed).performClick();
        assertEquals("1", nextStarted().getStringExtra("masterser"));
    }

    @Test
    public void downloadNotificationOpensTheDownloadsEachTimeTheScreenIsBack() throws Exception {
        // The controller is kept so the loop can drive the screen's lifecycle.
        ActivityController<MovieDetailActivity> details = detailsScreen("Silent River");
        for (int time = 0; time < 2; time++) {
            details.get().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
            // Idling the looper once delivers the broadcast to the receiver.
            await(() -> true);
            Intent downloads = nextStarted();
            assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, downloads.getAction());
            assertTrue((downloads.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Exactly one start each time means the receiver reacts once, even after the screen
            // has come back.
            assertNull(nextStarted());
            // Another screen covers the details, then it is back (restart runs onStart too)
            details.pause().stop().restart().resume();
        }
    }
}
