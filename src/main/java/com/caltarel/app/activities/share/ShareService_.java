/*
 * Completes ShareService by filling in its application reference at creation and by moving both
 * toast methods onto the main thread. Each call posts the base implementation to a handler on the
 * main looper, so the methods may be called from any thread and return before the toast is shown.
 */
package com.caltarel.app.activities.share;

import android.os.Handler;
import android.os.Looper;

import com.caltarel.app.CaltaRelApplication_;

public final class ShareService_
    extends ShareService
{

    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * app is injected before the base onCreate, which reads it straight away.
     */
    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        app = CaltaRelApplication_.getInstance();
    }

    @Override
    public void showToastNeedToLogin() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ShareService_.super.showToastNeedToLogin();
            }

        }
        );
    }

    @Override
    public void showToastAdded() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ShareService_.super.showToastAdded();
            }

        }
        );
    }

}
