/*
 * Shared base for the Robolectric tests. Before each test class it makes sure a movie API server,
 * built from the files under stubs/server, is running, and points the JVM's http proxy properties
 * at it so the app's requests reach that server. The helpers then drive the UI. await pumps the
 * main looper until a condition holds or 15 seconds pass. start builds an activity and runs it
 * through setup. nextStarted takes the next intent from the application's queue of started
 * activities. The remaining helpers find views, count adapter items and read card titles.
 * detailsScreen chains a search, a tap on its first result and the details screen this opens.
 */
package com.brivotro.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import movieapi.MovieApiServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in API server, which the JVM's proxy settings
 * put behind the app's own hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Stays 0 until the first start. Because it is static, a server started for one test class is
     * reused by later classes in the same JVM.
     */
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // This guard starts the server only once per JVM. Later classes just point the proxy at
        // the existing port again.
        if (port == 0) {
            port = new MovieApiServer(Paths.get("stubs/server")).start(0);
        }
        // The proxy is re-applied every time because a test can leave it pointing elsewhere, as
        // the closedPort test does.
        proxyTo(port);
    }

    static void proxyTo(int proxyPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    }

    /** A port that refuses every connection. */
    static int closedPort() throws Exception {
        // The socket is closed on return, so nothing is listening on the returned port afterwards,
        // and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The port of a server that answers every request with this body. */
    static int answering(String body) throws Exception {
        // Port 0 takes a free ephemeral port on loopback. A backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, which matters
            // for non-ASCII bodies.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** Runs the main looper, where Volley's answers arrive, until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idleFor moves the looper clock forward 20 ms and runs the tasks that become due.
            // This delivers the responses that network threads post to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            // Fails the test once the 15 s deadline has passed and the condition still does not
            // hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A real sleep gives the background request threads time to progress between polls.
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextStarted() {
        // Returns null when nothing more was started. The language entry relies on this because it
        // recreates the activity instead of starting one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static MainActivity main() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The intent that MainActivity's entry at this position starts. */
    static Intent entry(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.main_list)).performItemClick(null, position, 0);
        // performItemClick calls MainActivity's item listener directly, with no row view.
        return nextStarted();
    }

    static SearchView searchView(Activity activity) {
        // The looper is idled first so the toolbar menu, built through posted work, is inflated
        // before the search item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        return (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
    }

    static int count(Activity activity, int recyclerId) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        // -1 separates "no adapter yet" from an empty adapter.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The card at this position of a grid, once it is laid out. */
    static View card(Activity activity, int recyclerId, final int position) throws Exception {
        final RecyclerView rv = (RecyclerView) activity.findViewById(recyclerId);
        // A view holder exists only once the data has arrived and the grid has laid out that
        // position.
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String cardTitle(Activity activity, int recyclerId, int position) throws Exception {
        return text(card(activity, recyclerId, position), R.id.cardArticleTitle);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The details screen that tapping the first search result for this query opens, loaded. */
    static MovieDetailActivity details(String query) throws Exception {
        return detailsScreen(query).get();
    }

    static ActivityController<MovieDetailActivity> detailsScreen(String query) throws Exception {
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("search_key", query));
        // Tapping the first result's card starts MovieDetailActivity. Its intent is taken from the
        // queue on the next line.
        card(search, R.id.recyclerView, 0).findViewById(R.id.cardView).performClick();
        final ActivityController<MovieDetailActivity> details =
                Robolectric.buildActivity(MovieDetailActivity.class, nextStarted()).setup();
        // The content container becomes visible only after the screen's data has loaded.
        await(() -> shown(details.get(), R.id.movie_detail_container));
        return details;
    }

    /** The servers list of the dialog shown last, once it is filled. */
    static ListView serversList() throws Exception {
        // Waits for three things: a dialog is shown, it has the servers list, and that list has an
        // adapter.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.servers_list) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.servers_list)).getAdapter() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A later dialog becomes the latest one, but the ListView returned here stays tied to its
        // own dialog.
        return (ListView) dialog.findViewById(R.id.servers_list);
    }
}
