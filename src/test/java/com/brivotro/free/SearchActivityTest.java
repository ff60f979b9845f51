/*
 * Runs SearchActivity under Robolectric, starting from the query in the search_key extra. The
 * tests check a first page of 30 results and a second page of 6 after scrolling to the end. They
 * also check that a submitted query replaces the list, that an empty match shows the no-results
 * toast, and that failed loads toast, hide the spinner and leave later pages loadable.
 */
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
        // 36 is the first page of 30 plus 6 on the second page.
        await(() -> count(search, R.id.recyclerView) == 36);

        searchView(search).setQuery("Lake", true);
        // The count drops to 1 rather than growing to 37, which shows the new query replaced the
        // list.
        await(() -> count(search, R.id.recyclerView) == 1);
        assertEquals("Silver Lake", cardTitle(search, R.id.recyclerView, 0));
    }

    @Test
    public void aQueryMatchingNothingShowsNoResultsAndTheNextQueryPagesOn() throws Exception {
        final SearchActivity search = start(SearchActivity.class, new Intent().putExtra("search_key", "nothing like it"));
        await(() -> search.getString(R.string.no_res).equals(ShadowToast.getTextOfLatestToast()));
        // A query that follows an empty result must start again from its own first page.
        searchView(search).setQuery("فيلم", true);
        await(() -> count(search, R.id.recyclerView) == 30);
        card(search, R.id.recyclerView, 0);
        ((RecyclerView) search.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        await(() -> count(search, R.id.recyclerView) == 36);
    }

    @Test
    public void failedLoadsHideTheSpinnerAndLetTheNextPageLoad() throws Exception {
        final SearchActivity search = start(SearchActivity.class, new Intent().putExtra("search_key", "فيلم"));
        await(() -> count(search, R.id.recyclerView) == 30);
        // The card's parent is the list itself, kept to scroll it while the proxy is switched.
        RecyclerView list = (RecyclerView) card(search, R.id.recyclerView, 0).getParent();
        proxyTo(closedPort());
        try {
            list.scrollBy(0, 100000);
            await(() -> search.getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            proxyTo(port);
        }
        // Scrolling back up and then down asks for the failed page again, and reaching 36 shows
        // the failure did not block it.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        await(() -> count(search, R.id.recyclerView) == 36);

        for (int failing : new int[]{closedPort(), answering("{\"process\":false}")}) {
            proxyTo(failing);
            try {
                searchView(search).setQuery("Lake", true);
                // After either failure the spinner must be hidden while the old list stays shown.
                await(() -> !shown(search, R.id.progressBar) && shown(search, R.id.recyclerView));
            } finally {
                proxyTo(port);
            }
        }
    }
}
