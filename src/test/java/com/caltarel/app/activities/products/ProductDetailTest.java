/*
 * Exercises the product detail screens. It covers the paged detail reached from a list row, the
 * single-product screen built from a product extra, and the detail fragment bound on its own. Most
 * tests track URLs for a logged-in user, open the list, tap a row to get the started intent, and
 * replay that intent into the next activity. The remaining tests build Product or SearchProduct
 * objects by hand to check the price, name and layout branches. The helper chooser flattens a
 * share chooser intent into target intents keyed by package.
 */
package com.caltarel.app.activities.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarel.app.AppTest;
import com.caltarel.app.R;
import com.caltarel.app.activities.webview.WebViewActivity_;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailTest extends AppTest {
    static final String ESPRESSO = "http://shop.example/acme/espresso-maker";

    /**
     * Waits until the list shows one row per tracked URL, so row indexes match the order of urls.
     */
    MyProductsActivity_ myProducts(String... urls) {
        track(login("ann@example.com"), urls);
        MyProductsActivity_ a = Robolectric.buildActivity(MyProductsActivity_.class).setup().get();
        waitFor(() -> a.swipeListView.getChildCount() == urls.length);
        return a;
    }

    /**
     * Turns the tap into a real paged activity by building it from the intent the list activity
     * started.
     */
    PagedProductDetailActivity_ tapRow(MyProductsActivity_ a, int row) {
        a.swipeListView.getChildAt(row).findViewById(R.id.btnProduct).performClick();
        return Robolectric.buildActivity(PagedProductDetailActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    static String t(TextView v) {
        return v.getText().toString();
    }

    /**
     * For an index whose fragment is already added, instantiateItem returns that fragment, which
     * gives the page on screen.
     */
    static ProductDetailFragment page(ViewPager pager) {
        return (ProductDetailFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    @Test
    public void rowOpensPagerThatMovesAndBuys() {
        // Tapping row 1 opens the pager at index 1, the unrecognized URL, which shows "Pending
        // Item" and an info button.
        PagedProductDetailActivity_ d = tapRow(myProducts(ESPRESSO, "http://shop.example/unknown", "http://shop.example/bolt/desk-lamp"), 1);
        ViewPager pager = d.pager;
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Pending Item", t(page(pager).priceCurrentLabel));
        assertEquals(View.VISIBLE, page(pager).infoButton.getVisibility());
        // From index 1 of 3, the first next reaches 2 and the second stays at 2, the out-of-stock
        // desk lamp.
        d.nextButton.performClick();
        d.nextButton.performClick();
        assertEquals("Out of Stock", t(page(pager).priceCurrentLabel));
        // Three presses from index 2 stop at 0, so previous does not go below the first page.
        for (int i = 0; i < 3; i++) d.previousButton.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Espresso Maker 25% off", t(page(pager).productLabel) + " " + t(page(pager).priceDropLabel));
        assertEquals(View.VISIBLE, page(pager).imageRibbon.getVisibility());
        // Buying from the pager opens the in-app web view on the product URL.
        d.buyButton.performClick();
        WebViewActivity_ w = Robolectric.buildActivity(WebViewActivity_.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals(ESPRESSO, shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pageKeepsItsProductWhenRecreated() {
        MyProductsActivity_ a = myProducts(ESPRESSO);
        a.swipeListView.getChildAt(0).findViewById(R.id.btnProduct).performClick();
        ActivityController<PagedProductDetailActivity_> c =
                Robolectric.buildActivity(PagedProductDetailActivity_.class, shadowOf(a).getNextStartedActivity()).setup();
        // After recreation, the first page must still be bound to the same product.
        c.recreate();
        assertEquals("Espresso Maker", t(page(c.get().pager).productLabel));
    }

    /**
     * A TreeMap sorts packages, so keySet().toString() is deterministic; a later intent for the
     * same package replaces the earlier one.
     */
    static Map<String, Intent> chooser(Intent chooser) {
        Map<String, Intent> byPackage = new TreeMap<>();
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        byPackage.put(first.getPackage(), first);
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
            byPackage.put(((Intent) p).getPackage(), (Intent) p);
        return byPackage;
    }

    @Test
    public void shareFromRowAndDetailOffersTextAppsAndMailGetsHtml() {
        install("com.google.android.gm");
        install("com.example.notes");
        // Three apps are installed, but only two appear in the chooser asserted below; Bluetooth
        // is not offered.
        install("com.android.bluetooth");
        MyProductsActivity_ a = myProducts(ESPRESSO);
        a.swipeListView.getChildAt(0).findViewById(R.id.btnShare).performClick();
        Map<String, Intent> apps = chooser(shadowOf(a).getNextStartedActivity());
        assertEquals("[com.example.notes, com.google.android.gm]", apps.keySet().toString());
        Intent mail = apps.get("com.google.android.gm");
        String html = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail app gets an HTML body in which the product name and URL are separated by a
        // newline.
        assertTrue(html, mail.getType().equals("message/html") && html.contains("Espresso Maker\n" + ESPRESSO));
        // The plain-text app gets a body that begins with the URL followed by a newline.
        assertTrue(apps.get("com.example.notes").getStringExtra(Intent.EXTRA_TEXT).startsWith(ESPRESSO + "\n"));

        PagedProductDetailActivity_ d = tapRow(a, 0);
        shadowOf(d).clickMenuItem(R.id.action_email);
        // Emailing from the detail menu must offer the same set of apps as the row's share button.
        assertEquals(apps.keySet(), chooser(shadowOf(d).getNextStartedActivity()).keySet());
    }

    /**
     * Accepts either a Product or a backend track JsonObject; the JsonObject is converted through
     * the Product constructor before it becomes the "product" extra.
     */
    ProductDetailActivity_ single(Object p) {
        return Robolectric.buildActivity(ProductDetailActivity_.class, new Intent(app, ProductDetailActivity_.class)
                .putExtra("product", p instanceof Product ? (Product) p : new Product((JsonObject) p))).setup().get();
    }

    @Test
    public void singleProductScreenShowsPricesAndBuys() {
        JsonArray tracks = track(login("ann@example.com"), ESPRESSO, "http://shop.example/bolt/desk-lamp", "http://shop.example/unknown");
        ProductDetailActivity_ d = single(tracks.get(0));
        // One string covers all five labels; 80 down to 60 gives the 25% drop.
        assertEquals("Espresso Maker from Acme Store $60.00 $80.00 25%", t(d.productLabel) + " " + t(d.merchantLabel)
                + " " + t(d.priceCurrentLabel) + " " + t(d.priceOriginalLabel) + " " + t(d.priceDropLabel));
        assertEquals(View.VISIBLE, d.imageRibbon.getVisibility());
        d.buyButton.performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        // Unlike the pager, the single screen buys through an ACTION_VIEW intent on the product
        // URL rather than the in-app web view.
        assertEquals(Intent.ACTION_VIEW + " " + ESPRESSO, view.getAction() + " " + view.getDataString());
        d = single(tracks.get(1));
        assertEquals("Out of Stock", t(d.priceCurrentLabel));
        // An out-of-stock product hides the buy button.
        assertEquals(View.INVISIBLE, d.buyButton.getVisibility());
        // An unrecognized URL shows "Unknown Merchant" here, where the list row shows "Pending
        // Merchant".
        assertEquals("Unknown Merchant", t(single(tracks.get(2)).merchantLabel));
    }

    @Test
    public void buyWithoutUrlToasts() {
        Product p = product(0, 30, 1);
        PagedProductDetailActivity_ d = Robolectric.buildActivity(PagedProductDetailActivity_.class,
                new Intent(app, PagedProductDetailActivity_.class).putExtra("products", new ArrayList<>(List.of(p)))).setup().get();
        d.buyButton.performClick();
        single(p).buyButton.performClick();
        // Both screens toast when a product has no URL, so two toasts in total.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Debug: The product doesn't have a url.", ShadowToast.getTextOfLatestToast());
    }

    static Product product(double original, double current, int availability) {
        Product p = new Product();
        p.name = "Mug";
        p.merchant = "Acme";
        p.priceOriginal = original;
        p.priceCurrent = current;
        p.availability = availability;
        return p;
    }

    /**
     * Binds before the fragment is attached; executePendingTransactions then creates the views
     * synchronously so labels can be read at once. The SearchProduct check comes first so that the
     * SearchProduct overload of bind is used.
     */
    static ProductDetailFragment card(Product p) {
        ProductDetailFragment f = new ProductDetailFragment_();
        if (p instanceof SearchProduct) f.bind((SearchProduct) p); else f.bind(p);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return f;
    }

    /**
     * Starts with the current price and then appends each optional view that is VISIBLE, as text
     * or "+". For example, "$60.00" alone means original, drop, ribbon and info are all hidden.
     */
    static String shown(Product p) {
        ProductDetailFragment f = card(p);
        String s = t(f.priceCurrentLabel);
        for (View v : new View[] {f.priceOriginalLabel, f.priceDropLabel, f.imageRibbon, f.infoButton})
            if (v.getVisibility() == View.VISIBLE) s += " " + (v instanceof TextView ? t((TextView) v) : "+");
        return s;
    }

    /**
     * Reads a RelativeLayout rule: the anchor view id for BELOW, or RelativeLayout.TRUE for
     * boolean rules such as CENTER_HORIZONTAL.
     */
    static int rule(View v, int verb) {
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void cardPriceBranches() {
        // A current price above the original shows no drop; equal prices, or an original of 0,
        // also show the price alone.
        assertEquals("$60.00", shown(product(50, 60, 1)));
        assertEquals("$25.00", shown(product(25, 25, 2)));
        assertEquals("$30.00", shown(product(0, 30, 1)));
        // A pending card with both prices at 0 rearranges the layout: the price is centred, the
        // name sits below it and the merchant sits below the name.
        ProductDetailFragment pending = card(product(0, 0, 1));
        assertEquals(RelativeLayout.TRUE, rule(pending.priceCurrentLabel, RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(R.id.priceCurrentLabel, rule(pending.productLabel, RelativeLayout.BELOW));
        assertEquals(R.id.productLabel, rule(pending.merchantLabel, RelativeLayout.BELOW));
    }

    @Test
    public void cardNameBranchesAndSearchProduct() {
        Product p = product(0, 30, 1);
        p.merchant = null;
        ProductDetailFragment f = card(p);
        assertEquals("Mug Pending Merchant", t(f.productLabel) + " " + t(f.merchantLabel));
        p.name = "None";
        // The name "None" falls back to the merchant line, which is "Pending Merchant" here
        // because the merchant is still null.
        assertEquals("Pending Merchant", t(card(p).productLabel));
        p.merchant = "Acme";
        f = card(p);
        assertEquals("from Acme", t(f.productLabel));
        // When the merchant text moves into the name label, the merchant label is hidden.
        assertEquals(View.INVISIBLE, f.merchantLabel.getVisibility());

        JsonObject json = new JsonObject();
        json.addProperty("name", "Travel Mug");
        json.addProperty("merchant", "Bolt Outlet");
        // A search result carries one "price", which is shown as the current price with no drop
        // views.
        json.addProperty("price", 14.5);
        f = card(new SearchProduct(json));
        assertEquals("Travel Mug from Bolt Outlet", t(f.productLabel) + " " + t(f.merchantLabel));
        assertEquals("$14.50", shown(new SearchProduct(json)));
    }
}
