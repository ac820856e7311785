/*
 * Backs the search list with SearchProduct results fetched from the app's "search" endpoint.
 * search builds the request on a background thread. The HTTP callback rebuilds products from the
 * JSON "results" array, tells the activity whether to show the list or the no-match message, then
 * stops the spinner. The root context must be a SearchActivity, because the loading and
 * empty-result helpers cast it to one.
 */
package com.caltarel.app.activities.search;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.models.SearchProduct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class SearchAdapter extends BaseAdapter {
    @App
    CaltaRelApplication app;

    @RootContext
    Context context;

    /**
     * Public so the activity can pass the results to the detail view. search and clearResults
     * replace this list with a new one rather than clearing it.
     */
    public ArrayList<SearchProduct> products = new ArrayList<>();

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public SearchProduct getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchItemView itemView;
        // Reuses a recycled row when the list offers one, and builds a new item view only when it
        // does not.
        if (view == null) {
            itemView = SearchItemView_.build(context);
        }
        else {
            itemView = (SearchItemView)view;
        }

        itemView.bind(getItem(position));
        return itemView;
    }

    @Background
    public void search(String query)
    {
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. For the query "red shoes", q becomes red+shoes, since URLEncoder turns spaces into
        // +.
        String tURL = "Error";
        try {
            // The token and the query are URL-encoded and sent as query parameters.
            tURL = String.format(app.getURL("search") + "?token=%s&q=%s", URLEncoder.encode(app.token(),"UTF-8"), URLEncoder.encode(query,"UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }


        // the URL carries the auth token, so only the query is logged
        Log.d("search ", query);

        // The spinner is shown before the request starts and hidden at the end of the callback, on
        // success and on failure alike.
        showLoading(true);
        Ion.with(context, tURL).
                asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Every response replaces the list. A failed request therefore ends up
                        // empty, with an error message instead of the no-match message.
                        SearchAdapter.this.products = new ArrayList<>();

                        if (e != null) {
                            e.printStackTrace();
                            app.showMessage("Error searching... Please try again.");
                        }
                        else {
                            Log.d("search results", result.toString());

                            // A response without a "results" key, like one with an empty array,
                            // leaves the list empty and so shows the no-match message.
                            if (result.has("results")) {
                                JsonArray tProducts = result.getAsJsonArray("results");
                                for(int i=0; i < tProducts.size(); i++) {
                                    // Each array element is cast to a JSON object, and
                                    // SearchProduct builds itself from it.
                                    JsonObject tObj = (JsonObject)tProducts.get(i);
                                    SearchProduct product = new SearchProduct(tObj);
                                    SearchAdapter.this.products.add(product);

                                }

                            }

                        }

                        if (e == null && SearchAdapter.this.products.size() == 0) {
                            SearchAdapter.this.showEmptyResults(true);
                        }
                        else {
                            SearchAdapter.this.showEmptyResults(false);
                        }
                        // Called after the list is swapped, so the ListView reads getCount and
                        // getView again from the new list.
                        SearchAdapter.this.notifyDataSetChanged();
                        showLoading(false);
                    }
                });
    }

    void showLoading(boolean toShowLoading) {
        // Throws ClassCastException if the adapter was built with any context other than a
        // SearchActivity.
        SearchActivity activity = (SearchActivity)context;

        if (toShowLoading) {
            activity.showLoading();
        }
        else {
            activity.hideLoading();
        }

    }

    void showEmptyResults(boolean toHideList) {
        SearchActivity activity = (SearchActivity)context;
        activity.showEmptyResults(toHideList);
    }

    @UiThread
    public void clearResults() {
        // Marked to run on the UI thread, where a ListView's adapter must report its changes.
        products = new ArrayList<>();
        this.notifyDataSetChanged();
    }
}
