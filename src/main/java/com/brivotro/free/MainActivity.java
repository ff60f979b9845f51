/*
 * Builds the launcher list from the ordered categories map that ResourceUtils reads, appends four
 * fixed entries, and routes each tap by its position relative to the number of categories. The
 * language stored under the "lng" preference chooses which side of each category pair is shown,
 * and it is handed to LocaleUtils so that screens started from here use it. The last entry flips
 * the stored language, updates LocaleUtils and recreates this activity, which rebuilds the list in
 * the other language. A query submitted in the toolbar's search view goes to SearchActivity in the
 * "search_key" extra.
 */
package com.brivotro.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The launcher: one entry for each category of R.xml.categories, then Favorites, Wrestling,
 * Requested movies and the language switch. The toolbar's search opens SearchActivity.
 */
public class MainActivity extends AppCompatActivity {
    public static final String API_URL = "http://media.example/api/";
    public static final String IMAGES_URL = "http://media.example/images/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The preference file and its key are both "lng". With no stored value the code assumes
        // English, and every label choice below follows from that.
        final SharedPreferences langSharedPref = getSharedPreferences("lng", MODE_PRIVATE);
        final String lng = langSharedPref.getString("lng", "en");
        // This is set before any entry can be tapped, so each screen started from this list finds
        // the language through LocaleUtils.
        LocaleUtils.setLocale(new Locale(lng));

        // In English the map's values are shown; otherwise its keys are shown. The key is always
        // what goes into the "cat" extra. The map keeps resource order, so list positions line up
        // with cats.
        Map<String, String> categories = ResourceUtils.getHashMapResource(this, R.xml.categories);
        // The keys are copied into a list so that a tapped position can index back to its key.
        // entries is filled from the same order, so position i in the list is cats.get(i).
        final ArrayList<String> cats = new ArrayList<>(categories.keySet());
        ArrayList<String> entries = new ArrayList<>();
        for (String cat : cats) {
            entries.add(lng.equals("en") ? categories.get(cat) : cat);
        }
        // The four fixed entries take positions cats.size() to cats.size()+3. With eight
        // categories, Favorites is at 8, wrestling at 9, requests at 10 and the language switch at
        // 11.
        entries.add(lng.equals("en") ? "Favorites" : "المفضلة");
        entries.add(getString(R.string.wrestling));
        entries.add(getString(R.string.req_movies));
        // This entry is labelled with the language it switches to.
        entries.add(lng.equals("en") ? "العربية" : "English");

        ListView list = (ListView) findViewById(R.id.main_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with 8 categories, tapping position 9 gives fixed 1, which opens
                // WrestlingActivity. Any negative value is a category position.
                int fixed = i - cats.size();
                if (fixed < 0) {
                    Intent intent = new Intent(MainActivity.this, MoviesGridActivity.class);
                    intent.putExtra("cat", cats.get(i));
                    intent.putExtra("masterser", "0");
                    startActivity(intent);
                } else if (fixed == 0) {
                    startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
                } else if (fixed == 1) {
                    startActivity(new Intent(MainActivity.this, WrestlingActivity.class));
                } else if (fixed == 2) {
                    Intent intent = new Intent(MainActivity.this, MoviesGridActivity.class);
                    // Requested movies reuse the grid screen, flagged by "req" with "req" as the
                    // category.
                    intent.putExtra("req", "1");
                    intent.putExtra("cat", "req");
                    startActivity(intent);
                } else {
                    // Every position past the requests entry lands here. The language only
                    // toggles, so any stored value other than "en" becomes "en".
                    String newLng = lng.equals("en") ? "ar" : "en";
                    // apply updates the in-memory preferences at once, so the onCreate run by
                    // recreate reads newLng.
                    langSharedPref.edit().putString("lng", newLng).apply();
                    LocaleUtils.setLocale(new Locale(newLng));
                    recreate();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("search_key", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling. Only a submitted
                // query starts a search.
                return false;
            }
        });
        return true;
    }
}
