/*
 * Screen that lists products found for a scanned barcode, lets the user tick matches, and sends
 * the ticked ones to the tracks/ endpoint as public or private tracks. The product list arrives as
 * an intent extra and is shared with the adapter. Row taps and the header button flip isSelected
 * flags, and trackProduct reads those flags on a background thread before posting. On success it
 * navigates to My Products.
 */
package com.caltarel.app.activities.products;

import android.util.Log;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.BasicActivity;
import com.caltarel.app.common.NavigationController;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_barcode_search_results)
public class BarcodeSearchResults extends BasicActivity {
    @Bean
    public
    BarcodeSearchAdapter adapter;

    @App
    CaltaRelApplication app;
    /**
     * Raw list of SearchProduct objects; code casts each element when reading it.
     */
    @Extra
    ArrayList products;
    @ViewById
    ListView listView;

    @AfterViews
    void initUI(){
        setTitle("");
        getActionBar ().setDisplayHomeAsUpEnabled (true);

        // With no products the adapter is never attached, so the header never reads index 0 of an
        // empty list.
        if (products.size() > 0) {
            // This shares the reference rather than making a copy: flags set through the adapter
            // are the ones trackProduct later reads.
            adapter.products = products;
            listView.setAdapter(adapter);
        }
    }
    @Click
    void trackButtonClicked(){
        trackProduct(false);
    }
    @Click
    void trackPrivatelyButtonClicked(){
        trackProduct(true);
    }

    @ItemClick
    void listViewItemClicked(SearchProduct product){
        product.isSelected = !product.isSelected;

        adapter.notifyDataSetChanged();

    }

    @Background
    void trackProduct(boolean isPrivate){
        JsonObject json = new JsonObject();

        json.addProperty("token", app.token());
        JsonArray jsonProducts = new JsonArray();
        for (int i=0;i<products.size();i++){
            SearchProduct product=(SearchProduct)products.get(i);
            if (product.isSelected == true) {
                JsonObject jsonProduct = new JsonObject();
                jsonProduct.addProperty("name", product.name);
                jsonProduct.addProperty("url", product.url);
                jsonProduct.addProperty("image_url", product.imageURL);

                // Every product gets the same privacy value, set by whichever button started the
                // call.
                jsonProduct.addProperty("is_private", isPrivate);
                jsonProduct.addProperty("merchant", product.merchant);
                // Only the current price is sent, not the original.
                jsonProduct.addProperty("price", product.priceCurrent);

                jsonProduct.addProperty("currency", product.currency);
                jsonProduct.addProperty("currency_symbol", product.currencySymbol);


                jsonProducts.add(jsonProduct);
            }
        }

        if (jsonProducts.size() > 0) {

            json.add("products", jsonProducts);

            Log.d("barcode track", jsonProducts.toString());

            // A null result means the request failed. The user gets an error message and stays on
            // this screen.
            Ion.with(this, app.getURL("tracks/")).setJsonObjectBody(json).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (result != null) {
                        Log.d("barcode track", result);
                        // Success leaves this screen for My Products.
                        showMyProducts();
                    } else {
                        e.printStackTrace();
                        app.showMessage("Error tracking product... Please try again.");
                    }
                }
            });
        }else{
            this.app.showMessage("Please Select A Merchant");
        }
    }

    @UiThread
    void showMyProducts(){
        NavigationController.showMyProducts(this);
    }

}
