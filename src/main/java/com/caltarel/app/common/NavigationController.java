package com.caltarel.app.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;

import com.caltarel.app.activities.feedback.FeedbackActivity_;
import com.caltarel.app.activities.info.AboutActivity_;
import com.caltarel.app.activities.info.HowToActivity_;
import com.caltarel.app.activities.info.LinkInfoActivity_;
import com.caltarel.app.activities.products.MyProductsActivity_;
import com.caltarel.app.activities.products.PagedProductDetailActivity_;
import com.caltarel.app.activities.search.SearchActivity_;
import com.caltarel.app.activities.search.SearchDetailActivity_;
import com.caltarel.app.activities.webview.WebViewActivity_;
import com.caltarel.app.activities.welcome.WelcomeActivity_;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides static methods for transitioning about the application
 */
public class NavigationController {

	/**
	 * Goes to the Welcome Activity, useful for the first time user
	 * @param caller Activity from which we are transitioning
	 */
	public static void showWelcome(Activity caller) {
		// NEW_TASK with CLEAR_TASK drops the whole back stack, and finish also ends the caller, so
		// Back from the welcome screen leaves the app.
		Intent myIntent = new Intent(caller.getApplicationContext(), WelcomeActivity_.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		caller.startActivity(myIntent);
		caller.finish();
	}
	
	/**
	 * Transitions to our product list
	 * @param caller Activity from which we are transitioning
	 */
	public static void showMyProducts(Activity caller) {
		// Clears the back stack like showWelcome, so Back from the product list does not return to
		// the welcome or login screens.
		Intent myIntent = new Intent(caller.getApplicationContext(), MyProductsActivity_.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		caller.startActivity(myIntent);
		caller.finish();
	}
	
	/**
	 * Transitions to the web view activity
	 * @param caller Activity from which we are transitioning
	 * @param url specifies the URL to load in
	 */
	public static void showWebView(Activity caller, String url) {
		Intent myIntent = new Intent(caller.getApplicationContext(), WebViewActivity_.class);
		// The extra key is "url", and the receiving activity has to read that same key.
		myIntent.putExtra("url", url);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the search activity
	 * @param caller Activity from which we are transitioning
	 */
	public static void showSearch(Activity caller) {
		Intent myIntent = new Intent(caller.getApplicationContext(), SearchActivity_.class);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the page product detail activity
	 * @param caller Activity from which we are transitioning
	 * @param products passes the entire list
	 * @param position what to start at
	 */
	public static void showProductDetail(Activity caller, ArrayList<Product> products, int position) {
		Intent myIntent = new Intent(caller.getApplicationContext(), PagedProductDetailActivity_.class);
		// ArrayList is passed as a Serializable extra, so every Product must be serializable. The
		// whole list goes into the intent, and startIndex is not checked against its size.
		myIntent.putExtra("products", products);
		myIntent.putExtra("startIndex", position);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the search product detail activity
	 * @param caller Activity from which we are transitioning
	 * @param products passes the entire list
	 * @param position what to start at
	 */
	public static void showSearchProductDetail(Activity caller, ArrayList<SearchProduct> products, int position) {
		Intent myIntent = new Intent(caller.getApplicationContext(), SearchDetailActivity_.class);
		// Same keys as showProductDetail, so SearchProduct elements must be serializable too.
		myIntent.putExtra("products", products);
		myIntent.putExtra("startIndex", position);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the about us activity
	 * @param caller Activity from which we are transitioning
	 */
	public static void showAboutCaltaRel(Activity caller) {
		Intent myIntent = new Intent(caller.getApplicationContext(), AboutActivity_.class);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the how to use activity
	 * @param caller Activity from which we are transitioning
	 */
	public static void showHowTo(Activity caller) {
		Intent myIntent = new Intent(caller.getApplicationContext(), HowToActivity_.class);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the feedback activity
	 * @param caller Activity from which we are transitioning
	 */
	public static void showFeedback(Activity caller) {
		Intent myIntent = new Intent(caller.getApplicationContext(), FeedbackActivity_.class);
		caller.startActivity(myIntent);
	}
	
	/**
	 * Transitions to the link info activity
	 * @param caller Activity from which we are transitioning
	 */
	public static void showLinkInfo(Activity caller) {
		Intent myIntent = new Intent(caller.getApplicationContext(), LinkInfoActivity_.class);
		caller.startActivity(myIntent);
	}
	
	
	/**
	 * Emails a product from any available application
	 * @param caller Activity from which we are transitioning
	 * @param product Product to email
	 */
	public static void showProductEmail(Activity caller, Product product) {
		 // Builds one explicit intent per share target, so the chooser lists only the allowed
		 // apps, each with its own message text.
		 final List<Intent> targetShareIntents=new ArrayList<Intent>();
         Intent shareIntent=new Intent();

         shareIntent.setAction(Intent.ACTION_SEND);
         shareIntent.setType("text/plain");
        
         List<ResolveInfo> resInfos = caller.getPackageManager().queryIntentActivities(shareIntent, 0);

            // If no app handles ACTION_SEND for text/plain, the method returns without starting
            // anything or telling the user.
            if(!resInfos.isEmpty()) {
            	System.out.println("Have package");
            	for( ResolveInfo resInfo : resInfos) {
            		String packageName=resInfo.activityInfo.packageName;

            		Log.i("Package Name", packageName);

            		// Substring matches, so any package containing one of these names is also
            		// excluded, including this app itself.
            		if(packageName.contains("com.caltarel.app") || packageName.contains("com.google.zxing.client.android") ||
            				packageName.contains("com.android.bluetooth") || packageName.contains("com.google.android.talk")) 
            			continue;

            			Intent intent = new Intent();
            			StringBuilder tBuilder = new StringBuilder();
            			// Pins the intent to this one activity, so it opens that app directly
            			// instead of resolving again.
            			intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
            			intent.setAction(Intent.ACTION_SEND);

            			intent.putExtra(Intent.EXTRA_SUBJECT, "Your new Shopping Sidekick!");
            			intent.setPackage(packageName);
                	
            			// The package matching "com.google.android.gm" gets an HTML body, passed
            			// as a Spanned from Html.fromHtml and typed message/html. Every other app
            			// gets plain text with the URL only, no product name.
            			if(packageName.contains("com.google.android.gm")) {	
            				tBuilder.append("Hi there,<br /><br />Check out what I'm tracking:<br /><br />");
            				tBuilder.append(product.name);
            				tBuilder.append("<br />");
            				// product.url is used twice, once as the link target and once as the
            				// visible text.
            				tBuilder.append(String.format("<a href='%s'>%s</a><br /><br />", product.url, product.url));
            				tBuilder.append("<br />");
            				tBuilder.append("I'm using CaltaRel to track product prices, so I’ll be the first to find out when a sale hits!");
            				tBuilder.append("<br />");
            				tBuilder.append("<a href='http://www.shoptracker.example'>Sign up for free</a>, and see what other deals the eggheads are cracking :)");
            				intent.setType("message/html");
            				intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(tBuilder.toString()));
            			} else {
            				tBuilder.append(product.url);
            				tBuilder.append("\n\nI'm using www.shoptracker.example to track product prices, so I’ll be the first to find out when a sale hits!");
            				intent.setType("text/plain");
            				intent.putExtra(android.content.Intent.EXTRA_TEXT, tBuilder.toString());
            			}

            			targetShareIntents.add(intent);
    				
            	}
            	if(!targetShareIntents.isEmpty()){
        			System.out.println("Have Intent");
                   // The first remaining intent becomes the chooser's main target, and the rest go
                   // in EXTRA_INITIAL_INTENTS so they all appear. If every app was filtered out,
                   // nothing starts.
                   Intent chooserIntent=Intent.createChooser(targetShareIntents.remove(0), "Share to");
                   chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
                   caller.startActivity(chooserIntent);
            	}
            }
	}
}
