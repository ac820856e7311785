/*
 * Screen where a user types feedback and sends it, with their stored token, as JSON to the
 * feedback endpoint off the main thread. The button handler drops empty text and the background
 * method posts the request. A successful response opens a thanks dialog on the UI thread, and its
 * button closes the screen.
 */
package com.caltarel.app.activities.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.BasicActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BasicActivity {
    @App CaltaRelApplication app;

    @ViewById EditText textView;

    @AfterViews void setUpUI() {
        initCustomTitle();
    }

    @Click
    void btnSubmit() {
        // Empty text is ignored silently, with no request and no message.
        String message = textView.getText().toString();
        if (message.length() > 0)
            submitFeedback(message);
    }

    @Background
    void submitFeedback(String message) {
        // The body holds token and message, and the token is whatever the last login stored in the
        // preferences.
        JsonObject json = new JsonObject();
        json.addProperty("token", app.token());
        json.addProperty("message", message);

        Ion.with(getApplicationContext(), app.getURL("feedback/"))
                .setJsonObjectBody(json)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    // The thanks dialog is shown only when the request succeeded. A failure keeps
                    // the activity and its text open, so the user can send again.
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A non-null result counts as success whatever its content, which is only
                        // logged.
                        if (result != null) {
                            Log.d("submitFeedback", result);
                            showThanks();
                        } else {
                            e.printStackTrace();
                            app.showMessage("Error sending feedback... Please try again.");
                        }
                    }
                });
    }

    @UiThread
    void showThanks() {
        AlertDialog.Builder alertDB = new AlertDialog.Builder(this);
        alertDB.setTitle("Thanks!");
        alertDB.setMessage("We look forward to reading your note.");
        // DONE dismisses the dialog and then finishes the activity, returning to the previous
        // screen.
        alertDB.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alertDialog = alertDB.create();
        alertDialog.show();
    }
}
