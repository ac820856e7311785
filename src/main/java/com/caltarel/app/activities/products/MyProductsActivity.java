/*
 * Shows the user's tracked products in a swipe list backed by MyProductsAdapter, and a
 * pull-to-refresh gesture asks that adapter to reload from the server. On resume it asks the app
 * object for a URL on the clipboard and offers it in a copy bar. Tapping the track button posts
 * that URL to the tracks endpoint and reloads the list on success. The camera item starts a
 * barcode scan whose result returns through onActivityResult and is searched on a background
 * thread; any hits open BarcodeSearchResults_. The other menu items hand off to
 * NavigationController, and logout asks for confirmation first.
 */
package com.caltarel.app.activities.products;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.NavigationController;
import com.caltarel.app.common.CaltaRelPrefs_;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EActivity(R.layout.activity_my_products)
@OptionsMenu(R.menu.main)
public class MyProductsActivity extends Activity {

    /**
     * Injected bean that also owns the product list; detail navigation reads adapter.products
     * directly, so both stay in step with the last reload.
     */
    @Bean
    public MyProductsAdapter adapter;
    @App CaltaRelApplication app;
    @Pref CaltaRelPrefs_ myPrefs;

    @ViewById public SwipeListView swipeListView;
    @ViewById PullToRefreshLayout pullLayout;
    @ViewById ProgressBar progressBar;
    @ViewById View copyView;
    @ViewById TextView urlTextView;
    @ViewById ImageView emptyView;

