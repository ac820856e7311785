/*
 * Drives the my-products screen end to end under Robolectric. It covers the tracked-product list
 * and its empty view, the one-time welcome dialog, and pull-to-refresh. It also covers
 * clipboard-link tracking, confirmed deletion and confirmed logout, plus direct binding of a
 * single list row. The open and settle helpers share a data-set change counter on the list
 * adapter, so each test can wait for a known number of list reloads before asserting. Rows are
 * flattened to pipe-joined strings so that one assertion checks every label and visibility.
 */
package com.caltarel.app.activities.products;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.welcome.WelcomeActivity_;
import com.caltarel.app.models.Product;
import com.facebook.Session;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyProductsTest extends AppTest {
    /**
     * Kept so tests can reopen the activity or drive it through pause and resume; a is the
     * activity instance it controls.
     */
    private ActivityController<MyProductsActivity_> ctl;
    private MyProductsActivity_ a;
    /**
     * changes counts adapter onChanged calls; seen is the total the tests have already waited for,
     * so settle(n) can wait for n new changes beyond that.
     */
    private int changes, seen;

    /**
     * Registers the observer after create and before start, so changes made during start and
     * resume are counted.
     */
    private void open() {
        ctl = Robolectric.buildActivity(MyProductsActivity_.class).create();
        a = ctl.get();
        // Counters reset on every open because each open builds a new activity and adapter; the
        // old observer stays on the discarded adapter.
        changes = seen = 0;
        a.adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { changes++; }
        });
        ctl.start().postCreate(null).resume().visible();
        // Opening is expected to produce exactly two list changes before the screen is ready.
        settle(2);
    }

    /** Waits for n more list changes, then runs the delayed posts (refresh end, dialog clicks). */
    private void settle(int n) {
        // Cumulative target: after open's settle(2) and one later settle(1), the wait ends once
        // changes reaches 3. settle(0) skips the wait and only advances the clock.
        seen += n;
        waitFor(() -> changes >= seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Takes the most recent dialog and fails if its title differs, so a test cannot click a stale
     * dialog by mistake.
     */
    private AlertDialog dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle());
        return d;
    }

    /**
     * Encodes one child view: "-" if it is not VISIBLE, its text if it is a TextView, otherwise
     * "+" (used for the ribbon image).
     */
    private String text(View row, int id) {
        View v = row.findViewById(id);
        if (v.getVisibility() != View.VISIBLE)
            return "-";
        return v instanceof TextView ? ((TextView) v).getText().toString() : "+";
    }

    /**
     * Field order is name, merchant, current price, drop percent, ribbon, original price. For
     * example, "Mug|from Acme|$60.00|25% off|+|$80.00" means a drop with the ribbon and the old
     * price shown.
     */
    private String row(View row) {
        return text(row, R.id.nameLabel) + "|" + text(row, R.id.merchantLabel) + "|" + text(row, R.id.priceLabel)
                + "|" + text(row, R.id.priceDropLabel) + "|" + text(row, R.id.imageRibbon)
                + "|" + text(row, R.id.priceOrginalLabel);
    }

    private String row(int i) {
        return row(a.swipeListView.getChildAt(i));
    }

    @Test
    public void listShowsTracksEmptyViewWelcomeOncePullReloadsAndDebug() {
        // login returns the token that track and backend.tracks use to scope tracked products to
        // this user.
        String token = login("ann@example.com");
        open();
        assertEquals(0, a.swipeListView.getCount());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        // With no tracks yet, the list is empty and the welcome dialog appears on first open.
        AlertDialog welcome = dialog("Welcome!");
        welcome.getButton(BUTTON_POSITIVE).performClick();

        track(token, "http://shop.example/acme/espresso-maker", "http://shop.example/x/unknown",
                "http://shop.example/bolt/desk-lamp");
        // A 100 dp drag converted to pixels; the move from y=10 to y=10+pull is what triggers the
        // refresh, and settle(1) waits for its single reload.
        float pull = 100 * a.getResources().getDisplayMetrics().density;
        a.pullLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.pullLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
        settle(1);
        assertEquals(3, a.swipeListView.getChildCount());
        assertEquals(View.INVISIBLE, a.emptyView.getVisibility());
        assertEquals("Espresso Maker|from Acme Store|$60.00|25% off|+|$80.00", row(0));
        // An unrecognized URL yields a row with an empty merchant label and "Pending Item" in the
        // price label; drop, ribbon and original price are hidden.
        assertEquals("Pending Merchant||Pending Item|-|-|-", row(1));
        assertEquals("Desk Lamp|from Bolt Outlet|Out of Stock|-|-|-", row(2));

        a.findViewById(R.id.debugButton).performClick();
        waitFor(() -> message() != null);
        // The debug button leads to a message starting with "Got it.", which waitFor polls for
        // through message().
        assertTrue(message().startsWith("Got it."));

        // Reopening must not show the welcome again: the latest dialog is still the one from the
        // first open, and the list reloads the three tracks.
        open();
        assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, a.swipeListView.getChildCount());
    }

    @Test
    public void copiedLinkShowsCopyViewAndTrackAddsIt() {
        String token = login("bob@example.com");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A URL on the clipboard at open time is offered in the copy view.
        clip.setPrimaryClip(ClipData.newPlainText("", "https://shop.example/new/thing"));
        open();
        assertEquals(View.VISIBLE, a.copyView.getVisibility());
        assertEquals("https://shop.example/new/thing", a.urlTextView.getText().toString());
        // The clipboard is emptied once the link has been offered, so the same link is not offered
        // again.
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.trackButton).performClick();
        settle(1);
        assertEquals(View.INVISIBLE, a.copyView.getVisibility());
        assertEquals(1, backend.tracks(token).size());
        assertEquals("Pending Merchant||Pending Item|-|-|-", row(0));

        // Non-link clipboard text leaves the copy view hidden and stays on the clipboard
        // untouched.
        clip.setPrimaryClip(ClipData.newPlainText("", "not a link"));
        ctl.pause().resume();
        assertEquals(View.INVISIBLE, a.copyView.getVisibility());
        assertEquals("not a link", clip.getPrimaryClip().getItemAt(0).getText().toString());

        clip.setPrimaryClip(ClipData.newPlainText("", "https://shop.example/other/thing"));
        ctl.pause().resume();
        // After offline(), the track request is expected to fail, and the error message is polled
        // for.
        offline();
        a.findViewById(R.id.trackButton).performClick();
        waitFor(() -> "Error tracking product... Please try again.".equals(message()));
    }

    @Test
    public void deleteAsksThenRemovesRowAndTrack() {
        String token = login("cy@example.com");
        track(token, "http://shop.example/acme/espresso-maker", "http://shop.example/bolt/desk-lamp");
        open();
        a.swipeListView.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Cancelling must leave both the row and the backend track in place; settle(0) only runs
        // the delayed click handling.
        dialog("Are you sure?").getButton(BUTTON_NEGATIVE).performClick();
        settle(0);
        assertEquals(2, a.swipeListView.getChildCount());
        assertEquals(2, backend.tracks(token).size());

        a.swipeListView.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        dialog("Are you sure?").getButton(BUTTON_POSITIVE).performClick();
        // Confirming removes the row; the wait is for two adapter changes before the single
        // remaining row is checked.
        settle(2);
        assertEquals(1, a.swipeListView.getChildCount());
        assertTrue(row(0).startsWith("Desk Lamp|"));
        assertEquals(1, backend.tracks(token).size());

        offline();
        a.swipeListView.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        dialog("Are you sure?").getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> "Error deleting product... Please try again.".equals(message()));
        // A failed delete keeps the remaining backend track.
        assertEquals(1, backend.tracks(token).size());
    }

    @Test
    public void logoutAsksThenClearsLoginAndShowsWelcome() {
        login("dee@example.com");
        // Built before the activity opens and checked at the end to confirm that logging out
        // closed it.
        Session session = new Session(app);
        open();
        shadowOf(a).clickMenuItem(R.id.action_logout);
        dialog("Are you sure?").getButton(BUTTON_NEGATIVE).performClick();
        settle(0);
        assertTrue(app.isLoggedIn());
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(a).clickMenuItem(R.id.action_logout);
        dialog("Are you sure?").getButton(BUTTON_POSITIVE).performClick();
        settle(0);
        // Token and username must both be empty strings after logout; their concatenation checks
        // both at once.
        assertEquals("", app.token() + app.username());
        assertTrue(session.isClosed());
        assertEquals(WelcomeActivity_.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Fills only the fields the row reads, binds at position 0 and returns the row's encoded form.
     * was is the original price, now is the current price and stock is the availability.
     */
    private String bind(MyProductSwipableItem item, double was, double now, int stock, String name, String shop) {
        Product p = new Product();
        p.priceOriginal = was;
        p.priceCurrent = now;
        p.availability = stock;
        p.name = name;
        p.merchant = shop;
        item.bind(p, 0);
        return row(item);
    }

    @Test
    public void rowPriceAndNameBranches() {
        // A row built directly from a plain host activity, independent of the list screen.
        MyProductSwipableItem item = MyProductSwipableItem_.build(Robolectric.buildActivity(Activity.class).create().get());
        // 80 to 60 is a drop of 20 out of 80, shown as "25% off" with the ribbon and the original
        // $80.00.
        assertEquals("Mug|from Acme|$60.00|25% off|+|$80.00", bind(item, 80, 60, 1, "Mug", "Acme"));
        // A current price above the original shows only the current price, with no drop.
        assertEquals("Mug|from Acme|$55.00|-|-|-", bind(item, 50, 55, 1, "Mug", "Acme"));
        assertEquals("Mug|from Acme|$25.00|-|-|-", bind(item, 25, 25, 1, "Mug", "Acme"));
        // An original price of 0 also shows only the current price.
        assertEquals("Mug|from Acme|$30.00|-|-|-", bind(item, 0, 30, 1, "Mug", "Acme"));
        // Both prices at 0 give "Pending Item"; a null merchant puts "Pending Merchant" in the
        // merchant label.
        assertEquals("Mug|Pending Merchant|Pending Item|-|-|-", bind(item, 0, 0, 1, "Mug", null));
        // Availability 0 shows "Out of Stock" and hides the drop even though the prices differ.
        assertEquals("Mug|from Acme|Out of Stock|-|-|-", bind(item, 80, 60, 0, "Mug", "Acme"));
        // The name "None" is treated as missing: the name label shows the merchant line and the
        // merchant label is blank.
        assertEquals("from Acme||$25.00|-|-|-", bind(item, 25, 25, 1, "None", "Acme"));
        // With both name and merchant null, the name label shows "Pending Merchant".
        assertEquals("Pending Merchant||$25.00|-|-|-", bind(item, 25, 25, 1, null, null));
    }
}
