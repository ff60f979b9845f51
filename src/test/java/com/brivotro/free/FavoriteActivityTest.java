/*
 * Walks Favorites through a full cycle: the empty screen opened from launcher position 8, two
 * movies hearted from their details screens, the list refreshed by pausing and resuming, and then
 * both movies removed. DatabaseHandler checks the saved row directly by its id.
 */
package com.brivotro.free;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteActivityTest extends AppTest {

    @Test
    public void heartSavesAndRemovesTheMoviesThatFavoritesLists() throws Exception {
        // Position 8 is Favorites when eight categories are listed in English.
        ActivityController<FavoriteActivity> favorites =
                Robolectric.buildActivity(FavoriteActivity.class, entry(main(), 8)).setup();
        assertEquals("Favorites", favorites.get().getTitle());
        assertTrue(shown(favorites.get(), R.id.message_view));
        assertEquals("You don't have favorite movies", text(favorites.get(), R.id.message_view_text));

        MovieDetailActivity show = details("smack down");
        show.findViewById(R.id.movie_favorite_button).performClick();
        MovieDetailActivity details = details("Silent River");
        // Opens the same app database that the details screens write to.
        DatabaseHandler db = new DatabaseHandler(details);
        details.findViewById(R.id.movie_favorite_button).performClick();
        assertNotNull(db.getMovie("1001"));
        assertEquals(details.getString(R.string.add_toast_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_full,
                shadowOf(((android.widget.ImageButton) details.findViewById(R.id.movie_favorite_button)).getDrawable()).getCreatedFromResId());
        // Pausing and resuming makes Favorites read the database again. Without this, its list
        // would stay empty.
        favorites.pause().resume();
        assertEquals(2, count(favorites.get(), R.id.recyclerView));
        assertTrue(shown(favorites.get(), R.id.recyclerView));
        assertFalse(shown(favorites.get(), R.id.message_view));
        // Each card follows its own movie: the show by its date, the film after it by its name
        assertEquals("2016-11-02", cardTitle(favorites.get(), R.id.recyclerView, 0));
        assertEquals("The Silent River", cardTitle(favorites.get(), R.id.recyclerView, 1));

        // A second tap on the heart removes the movie, so this reverses both earlier saves.
        details.findViewById(R.id.movie_favorite_button).performClick();
        show.findViewById(R.id.movie_favorite_button).performClick();
        assertNull(db.getMovie("1001"));
        favorites.pause().resume();
        // Once the list is empty, the grid is hidden again and the message is shown.
        assertFalse(shown(favorites.get(), R.id.recyclerView));
        assertTrue(shown(favorites.get(), R.id.message_view));
    }
}