    @AfterViews
    void initProducts(){
        // The adapter's delayed refresh calls setRefreshComplete on this layout, so it needs the
        // reference before a reload finishes.
        adapter.pullLayout = pullLayout;

        this.setTitle("");

        // allChildrenArePullable lets a pull anywhere in the layout start a refresh; the adapter
        // ends the spinner itself once its reload completes.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        adapter.reloadMyProducts();
                    }
                })
                .setup(pullLayout);

        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener(){
            @Override
            public void onClickFrontView(int position) {
                // Passes the whole list plus the tapped index, so the detail screen can page
                // through every product starting at that one.
                NavigationController.showProductDetail(MyProductsActivity.this, adapter.products, position);
            }
        });

        swipeListView.setAdapter(adapter);

        // The adapter already began loading when it was injected, so the spinner is shown straight
        // away.
        pullLayout.setRefreshing(true);

        showWelcomeMessage();
    }

    /**
     * Finds the index by matching ids; if none matches, position stays 0 and the detail opens at
     * the first product. For example, with ids 4, 9 and 12 in the list, a product with id 9 opens
     * at index 1.
     */
    void showProductDetail(Product product){
        int position = 0;
        // find index
        for (int i = 0; i < adapter.products.size(); i++) {
            Product candidate = adapter.products.get(i);
            if(product.id == candidate.id){
                position = i;
                break;
            }
        }

        NavigationController.showProductDetail(this, adapter.products, position);
    }

    @UiThread
    void showEmptyList(boolean toShow){
        // INVISIBLE rather than GONE keeps the empty view's space in the layout.
        if(toShow){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    void showWelcomeMessage(){
        // The flag is written as true on every call, whether or not the dialog was shown, so the
        // dialog appears only the first time. setCancelable(false) means only the button closes
        // it.
        if(!myPrefs.hasSeenFirstLaunchMessage().get()){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Welcome!");

            alertDialogBuilder
                    .setMessage("Scan, search or copy a link to crack deals on the products you want.")
                    .setCancelable(false)
                    .setPositiveButton("GOT IT",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

        }
        // remember that they've seen it...
        myPrefs.edit().hasSeenFirstLaunchMessage().put(true).apply();
    }

    @UiThread
    void checkClipboard(){
        // A non-null URL is shown in the copy bar; null hides the bar.
        String url = app.checkClipboardForURL();
        if(url != null){
            copyView.setVisibility(View.VISIBLE);
            urlTextView.setText(url);
            // The annotation delays removeCopyView by 15000 ms, so the bar hides itself about 15
            // seconds later; the clipboard is then cleared through the app object.
            removeCopyView();
            app.clearClipboard();
        } else {
            copyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs 15000 ms after each call; a later checkClipboard schedules another run without
     * cancelling this one.
     */
    @UiThread(delay=15000)
    void removeCopyView(){
        copyView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkClipboard();

        // Reloads when the app reports its data invalid or the list is empty, showing the spinner
        // first so the adapter's delayed refresh has something to end.
        if(!app.isDataValid() || adapter.products.size() == 0){
            pullLayout.setRefreshing(true);
            adapter.reloadMyProducts();
            app.invalidateData(true);
        }
    }

    @Click
    void trackButton(){
        copyView.setVisibility(View.INVISIBLE);

        // The URL is read back from the copy bar, since checkClipboard has already cleared the
        // clipboard.
        String url = urlTextView.getText().toString();

        // setup generic body of the JSON
        JsonObject json = new JsonObject();
        // Body sent is {"token": T, "products": [{"url": U}]}, one product per request.
        json.addProperty("token", app.token());

        // create a json array of products to track
        JsonArray jsonProducts = new JsonArray();
        JsonObject jsonProduct = new JsonObject();
        jsonProduct.addProperty("url", url);
        jsonProducts.add(jsonProduct);

        json.add("products", jsonProducts);

        Log.d("TrackProduct", url);

        // Ion posts the body to the tracks endpoint and passes the response as a string to the
        // callback.
        Ion.with(this, app.getURL("tracks/"))
                .setJsonObjectBody(json)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A null result is treated as failure, and e is expected to hold the
                        // cause. The list is reloaded only on success; a failure is reported.
                        if (result != null) {
                            Log.d("TrackProduct", result);

                            copyView.setVisibility(View.INVISIBLE);

                            // reload the list of products
                            adapter.reloadMyProducts();
                        } else {
                            e.printStackTrace();
                            app.showMessage("Error tracking product... Please try again.");
                        }
                    }
                });

    }

    @OptionsItem(R.id.action_camera)
    void cameraClicked(){
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Starts the scanner activity; its result comes back through onActivityResult.
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not belong to a scan, so other
        // activity results fall through untouched.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            String scanFormat = scanningResult.getFormatName();

            // Both content and format must be present; a cancelled scan gives neither and nothing
            // is searched.
            if(scanContent != null && scanFormat != null){
                searchBarcode(scanFormat, scanContent);
            }
        }
    }

    @OptionsItem(R.id.action_debug)
    void linksInfo(){
        NavigationController.showLinkInfo(this);
    }

    @OptionsItem(R.id.action_search)
    void searchClicked(){
        NavigationController.showSearch(this);
    }

    @OptionsItem(R.id.action_howto)
    void howToClicked(){
        NavigationController.showHowTo(this);
    }

    @OptionsItem(R.id.action_info)
    void infoClicked(){
        NavigationController.showAboutCaltaRel(this);
    }

    @OptionsItem(R.id.action_feedback)
    void feedbackClicked(){
        NavigationController.showFeedback(this);
    }

    @OptionsItem(R.id.action_logout)
    void logoutClicked(){
        // Logout only happens on the positive button; the app logs out and then the welcome screen
        // is opened.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        app.logout();
                        NavigationController.showWelcome(MyProductsActivity.this);
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Click
    void debugButton(){
        // Shows a fixed message only; no request is sent.
        app.showMessage("Got it.  We'll let you know \nwhen the price drops.");
    }

    /**
     * Runs on the UI thread by annotation, so searchBarcode and its callback may call it from any
     * thread.
     */
    @UiThread
    void showLoading(boolean loading){
        if(loading){
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on a background thread. The token and barcode are URL-encoded, and the format name is
     * inserted as is. For example, format EAN_13 and barcode 123 give
     * search/?=&token=T&q=EAN_13&barcode=123.
     */
    @Background
    void searchBarcode(String type, String barcode){
        // send the search to the server
        String tURL =
                String.format(app.getURL("search/") + "?=&token=%s&q=%s&barcode=%s",
                        Uri.encode(app.token()),
                        type,
                        Uri.encode(barcode));

        showLoading(true);

        Log.d("barcode", barcode);

        Ion.with(this, tURL).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // The spinner is cleared before any branch, so it also goes away on
                        // failure.
                        showLoading(false);

                        if (e != null) {
                            e.printStackTrace();
                            app.showMessage("Error searching... Please try again.");
                        } else {
                            Log.d("barcode", result);

                            // response is a JSON array of products
                            if(result.substring(0, 1).equals("[")){
                                ArrayList tmpList = new ArrayList<SearchProduct>();

                                JsonParser jp = new JsonParser();
                                JsonArray jsonArray = jp.parse(result).getAsJsonArray();
                                for(int i=0; i < jsonArray.size(); i++){
                                    JsonObject json = jsonArray.get(i).getAsJsonObject();
                                    SearchProduct p = new SearchProduct(json);
                                    tmpList.add(p);
                                }

                                viewBarcodeSearchResults(tmpList);
                            }
                            // response is a JSON object holding a "results" array
                            else if(result.substring(0, 1).equals("{")){
                                JsonParser jp = new JsonParser();
                                JsonObject jsonObject =  jp.parse(result).getAsJsonObject();
                                // An object without results, or with null results, ends the search
                                // with no message to the user.
                                if(jsonObject.has("results") && !jsonObject.get("results").isJsonNull()){
                                    ArrayList tmpList = new ArrayList<SearchProduct>();

                                    JsonArray results = jsonObject.getAsJsonArray("results");
                                    for(int i=0; i < results.size(); i++){
                                        JsonObject tProduct = (JsonObject)results.get(i);
                                        SearchProduct tP = new SearchProduct(tProduct);
                                        tmpList.add(tP);
                                    }

                                    viewBarcodeSearchResults(tmpList);
                                }


                            }
                            else{
                                Log.d("didn't find searchBarcode:", result.substring(0, 1) + "-------:" + result);
                            }

                        }

                    }
                });
    }


    /**
     * The list goes into the intent as a Serializable extra; an empty list shows "No Results
     * Found" instead of opening the results screen.
     */
    void viewBarcodeSearchResults(ArrayList products){
        if(products.size() > 0) {
            Intent intent = new Intent(MyProductsActivity.this, BarcodeSearchResults_.class);
            intent.putExtra("products", products);
            startActivity(intent);
        } else {
            app.showMessage("No Results Found");
        }
    }

}
