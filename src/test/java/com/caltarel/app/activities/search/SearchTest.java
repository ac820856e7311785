/*
 * Tests product search and its paged result detail, starting from the my-products screen with one
 * track already added. The search helpers submit queries and wait for either two "headphones"
 * results or the no-match view. The detail helpers page with the arrows and track the current
 * result, checking new tracks against the test backend. The home controller and the user token are
 * shared so a test can reload the list or count tracks after tracking from search. The last test
 * repoints the API base property to get an empty reply and then a failed request.
 */
package com.caltarel.app.activities.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.products.MyProductsActivity_;
import com.caltarel.app.activities.webview.WebViewActivity_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTest {
    private ActivityController<MyProductsActivity_> home;
    private String token;

    private SearchActivity_ openSearch() {
        token = login("sam@example.com");
        // One track is seeded directly on the backend, so later track counts start at 1.
        backend.addTracks(token, JsonParser.parseString("[{url:'http://shop.example/acme/espresso-maker'}]").getAsJsonArray());
        // Kept in a field so a test can pause and resume the list to make it reload.
        home = Robolectric.buildActivity(MyProductsActivity_.class).setup();
        waitFor(() -> home.get().swipeListView.getAdapter().getCount() == 1);
        shadowOf(home.get()).clickMenuItem(R.id.action_search);
        return Robolectric.buildActivity(SearchActivity_.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
    }

    private static void findHeadphones(SearchActivity_ s) {
        s.searchview.setQuery("headphones", true);
        // Waits on both conditions because results and list visibility may not change together.
        waitFor(() -> s.adapter.getCount() == 2 && s.listview.getVisibility() == View.VISIBLE);
    }

    private static void submitUnmatched(SearchActivity_ s, String query) {
        s.searchview.setQuery(query, true);
        waitFor(() -> s.emptyView.getVisibility() == View.VISIBLE);
        // Checks the complete no-match state: the quoted query in the empty view, no results, and
        // the list and progress bar hidden.
        assertEquals("Your search '" + query + "' did not match any products.", s.emptyView.getText().toString());
        assertEquals(0, s.adapter.getCount());
        assertEquals(View.INVISIBLE, s.listview.getVisibility());
        assertEquals(View.INVISIBLE, s.progressBar.getVisibility());
    }

    @Test
    public void searchListsMatchesReportsNoMatchClearsAndOpensDetail() {
        SearchActivity_ s = openSearch();
        submitUnmatched(s, "zither");
        findHeadphones(s);
        assertEquals(View.INVISIBLE, s.progressBar.getVisibility());
        String[][] rows = {{"Over-Ear Headphones", "$120.00", "from Acme Store"}, {"Sport Headphones", "$45.00", "from Corner Shop"}};
        for (int i = 0; i < 2; i++) {
            SearchItemView row = (SearchItemView) s.adapter.getView(i, null, s.listview);
            assertEquals(rows[i][0], row.nameLabel.getText().toString());
            assertEquals(rows[i][1], row.priceLabel.getText().toString());
            assertEquals(rows[i][2], row.merchantLabel.getText().toString());
        }
        // Clicking position 1 passes that position as the start page of the detail screen.
        s.listview.performItemClick(null, 1, 1);
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(SearchDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("startIndex", -1));
        // Clearing the query without submitting empties the results.
        s.searchview.setQuery("", false);
        waitFor(() -> s.adapter.getCount() == 0);
    }

    private static String shown(SearchDetailActivity_ d) {
        Fragment page = (Fragment) d.pager.getAdapter().instantiateItem(d.pager, d.pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.productLabel)).getText().toString();
    }

    /**
     * Advances the clock and forces the pending pager scroll so the new page becomes current. It
     * then waits until the page shows name and the buttons match tracked: the tracking button
     * visible only when tracked, the track button visible only when not.
     */
    private static void move(SearchDetailActivity_ d, View arrow, String name, boolean tracked) {
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.pager.computeScroll();
        waitFor(() -> shown(d).equals(name) && (d.trackingButton.getVisibility() == View.VISIBLE) == tracked
                && (d.trackButton.getVisibility() == View.VISIBLE) == !tracked);
    }

    /**
     * count is the expected backend total after this track, including the seeded one; the newest
     * track is returned for inspection.
     */
    private JsonObject track(SearchDetailActivity_ d, View button, int count) {
        button.performClick();
        waitFor(() -> backend.tracks(token).size() == count && d.trackingButton.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, d.trackButton.getVisibility());
        // Once a page is tracked, both track buttons are hidden and only the tracking indicator
        // remains.
        assertEquals(View.INVISIBLE, d.trackPrivatelyButton.getVisibility());
        return backend.tracks(token).get(count - 1).getAsJsonObject();
    }

    private SearchDetailActivity_ openDetail() {
        SearchActivity_ s = openSearch();
        findHeadphones(s);
        s.listview.performItemClick(null, 0, 0);
        SearchDetailActivity_ d = Robolectric.buildActivity(SearchDetailActivity_.class, shadowOf(s).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(d).equals("Over-Ear Headphones"));
        return d;
    }

    @Test
    public void detailPagesTracksAndBuys() {
        SearchDetailActivity_ d = openDetail();
        // The first tracked result is private, giving a total of 2 together with the seed.
        JsonObject first = track(d, d.trackPrivatelyButton, 2);
        assertEquals("http://shop.example/acme/over-ear-headphones", first.getAsJsonObject("product").get("url").getAsString());
        assertEquals(true, first.get("is_private").getAsBoolean());
        move(d, d.nextButton, "Sport Headphones", false);
        // Coming back to the first page still shows it as tracked.
        move(d, d.previousButton, "Over-Ear Headphones", true);
        move(d, d.nextButton, "Sport Headphones", false);
        assertEquals(false, track(d, d.trackButton, 3).get("is_private").getAsBoolean());

        home.pause().resume();
        // Resuming home reloads the list, which now holds the seed plus the two tracked results.
        waitFor(() -> home.get().swipeListView.getAdapter().getCount() == 3);

        shadowOf(d).clickMenuItem(R.id.menu_buy);
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        // Buy opens the in-app web view with the current page's URL as the "url" extra, the second
        // result here.
        assertEquals("http://shop.example/corner/sport-headphones", web.getStringExtra("url"));
    }

    @Test
    public void failedTrackHidesProgressAndOffersTrackAgain() {
        SearchDetailActivity_ d = openDetail();
        offline();
        d.trackButton.performClick();
        // After offline(), tracking is expected to fail and show this message.
        waitFor(() -> "Error tracking product... Please try again.".equals(message()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, d.progressBar.getVisibility());
        assertEquals(View.VISIBLE, d.trackButton.getVisibility());
        move(d, d.nextButton, "Sport Headphones", false);
        // After the failure, paging away and back still shows the first result as untracked.
        move(d, d.previousButton, "Over-Ear Headphones", false);
    }

    @Test
    public void replyWithoutResultsOrFailedRequestEmptiesTheList() {
        SearchActivity_ s = openSearch();
        findHeadphones(s);
        // The API base is read from the "caltarel.api" system property; under the "elsewhere/"
        // path the reply is treated as matching nothing.
        System.setProperty("caltarel.api", backend.url() + "elsewhere/");
        submitUnmatched(s, "headphones");
        System.setProperty("caltarel.api", backend.url());
        findHeadphones(s);
        // Under "images/" the search request fails: the list is cleared and an error message
        // appears instead of the no-match view.
        System.setProperty("caltarel.api", backend.url() + "images/");
        s.searchview.setQuery("headphones", true);
        waitFor(() -> s.adapter.getCount() == 0 && "Error searching... Please try again.".equals(message()));
        assertEquals(View.INVISIBLE, s.emptyView.getVisibility());
    }
}
