/*
 * Runs the share overlay screen: onCreate injects the application object, runs the base onCreate
 * and sets the layout. Setting the layout fires onViewChanged, which binds the overlay and the
 * private button and attaches click handlers to the overlay and three buttons. Six UI methods post
 * their base method to a main-looper Handler; removeShareUI waits 10000 ms and showButtonsDelayed
 * waits 1000 ms before running, and the other four run when the looper reaches them. track runs
 * its base method on a BackgroundExecutor thread, from which those posting UI methods can be
 * called.
 */
package com.caltarel.app.activities.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_
    extends ShareActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper Handler that every UI wrapper posts to, immediately or after a delay.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The base onCreate posts its @UiThread calls, so they run after setContentView has bound the
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_share_overlay);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application object is injected before the base onCreate so that the base setup can
        // use it.
        app = CaltaRelApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The overlay is kept in a field and also gets its own click handler below.
        shareOverlay = hasViews.findViewById(R.id.shareOverlay);
        btnPrivate = ((ImageButton) hasViews.findViewById(R.id.btnPrivate));
        {
            View view = hasViews.findViewById(R.id.shareOverlay);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareActivity_.this.shareOverlay();
                    }

                }
                );
            }
        }
        {
            // btnCaltaRel and btnSend are only given click handlers and are not stored in fields.
            View view = hasViews.findViewById(R.id.btnCaltaRel);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareActivity_.this.btnCaltaRel();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnSend);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareActivity_.this.btnSend();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnPrivate);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareActivity_.this.btnPrivate();
                    }

                }
                );
            }
        }
    }

    @Override
    public void removeShareUI() {
        // The base removal runs 10000 ms (10 s) later on the main thread; each call queues its own
        // removal, and nothing here cancels it.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.removeShareUI();
            }

        }
        , 10000);
    }

    @Override
    public void showToastNeedToLogin() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.showToastNeedToLogin();
            }

        }
        );
    }

    @Override
    public void showToastAdded() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.showToastAdded();
            }

        }
        );
    }

    @Override
    public void showButtons(final boolean toShow) {
        // The flag is captured as final, so the posted update uses the value passed in at call
        // time.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.showButtons(toShow);
            }

        }
        );
    }

    @Override
    public void showButtonsDelayed() {
        // The base method is run 1000 ms after this call, on the main thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.showButtonsDelayed();
            }

        }
        , 1000);
    }

    @Override
    public void updatePrivateButtonState() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.updatePrivateButtonState();
            }

        }
        );
    }

    @Override
    public void track() {
        // The base tracking runs off the main thread, and this method returns at once without
        // waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareActivity_.super.track();
                } catch (Throwable e) {
                    // A Throwable thrown by track is handed to the default uncaught-exception
                    // handler, so it is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
