/*
 * Checks MainActivity's routing. The manifest's launch intent opens it, each launcher position
 * starts the expected screen with its extras, and a submitted toolbar query opens SearchActivity.
 * The language test flips "lng" through position 11. It then checks that a fresh launcher,
 * Favorites, a category grid and a details screen all follow the Arabic setting, and that a second
 * flip brings back English. Preferences persist between activities within one test, which these
 * steps depend on.
 */
package com.brivotro.free;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherOpensEachScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent resolved from the manifest must name MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launch);
        // With the default English, position 0 shows the category's value.
        assertEquals("Foreign Movies", ((ListView) main.findViewById(R.id.main_list)).getItemAtPosition(0));

        Intent category = entry(main, 0);
        assertEquals(MoviesGridActivity.class.getName(), category.getComponent().getClassName());
        // The extra carries the map key, not the English label shown in the list.
        assertEquals("افلام اجنبي", category.getStringExtra("cat"));
        assertEquals("0", category.getStringExtra("masterser"));
        assertEquals(FavoriteActivity.class.getName(), entry(main, 8).getComponent().getClassName());
        assertEquals(WrestlingActivity.class.getName(), entry(main, 9).getComponent().getClassName());
        Intent requests = entry(main, 10);
        assertEquals(MoviesGridActivity.class.getName(), requests.getComponent().getClassName());
        assertNotNull(requests.getStringExtra("req"));
        assertNotNull(requests.getStringExtra("cat"));
    }

    @Test
    public void searchFromTheToolbarOpensSearch() {
        // Passing true for submit calls onQueryTextSubmit.
        searchView(main()).setQuery("Lake", true);
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Lake", search.getStringExtra("search_key"));
    }

    @Test
    public void languageSwitchChangesWhatLngSelects() throws Exception {
        // The switch starts no activity, so no intent is queued, and the preference becomes "ar".
        assertNull(entry(main(), 11));
        assertEquals("ar", RuntimeEnvironment.getApplication().getSharedPreferences("lng", 0).getString("lng", null));

        MainActivity main = main();
        // A new launcher reads "ar", so the last entry now offers English.
        assertEquals("English", ((ListView) main.findViewById(R.id.main_list)).getItemAtPosition(11));
        FavoriteActivity favorites = start(FavoriteActivity.class, entry(main, 8));
        assertEquals("المفضلة", favorites.getTitle());
        assertEquals("ليس لديك أفلام مفضلة", text(favorites, R.id.message_view_text));
        // In Arabic mode the grid's title is the category key itself.
        assertEquals("افلام اجنبي", start(MoviesGridActivity.class, entry(main, 0)).getTitle());
        WrestlingActivity wrestling = start(WrestlingActivity.class, entry(main, 9));
        wrestling.findViewById(R.id.cardView).performClick();
        MovieDetailActivity details = start(MovieDetailActivity.class, nextStarted());
        // The details screen is created after the switch and picks up the locale through
        // LocaleUtils.
        assertEquals("ar", details.getResources().getConfiguration().locale.getLanguage());

        // Flipping again stores "en", so Favorites gets its English title back.
        entry(main(), 11);
        assertEquals("Favorites", start(FavoriteActivity.class, entry(main(), 8)).getTitle());
    }
}
