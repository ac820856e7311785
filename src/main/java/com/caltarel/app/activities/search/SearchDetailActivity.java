/*
 * Shows the product list passed in by the caller as a swipeable pager of product detail pages,
 * opening at a chosen index, with previous and next arrows, a buy menu item and buttons to track
 * the current product. The products list is the shared state: the adapter, the page listener, the
 * arrows, the buy item and the tracking request all index into it, either by position or by the
 * pager's current item, and cast each entry to SearchProduct. While the user pages, the arrows and
 * tracking buttons are recomputed from the position and from that product's hasTracked flag.
 * Tracking posts a JSON body from a background thread, and every view change goes through the
 * @UiThread helpers.
 */
package com.caltarel.app.activities.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.activities.products.ProductDetailFragment;
import com.caltarel.app.activities.products.ProductDetailFragment_;
import com.caltarel.app.common.BasicFragmentActivity;
import com.caltarel.app.common.NavigationController;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_detail)
@OptionsMenu(R.menu.search_results)
public class SearchDetailActivity extends BasicFragmentActivity {
    /**
     * Application object injected by the annotation library; it supplies the auth token, the
     * endpoint URLs and the message display used by the tracking request.
     */
    @App CaltaRelApplication app;

    /**
     * Index of the page shown first; setCurrentItem receives it once, after the adapter is
     * attached.
     */
    @Extra int startIndex;
    /**
     * List of products to page through, read by position everywhere; each entry is cast to
     * SearchProduct, so an entry of any other Product type fails with ClassCastException when its
     * page is built or scrolled.
     */
    @Extra ArrayList<Product> products;

    @ViewById ViewPager pager;
    @ViewById ImageButton previousButton;
    @ViewById ImageButton nextButton;

    @ViewById ImageButton trackingButton;
    @ViewById Button trackButton;
    @ViewById Button trackPrivatelyButton;
    @ViewById ProgressBar progressBar;

    PagedSearchProductsAdapter adapter;
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Runs after the views are injected, so pager and the buttons are non-null here. The adapter
     * is attached before setCurrentItem so that the pager has pages to select.
     */
    @AfterViews void bindAdapter() {
        setTitle("");

        adapter = new PagedSearchProductsAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(startIndex);

        // Only onPageScrolled does work. It fires repeatedly during a drag, with position being
        // the leftmost page visible, so the buttons follow whichever page is crossing the screen.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With three products, position 0 hides previous and shows next, position 1 shows
                // both, and position 2 shows previous and hides next.
                if(position >= 1) {
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.INVISIBLE);
                }

                if(position + 1 < products.size()) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }

                // The tracking buttons are rebuilt from this product's flag, so a product marked
                // tracked earlier shows the tracking image again when paged back to.
                SearchProduct product = (SearchProduct) products.get(position);
                updateTrackingButtons(product);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.setOnPageChangeListener(pageChangeListener);

    }

    @Click
    void nextButton() {
        // The bound is the product count. With five products and the current item 4, 4+1 is not
        // below 5, so the tap does nothing.
        if(pager.getCurrentItem()+1 < products.size()) {
            pager.setCurrentItem(pager.getCurrentItem()+1, true);
        }
    }

    @Click
    void previousButton() {
        // The arrow does nothing on the first page, so the pager is never asked for index -1.
        if(pager.getCurrentItem() >= 1) {
            pager.setCurrentItem(pager.getCurrentItem()-1, true);
        }
    }

    @Click
    void trackButton() {
        trackProduct(false);
    }

    @Click
    void trackPrivatelyButton() {
        trackProduct(true);
    }

    @OptionsItem(R.id.menu_buy)
    void buyClicked() {
        // Opens the current product's url in the app's web view.
        SearchProduct product = (SearchProduct) products.get(pager.getCurrentItem());
        NavigationController.showWebView(this, product.url);
    }

    @UiThread
    void updateTrackingButtons(SearchProduct product) {
        if(product.hasTracked) {
            trackingButton.setVisibility(View.VISIBLE);
            trackButton.setVisibility(View.INVISIBLE);
            trackPrivatelyButton.setVisibility(View.INVISIBLE);
        }
        else {
            trackingButton.setVisibility(View.INVISIBLE);
            trackButton.setVisibility(View.VISIBLE);
            trackPrivatelyButton.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void showLoading(boolean toShow) {
        if(toShow) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    void hideTrackingButtons() {
        trackingButton.setVisibility(View.INVISIBLE);
        trackButton.setVisibility(View.INVISIBLE);
        trackPrivatelyButton.setVisibility(View.INVISIBLE);
    }

    @UiThread
    void showTrackingImage() {
        trackingButton.setVisibility(View.VISIBLE);
        trackButton.setVisibility(View.INVISIBLE);
        trackPrivatelyButton.setVisibility(View.INVISIBLE);
    }


    @Background
    void trackProduct(boolean isPrivate) {
        hideTrackingButtons();
        showLoading(true);

        JsonObject json = new JsonObject();
        json.addProperty("token", app.token());

        // The product is taken from the current item when this method runs, and the callback below
        // keeps this same object even if the user pages away.
        SearchProduct product = (SearchProduct) products.get(pager.getCurrentItem());
        // Set before the request is sent, so paging back to this product shows the tracking image
        // while it runs. A failed request clears it again.
        product.hasTracked = true;

        app.invalidateData(false);

        // The body is the token plus a one-element products array that carries this product's
        // display fields and the privacy choice.
        JsonObject jsonProduct = new JsonObject();
        jsonProduct.addProperty("name", product.name);
        jsonProduct.addProperty("url", product.url);
        jsonProduct.addProperty("image_url", product.imageURL);
        jsonProduct.addProperty("is_private", isPrivate);
        jsonProduct.addProperty("merchant", product.merchant);
        jsonProduct.addProperty("price", product.priceCurrent);
        jsonProduct.addProperty("currency", product.currency);

        JsonArray jsonProducts = new JsonArray();
        jsonProducts.add(jsonProduct);
        json.add("products", jsonProducts);

        String tURL = app.getURL("tracks/");
        // Ion sends the JSON as the request body and reads the reply as a string. A null result
        // counts as failure.
        Ion.with(this, tURL).setJsonObjectBody(json)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if(result != null) {
                            // On success the flag stays true, so the image set here matches what
                            // the page listener shows later.
                            showTrackingImage();
                            Log.d("TrackProduct", result);
                            showLoading(false);
                        }
                        else {
                            // Clearing the flag and then rebuilding from it brings the two track
                            // buttons back for a retry.
                            product.hasTracked = false;
                            showLoading(false);
                            updateTrackingButtons(product);
                            e.printStackTrace();
                            app.showMessage("Error tracking product... Please try again.");
                        }
                    }
                });
    }

    /**
     * Builds a new detail fragment for each page on demand. The state pager adapter keeps only the
     * saved state of pages far from the current one, so memory stays bounded for long lists.
     */
    private class PagedSearchProductsAdapter extends FragmentStatePagerAdapter {
        public PagedSearchProductsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            ProductDetailFragment slide = new ProductDetailFragment_();
            SearchProduct product = (SearchProduct) products.get(i);
            // Binds product i to the new fragment before it is returned to the pager.
            slide.bind(product);
            return slide;
        }

        @Override
        public int getCount() {
            // The page count equals the list size, which is the same bound that the arrows check.
            return products.size();
        }
    }
}
