/*
 * Holds the user's tracked products for the swipe list and keeps them in step with the server.
 * reloadMyProducts fetches tracks on a background thread, replaces products with Product objects
 * parsed from the results array and notifies the list. One second later it ends the
 * pull-to-refresh spinner and tells the owning activity whether the list is empty. deleteProduct
 * drops a row locally on the UI thread and sends the delete in the background. The activity must
 * set pullLayout, and the root context must be a MyProductsActivity for the empty check.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.models.Product;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@EBean
public class MyProductsAdapter extends BaseAdapter {
    @RootContext Context context;
    @App CaltaRelApplication app;

    /**
     * Public and read by the activity; a successful reload assigns a new list rather than clearing
     * this one.
     */
    public ArrayList<Product> products = new ArrayList<Product>();

    public PullToRefreshLayout pullLayout;

    @AfterInject
    void initAdapter() {
        // Loading starts as soon as the bean is injected, before the activity's views are bound.
        reloadMyProducts();
    }

    @Background
    public void reloadMyProducts(){
        // The limit of 500000 fetches every track in one request. Token and username are URL-encoded.
        // Example: tracks?limit=500000&token=T&username=U.
        String tURL = app.getURL("tracks") + "?limit=500000" + String.format("&token=%s&username=%s", Uri.encode(app.token()), Uri.encode(app.username()));
        Log.d("tracks", app.getURL("tracks"));
        Ion.with(context, tURL)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Only a reply replaces the list; a failed reload keeps the loaded
                        // products and shows an error message.
                        if(result != null){
                            // A fresh list per reply; a reply without results leaves it empty,
                            // which checkIfListIsEmpty then reports.
                            products = new ArrayList<Product>();
                            Log.d("reload", result.toString());

                            if (result.has("results")){
                                JsonArray tProducts = result.getAsJsonArray("results");
                                for (int i = 0; i < tProducts.size(); i++){
                                    JsonObject tObj = (JsonObject) tProducts.get(i);
                                    Product product = new Product(tObj);
                                    products.add(product);
                                }
                            }

                        } else {
                            e.printStackTrace();
                            app.showMessage("Error loading products... Please try again.");
                        }

                        // tell our adapter to refresh, update the display
                        notifyDataSetChanged();

                        // when we're done - remove the progress display
                        delayRefresh();
                    }
                });
    }

    /**
     * Runs 1000 ms after each reload callback, on success or failure, then ends the spinner and
     * updates the empty view.
     */
    @UiThread(delay = 1000)
    void delayRefresh(){
        pullLayout.setRefreshComplete();
        checkIfListIsEmpty();
    }

    @UiThread
    void checkIfListIsEmpty(){
        // The cast assumes the root context is MyProductsActivity.
        MyProductsActivity activity = (MyProductsActivity) context;
        if(activity != null){
            activity.showEmptyList(products.size() == 0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyProductSwipableItem itemView;
        // Reuses a recycled row when the list passes one in; otherwise a new item view is built.
        if(convertView==null) {
            itemView = MyProductSwipableItem_.build(context);
        }
        else{
            itemView = (MyProductSwipableItem) convertView;
        }

        itemView.bind(getItem(position), position);
        // The listener only logs the action and returns false, so touches still reach the swipe
        // handling.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("touch", String.format("action: %d", motionEvent.getAction()));
                return false;
            }
        });

        return itemView;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after reloads and deletions.
        return position;
    }

    /**
     * The row is removed locally before the server call finishes, and it is not restored if the
     * call fails; the user then gets an error message. position must be the index of product.
     */
    @UiThread
    public void deleteProduct(int position, Product product){
        products.remove(position);
        // Remote deletion runs on a background thread, so the list is notified before the server
        // has answered.
        deleteRemoteProduct(product);
        notifyDataSetChanged();

        checkIfListIsEmpty();
    }

    @Background
    public void deleteRemoteProduct(Product product){

        // setup generic body of the JSON
        JsonObject json = new JsonObject();
        // Body sent to tracks/bulk-delete/ is {"token": T, "tracks": [id]}.
        json.addProperty("token", app.token());

        // create a json format of tracks to remove
        JsonArray tracks = new JsonArray();
        tracks.add(new JsonPrimitive(product.id));
        json.add("tracks", tracks);

        // send the delete request to the server

        String tURL = app.getURL("tracks/bulk-delete/");

        Ion.with(context, tURL)
                .setJsonObjectBody(json)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The list is notified again when the server answers, whatever the
                        // outcome.
                        notifyDataSetChanged();

                        if(result != null){
                            Log.d("deleteProductsResult", result);
                        } else {
                            e.printStackTrace();
                            app.showMessage("Error deleting product... Please try again.");
                        }
                    }
                });


    }

}
