/*
 * Tests barcode and text search from My Products against the test backend. myProducts logs in and
 * installs a fake scanner activity for the SCAN action so the camera menu item can start it, and
 * scan feeds a result or a cancel back through onActivityResult. row reduces a result cell to
 * merchant, price and whether its image is the checked drawable.
 */
package com.caltarel.app.activities.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.models.SearchProduct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BarcodeTest extends AppTest {
    static final String ZXING = "com.google.zxing.client.android";

    MyProductsActivity_ myProducts() {
        login("ann@example.com");
        ComponentName scanner = new ComponentName(ZXING, ZXING + ".Scan");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        // A default-category filter for the SCAN action lets the scanner intent resolve to the
        // fake activity.
        IntentFilter f = new IntentFilter(ZXING + ".SCAN");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, f);
        return Robolectric.buildActivity(MyProductsActivity_.class).setup().get();
    }

    /** The scanner app answers with the code, or cancels when it is null. */
    static void scan(MyProductsActivity_ a, String code) {
        shadowOf(a).clickMenuItem(R.id.action_camera);
        // Takes the scanner intent off the queue, so later checks see only what the result
        // handling starts.
        assertEquals(ZXING, shadowOf(a).getNextStartedActivity().getPackage());
        Intent result = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "UPC_A");
        // A cancel carries no data intent.
        a.onActivityResult(IntentIntegrator.REQUEST_CODE, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, code == null ? null : result);
    }

    static String toast() {
        waitFor(() -> message() != null);
        return message();
    }

    static String row(View v) {
        BarcodeSearchCell c = (BarcodeSearchCell) v;
        // The checked state is read from the image's drawable resource: true means cell_checked.
        return c.merchantLabel.getText() + " " + c.priceLabel.getText() + " "
                + (shadowOf(c.imageView.getDrawable()).getCreatedFromResId() == R.drawable.cell_checked);
    }

    @Test
    public void scanTracksCheckedOffersPrivately() {
        MyProductsActivity_ a = myProducts();
        scan(a, "0012345678905");
        // peek leaves the intent queued for the next line to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        BarcodeSearchResults_ r = Robolectric.buildActivity(BarcodeSearchResults_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = r.listView;
        // Child 0 is the header, and children 1 to 3 are the three offers.
        waitFor(() -> list.getChildCount() == 4);
        BarcodeSearchHeaderCell header = (BarcodeSearchHeaderCell) list.getChildAt(0);
        assertEquals("Travel Mug Select All", header.productTextView.getText() + " " + header.button.getText());
        assertEquals("Acme Store $15.00 false", row(list.getChildAt(1)));
        assertEquals("Corner Shop Pending false", row(list.getChildAt(3)));

        r.findViewById(R.id.trackButton).performClick();
        assertEquals("Please Select A Merchant", toast());
        // Position 2 is the second offer, one past the header; clicking it checks it.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitFor(() -> row(list.getChildAt(2)).endsWith("true"));
        // Select All checks every offer, including those not yet chosen, and relabels itself.
        header.button.performClick();
        waitFor(() -> header.button.getText().toString().equals("Deselect All"));
        assertEquals("Corner Shop Pending true", row(list.getChildAt(3)));
        r.findViewById(R.id.trackPrivatelyButton).performClick();
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        MyProductsActivity_ m = Robolectric.buildActivity(MyProductsActivity_.class, shadowOf(r).getNextStartedActivity()).setup().get();
        waitFor(() -> m.swipeListView.getChildCount() == 3);
        for (JsonElement t : backend.tracks(app.token()))
            assertTrue(t.getAsJsonObject().get("is_private").getAsBoolean());
        // All three offers are sent in a single POST rather than one request per offer.
        assertEquals(1, backend.requests.stream().filter("POST /v1/tracks/"::equals).count());
    }

    @Test
    public void cancelledScanDoesNothingAndUnknownCodeFindsNothing() {
        MyProductsActivity_ a = myProducts();
        // The cancel sends no request; the later count shows that only the unknown code searched.
        scan(a, null);
        scan(a, "4006381333931");
        assertEquals("No Results Found", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, backend.requests.stream().filter("GET /v1/search/"::equals).count());
    }

    static SearchProduct offer(String merchant, double original, double current) {
        // An empty object leaves every field at its default before the fields are set by hand.
        SearchProduct p = new SearchProduct(new JsonObject());
        p.merchant = merchant;
        p.priceOriginal = original;
        p.priceCurrent = current;
        return p;
    }

    @Test
    public void adapterOffsetsRowsByTheHeaderAndRowPriceBranches() {
        // A price drop, a rise, an unchanged price, and an offer with no merchant and a zero
        // price.
        ArrayList<SearchProduct> offers = new ArrayList<>(List.of(offer("A", 20, 15), offer("B", 20, 25), offer("C", 20, 20), offer(null, 0, 0)));
        BarcodeSearchResults_ r = Robolectric.buildActivity(BarcodeSearchResults_.class,
                new Intent(app, BarcodeSearchResults_.class).putExtra("products", offers)).setup().get();
        BarcodeSearchAdapter adapter = r.adapter;
        // One header row plus four offers: 4 + 1 = 5.
        assertEquals(5, adapter.getCount());
        // Position p maps to offer p - 1, so position 3 gives offers.get(2) and item id 2; the
        // header has no item and id 0.
        assertNull(adapter.getItem(0));
        assertSame(offers.get(2), adapter.getItem(3));
        assertEquals(0, adapter.getItemId(0));
        assertEquals(2, adapter.getItemId(3));
        // Recycling: a cell is not reused for the header, a header is not reused for a row, and a
        // cell is reused for another row.
        View row = adapter.getView(1, null, r.listView);
        View header = adapter.getView(0, row, r.listView);
        assertTrue(header instanceof BarcodeSearchHeaderCell);
        assertTrue(adapter.getView(2, header, r.listView) instanceof BarcodeSearchCell);
        assertSame(row, adapter.getView(3, row, r.listView));
        String rows = "";
        for (int i = 1; i < 5; i++) rows += row(adapter.getView(i, null, r.listView)) + ", ";
        // Rows show the current price whatever the original, and the last offer reads Unknown
        // Merchant and Pending.
        assertEquals("A $15.00 false, B $25.00 false, C $20.00 false, Unknown Merchant Pending false, ", rows);
    }

    @Test
    public void searchReplyReadAsObjectWithResults() {
        MyProductsActivity_ a = myProducts();
        a.searchBarcode("headphones", "");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The search results arrive in the products extra, in the order of the reply.
        List<SearchProduct> found = (List<SearchProduct>) shadowOf(a).getNextStartedActivity().getSerializableExtra("products");
        assertEquals("Over-Ear Headphones, Sport Headphones", found.get(0).name + ", " + found.get(1).name);
    }
}
