/*
 * Receives plain text shared from another app, treats the whole text as a product URL and posts it
 * to the tracks endpoint from a background thread. The overlay starts hidden. The request callback
 * decides whether it appears and when the activity closes. The overlay's buttons close the
 * activity, open the welcome screen, email the shared url or toggle the app-wide private-tracking
 * setting. The url field is set once from the intent and then read by both the request and the
 * email button.
 */
package com.caltarel.app.activities.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.activities.welcome.WelcomeActivity_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share_overlay)
public class ShareActivity extends Activity {
    /**
     * Application object that supplies the token, the endpoint URL, the message display and the
     * private-tracking setting.
     */
    @App CaltaRelApplication app;
    @ViewById View shareOverlay;
    @ViewById ImageButton btnPrivate;

    /**
     * Holds the full shared text. It is assigned only in handleSendText, so it stays null when no
     * text arrives.
     */
    String url;
    boolean testBool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatePrivateButtonState();

        // The overlay stays hidden until a request succeeds.
        showButtons(false);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only SEND intents of type text/plain start a request. Any other action or type leaves
        // the activity open with the overlay hidden.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            }
        }
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Without EXTRA_TEXT no request is made.
        if (sharedText != null) {
            url = sharedText;
            track();
        }
    }

    /**
     * Finishes the activity 10000 ms after it is scheduled.
     */
    @UiThread(delay=10000)
    void removeShareUI() {
        finish();
    }

    @Background
    void track() {
        JsonObject json = new JsonObject();
        json.addProperty("token", app.token());

        JsonObject jsonProduct = new JsonObject();
        jsonProduct.addProperty("url", url);

        JsonArray jsonProducts = new JsonArray();
        jsonProducts.add(jsonProduct);
        json.add("products", jsonProducts);

        String tURL = app.getURL("tracks/");
        Log.d("ShareActivity", tURL);
        Log.d("ShareActivity", jsonProducts.toString());
        Ion.with(this, tURL).setJsonObjectBody(json)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On success, the toast shows at once, the overlay appears after 1 s and
                        // the activity finishes after 10 s. On failure an error message shows and
                        // the activity finishes at once, with the overlay still hidden.
                        if(result != null) {
                            Log.d("ShareActivity", result);
                            showToastAdded();
                            showButtonsDelayed();
                            removeShareUI();
                        }
                        else {
                            e.printStackTrace();
                            app.showMessage("Error tracking product... Please try again.");
                            finish();
                        }
                    }
                });
    }

    @UiThread
    void showToastNeedToLogin() {
        app.showMessage("Please Login to CaltaRel.");
    }

    @UiThread
    void showToastAdded() {
        app.showMessage("Got it.  We'll let you know \nwhen the price drops.");
    }

    @UiThread
    void showButtons(boolean toShow) {
        if(toShow) {
            shareOverlay.setVisibility(View.VISIBLE);
        }
        else {
            shareOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread(delay=1000)
    void showButtonsDelayed() {
        shareOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the overlay closes the activity before the 10 s timer does.
     */
    @Click void shareOverlay() {
        finish();
    }

    @Click void btnCaltaRel() {
        // Opens the welcome screen, then finishes this activity so that Back does not return to
        // it.
        Intent intent = new Intent(this, WelcomeActivity_.class);
        startActivity(intent);
        finish();
    }

    @Click void btnSend() {
        // The url is HTML-escaped and inserted twice, once as the link target and once as its text.
        String emailText = String.format("<a href='%s'>%s</a><br /><br />", TextUtils.htmlEncode(url), TextUtils.htmlEncode(url));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The chooser lets the user pick the email app each time.
        sendIntent.setType("message/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your new Shopping Sidekick!");
        // Html.fromHtml turns the markup into styled text, so apps that read styled text show the
        // links.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Hi there,<br /><br />Check out what I'm tracking:<br /><br /><br />" + emailText + "<br />I'm using CaltaRel to track product prices, so I\u2019ll be the first to find out when a sale hits!<br /><a href='http://www.pricewatch.example'>Sign up for free</a>, and see what other deals the eggheads are cracking :)"));
        startActivity(Intent.createChooser(sendIntent, "Send Email"));
    }

    @Click void btnPrivate() {
        // The icon is refreshed from the current setting, and the setting is flipped after that.
        updatePrivateButtonState();
        app.setIsTrackingPrivately(!app.isTrackingPrivately());
    }

    @UiThread void updatePrivateButtonState() {
        // The locked icon shows when private tracking is on, and the unlocked icon otherwise.
        if(app.isTrackingPrivately()) {
            btnPrivate.setImageDrawable(getResources().getDrawable(R.drawable.btn_browser_locked));
        }
        else {
            btnPrivate.setImageDrawable(getResources().getDrawable(R.drawable.btn_browser_unlocked));
        }
    }
}
