/*
 * Runs MoviesGridActivity under Robolectric against the movie server, opening each grid from an
 * entry that main() yields, picked by index. The tests check a category's paging and search
 * filter, the wrestling category, the error view and its recovery by refresh, the timer being
 * cancelled on pause, and the requests list reloading on resume. Failing cases point requests at a
 * closed port or a canned answer, and always point them back at port in a finally block so later
 * steps reach the server again.
 */
package com.brivotro.free;

import android.content.Intent;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

public class MoviesGridActivityTest extends AppTest {

    @Test
    public void categoryFillsPageAfterPageAndSearchNarrowsIt() throws Exception {
        final MoviesGridActivity grid = start(MoviesGridActivity.class, entry(main(), 0));
        assertEquals("Foreign Movies", grid.getTitle());
        // 33 entries fill page 1; a page of 30 or more asks for page 2, which is empty
        await(() -> ReflectionHelpers.<Integer>getField(grid, "pageNum") == 3);
        assertEquals(33, count(grid, R.id.recyclerView));
        assertEquals("Open Sky", cardTitle(grid, R.id.recyclerView, 0));

        // The query is not submitted, so the drop to one card comes from the text change alone.
        searchView(grid).setQuery("lake", false);
        await(() -> count(grid, R.id.recyclerView) == 1);
        assertEquals("Silver Lake", cardTitle(grid, R.id.recyclerView, 0));
    }

    @Test
    public void wrestlingCategoryKeepsOnlySingleShows() throws Exception {
        final MoviesGridActivity grid = start(MoviesGridActivity.class, entry(main(), 4));
        assertEquals("raw", grid.getTitle());
        await(() -> count(grid, R.id.recyclerView) == 2);
        // In this category the first card's title is a date string, not a movie name.
        assertEquals("2016-10-17", cardTitle(grid, R.id.recyclerView, 0));
    }

    @Test
    public void failedLoadsShowTheErrorUntilARefresh() throws Exception {
        // No answer, an answer with process false, and one without its results
        for (int failing : new int[]{closedPort(), answering("{\"process\":false}"), answering("{\"process\":true}")}) {
            // main() is built before proxyTo moves requests, so only the grid's own load meets the
            // failing answer.
            MainActivity main = main();
            proxyTo(failing);
            // Assigned inside try but read after finally and inside lambdas, so it must be a final
            // local that is definitely assigned.
            final MoviesGridActivity grid;
            try {
                grid = start(MoviesGridActivity.class, entry(main, 0));
                await(() -> shown(grid, R.id.message_view));
                assertFalse(shown(grid, R.id.recyclerView));
            } finally {
                proxyTo(port);
            }
            // The refresh runs only after the proxy is back on port, so it must replace the error
            // message with all 33 cards.
            grid.onRefresh();
            // Both checks are needed: the count alone could be reached while the list is still
            // hidden.
            await(() -> count(grid, R.id.recyclerView) == 33 && shown(grid, R.id.recyclerView));
            assertFalse(shown(grid, R.id.message_view));
        }
    }

    @Test
    public void pauseStopsTheCategoryTimer() throws Exception {
        Intent category = entry(main(), 0);
        // With no answer, no last page ends the timer by itself
        proxyTo(closedPort());
        try {
            ActivityController<MoviesGridActivity> controller =
                    Robolectric.buildActivity(MoviesGridActivity.class, category).setup();
            // The timer is read before pause and resume, because resume may store a new one in the
            // same field.
            final Timer first = ReflectionHelpers.getField(controller.get(), "timer");
            controller.pause().resume();
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // and the task here is new, so the throw proves pause cancelled the first timer.
            assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0));
        } finally {
            proxyTo(port);
        }
    }

    @Test
    public void requestsListTheRequestedMoviesOnceAfterAResume() throws Exception {
        ActivityController<MoviesGridActivity> controller =
                Robolectric.buildActivity(MoviesGridActivity.class, entry(main(), 10)).setup();
        final MoviesGridActivity grid = controller.get();
        await(() -> count(grid, R.id.recyclerView) == 3);
        assertEquals(grid.getString(R.string.req_movies), grid.getTitle());

        final AtomicInteger answered = new AtomicInteger();
        ReflectionHelpers.<RequestQueue>getField(grid, "requestQueue")
                .addRequestFinishedListener(request -> answered.incrementAndGet());
        controller.pause().resume();
        await(() -> answered.get() == 1);
        final List<Movie> held = ReflectionHelpers.getField(grid, "movies_arr");
        // If the reload appended instead of replacing, held would grow to 6 and the final check
        // for 3 would fail.
        await(() -> count(grid, R.id.recyclerView) == held.size());
        assertEquals(3, count(grid, R.id.recyclerView));
    }
}
