/*
 * A started service that, if the user is logged in, floats two buttons over other apps as separate
 * system windows: "Track Privately" at the left edge and "Track" at the right edge, both
 * vertically centred. Tapping either button shows the added toast and stops the service, and
 * onDestroy then removes the windows. When the user is logged out, it shows a login toast and
 * stops without creating any windows. Toasts are raised through @UiThread methods with the
 * application context.
 */
package com.caltarel.app.activities.share;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.CustomButton;
import com.caltarel.app.common.CustomSarifButton_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class ShareService  extends Service {
    @App CaltaRelApplication app;

    CustomButton btnTrack;
    Button btnTrackPrivately;
    WindowManager.LayoutParams params;
    private ImageView chatHead;
    private WindowManager windowManager;
    Animation aniFadeIn;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // When logged out, no button is created, so both fields stay null and onDestroy removes
        // nothing.
        if(!app.isLoggedIn()) {
            showToastNeedToLogin();
            stopSelf();
        }
        else {
            // The private button is built through the annotation factory, while the plain track
            // button is constructed directly.
            btnTrackPrivately = CustomSarifButton_.build(this);
            btnTrackPrivately.setBackgroundColor(getResources().getColor(R.color.blue));
            btnTrackPrivately.setText("Track Privately");
            btnTrackPrivately.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("share me", "track privately");
                    showToastAdded();
                    stopSelf();
                }
            });

            WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                    // Shrink the window to wrap the content rather than filling the screen
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    // Display it on top of other application windows
                    WindowManager.LayoutParams.TYPE_PHONE,
                    // Don't let it grab the input focus
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    // Make the underlying application window visible through any transparent parts
                    PixelFormat.TRANSLUCENT);
            // Pinned to the left edge and centred vertically. The track button below mirrors this
            // on the right.
            p.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

            // Adds the button as its own window, separate from any activity.
            windowManager.addView(btnTrackPrivately, p);

            btnTrack = new CustomButton(this);
            btnTrack.setBackgroundColor(getResources().getColor(R.color.green));
            btnTrack.setText("Track");
            btnTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("share me", "track");
                    showToastAdded();
                    stopSelf();
                }
            });

            // A second LayoutParams object is built for the right-hand window instead of reusing
            // p.
            p = new WindowManager.LayoutParams(
                    // Shrink the window to wrap the content rather than filling the screen
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    // Display it on top of other application windows
                    WindowManager.LayoutParams.TYPE_PHONE,
                    // Don't let it grab the input focus
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    // Make the underlying application window visible through any transparent parts
                    PixelFormat.TRANSLUCENT);
            p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            windowManager.addView(btnTrack, p);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each window is removed only if its button was created, which covers the logged-out path.
        if (btnTrackPrivately != null)
            windowManager.removeView(btnTrackPrivately);
        if (btnTrack != null)
            windowManager.removeView(btnTrack);
    }

    @UiThread
    void showToastNeedToLogin() {
        // The application context lets the long toast remain after the service has stopped.
        Toast.makeText(getApplicationContext(), "Please Login to CaltaRel.", Toast.LENGTH_LONG).show();
    }

    @UiThread
    void showToastAdded() {
        Toast.makeText(getApplicationContext(), "Product added to CaltaRel.", Toast.LENGTH_LONG).show();
    }
}
