package com.brivotro.free;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends AppTest {

    @Test
    public void listsResultsPageByPageAndReplacesThemOnANewQuery() throws Exception {
        final SearchActivity search = start(SearchActivity.class, new Intent().putExtra("search_key", "فيلم"));
        await(() -> count(search, R.id.recyclerView) == 30);
        card(search, R.id.recyclerView, 0);
        ((RecyclerView) search.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        await(() -> count(search, R.id.recyclerView) == 36);

        searchView(search).setQuery("Lake", true);
        await(() -> count(search, R.id.recyclerView) == 1);
        assertEquals("Silver Lake", cardTitle(search, R.id.recyclerView, 0));
    }

    @Test
    public void aQueryMatchingNothingShowsNoResults() throws Exception {
        final SearchActivity search = start(SearchActivity.class, new Intent().putExtra("search_key", "nothing like it"));
        await(() -> search.getString(R.string.no_res).equals(ShadowToast.getTextOfLatestToast()));
    }
}
