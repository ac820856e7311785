/*
 * Subclass of MyProductsActivity that binds the product list screen, handles its options menu and
 * moves several methods onto fixed threads. Before the base onCreate, init_ registers the activity
 * on its own notifier and injects the adapter, application singleton and a preferences instance.
 * Setting the layout afterwards fires onViewChanged, which binds the swipe list, pull-to-refresh
 * layout, progress bar, copy view, URL text and empty image, wires two buttons and calls
 * initProducts. UI methods are posted to the main looper, with removeCopyView delayed, while
 * searchBarcode runs on the BackgroundExecutor.
 */
package com.caltarel.app.activities.products;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;
import com.caltarel.app.common.CaltaRelPrefs_;
import com.fortysevendeg.swipelistview.SwipeListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class MyProductsActivity_
    extends MyProductsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only during init_ and the base onCreate, and then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_products);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = MyProductsAdapter_.getInstance_(this);
        app = CaltaRelApplication_.getInstance();
        // A new preferences object is created for each activity instance before the base onCreate
        // runs.
        myPrefs = new CaltaRelPrefs_(this);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The main menu is inflated before the base call, so the base can add to or adjust it.
        menuInflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeListView = ((SwipeListView) hasViews.findViewById(R.id.swipeListView));
        pullLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.pullLayout));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        // copyView is kept as a plain View and is not cast to a widget type.
        copyView = hasViews.findViewById(R.id.copyView);
        urlTextView = ((TextView) hasViews.findViewById(R.id.urlTextView));
        emptyView = ((ImageView) hasViews.findViewById(R.id.emptyView));
        {
            View view = hasViews.findViewById(R.id.trackButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProductsActivity_.this.trackButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.debugButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProductsActivity_.this.debugButton();
                    }

                }
                );
            }
        }
        // initProducts runs only after every field and button handler above has been bound.
        initProducts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first, and the ids below are checked only when it
        // returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        // Each matched id runs its action and returns true to mark the selection as consumed.
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_camera) {
            cameraClicked();
            return true;
        }
        if (itemId_ == R.id.action_debug) {
            linksInfo();
            return true;
        }
        if (itemId_ == R.id.action_search) {
            searchClicked();
            return true;
        }
        if (itemId_ == R.id.action_howto) {
            howToClicked();
            return true;
        }
        if (itemId_ == R.id.action_info) {
            infoClicked();
            return true;
        }
        if (itemId_ == R.id.action_feedback) {
            feedbackClicked();
            return true;
        }
        if (itemId_ == R.id.action_logout) {
            logoutClicked();
            return true;
        }
        // Ids not listed fall through as unhandled.
        return false;
    }

    @Override
    public void showEmptyList(final boolean toShow) {
        // toShow is captured so the base method gets it later on the main looper.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductsActivity_.super.showEmptyList(toShow);
            }

        }
        );
    }

    @Override
    public void showWelcomeMessage() {
        // Like the other posted methods, this defers the base call until the current main-thread
        // message is done.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductsActivity_.super.showWelcomeMessage();
            }

        }
        );
    }

    @Override
    public void checkClipboard() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductsActivity_.super.checkClipboard();
            }

        }
        );
    }

    @Override
    public void removeCopyView() {
        // The base removeCopyView runs 15000 ms (15 seconds) later on the main looper. Each call
        // schedules its own removal, and nothing here cancels an earlier one.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                MyProductsActivity_.super.removeCopyView();
            }

        }
        , 15000);
    }

    @Override
    public void showLoading(final boolean loading) {
        // The posted call lets worker code such as searchBarcode toggle the progress display on
        // the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductsActivity_.super.showLoading(loading);
            }

        }
        );
    }

    @Override
    public void searchBarcode(final String type, final String barcode) {
        // The barcode search runs on a worker thread with type and barcode captured. The caller
        // returns at once, and throwables go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProductsActivity_.super.searchBarcode(type, barcode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
