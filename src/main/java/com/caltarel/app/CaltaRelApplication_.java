/*
 * Subclass that keeps the running application in a static field, injects the preference store and
 * clipboard service, and posts showMessage to a main-looper handler so background callers can use
 * it. onCreate stores the instance and fills both fields before the base onCreate runs, so
 * getInstance returns null until then unless setForTesting supplied one.
 */
package com.caltarel.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltarel.app.common.CaltaRelPrefs_;

public final class CaltaRelApplication_
        extends CaltaRelApplication {
    private static CaltaRelApplication INSTANCE_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static CaltaRelApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(CaltaRelApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        myPrefs = new CaltaRelPrefs_(this);
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
    }

    @Override
    public void showMessage(final String message) {
        this.handler_.post(new Runnable() {
            @Override
            public void run() {
                CaltaRelApplication_.super.showMessage(message);
            }
        });
    }
}
