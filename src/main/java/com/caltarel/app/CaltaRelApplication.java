/*
 * Application object holding app-wide services. It initialises the shared image loader at start,
 * keeps the login token, username and two flags in the preference store, inspects and clears the
 * clipboard, builds API URLs and shows a centered custom toast. Screens reach it by injection.
 * Login state lives only in the preferences: updateUsernameToken sets it and logout empties it.
 */
package com.caltarel.app;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.caltarel.app.common.CustomTextView;
import com.caltarel.app.common.CaltaRelPrefs_;

import java.io.File;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class CaltaRelApplication extends Application {

    @SystemService
    ClipboardManager clipboardManager;

    @Pref
    CaltaRelPrefs_ myPrefs;

    @Override
    public void onCreate() {
        super.onCreate();

        // The loader is configured once here, before any screen requests images.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024 * 10)
                .discCacheFileCount(1000)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public void clearClipboard() {
        // Overwrites the clip with empty text, so checkClipboardForURL then returns null.
        ClipData clip = ClipData.newPlainText("", "");
        clipboardManager.setPrimaryClip(clip);
    }

    public String checkClipboardForURL() {
        if (clipboardManager.hasPrimaryClip()) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            CharSequence text = item.getText();
            if (text == null)
                return null;
            String str = text.toString();
            if (str.length() > 0) {
                if (URLUtil.isHttpUrl(str) || URLUtil.isHttpsUrl(str))
                    return str;
            }
        }
        return null;
    }

    public void updateUsernameToken(String aUsername, String aToken) {
        myPrefs.edit().token().put(aToken).apply();
        myPrefs.edit().username().put(aUsername).apply();
    }

    public void logout() {
        Session session = Session.getActiveSession();
        // Without an active Facebook session a fresh one is made, so its cached token can still be
        // cleared; a session that is already closed is left alone.
        if (session == null) {
            session = new Session(getBaseContext());
        }
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }

        // Emptying the token is what makes isLoggedIn report false afterwards.
        myPrefs.edit().token().put("").apply();
        myPrefs.edit().username().put("").apply();
    }

    public boolean isLoggedIn() {
        return myPrefs.token().get().length() > 0;
    }
    public String token() { return myPrefs.token().get(); }
    public String username() { return myPrefs.username().get(); }

    public boolean isTrackingPrivately() { return myPrefs.isTrackingPrivately().get(); }
    public void setIsTrackingPrivately(boolean val) {
        myPrefs.edit().isTrackingPrivately().put(val).apply();
    }

    public String getURL(String path) {
        // The base comes from the caltarel.api system property or the built-in default. The path
        // is appended as is, so callers pass forms like feedback/ with no leading slash.
        return (System.getProperty("caltarel.api", "https://api.backend.example/v1/") + path);
    }

    @UiThread
    public void showMessage(String message)
    {
        // A dark gray padded box with white, centered, size-18 text serves as a long toast at
        // screen center, offset 50 pixels down.
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        layout.setPadding(30, 30, 30, 30);

        CustomTextView tv = new CustomTextView(this);

        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setText(message);
        layout.addView(tv);

        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
    }

    public boolean isDataValid() {
        return myPrefs.isDataValid().get();
    }

    public void invalidateData(boolean isValid) {
        myPrefs.edit().isDataValid().put(isValid).apply();
    }
}
