/*
 * Sets up the search result detail screen, which pages through products and offers tracking and
 * buying. onCreate injects the application object and the startIndex and products extras before
 * the base onCreate, then sets the layout. That layout fires onViewChanged, which binds the pager,
 * buttons and progress bar, attaches four click handlers and calls bindAdapter. Four UI methods
 * post the base method to a main-looper Handler, while trackProduct runs its base method on a
 * BackgroundExecutor thread. Because those UI methods post to the main looper, they may be called
 * from that background thread.
 */
package com.caltarel.app.activities.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchDetailActivity_
    extends SearchDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Intent extra keys for the index of the first product shown and for the product list.
     */
    public final static String START_INDEX_EXTRA = "startIndex";
    public final static String PRODUCTS_EXTRA = "products";
    /**
     * Main-looper Handler that the UI wrapper methods post to.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only during init_ and the base onCreate, so the
        // registration attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so bindAdapter sees the injected extras.
        setContentView(R.layout.activity_search_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CaltaRelApplication_.getInstance();
        // The extras are read before the base onCreate so that the base setup can use products and
        // startIndex.
        injectExtras_();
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
        menuInflater.inflate(R.menu.search_results, menu);
        // The base method's result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        previousButton = ((ImageButton) hasViews.findViewById(R.id.previousButton));
        nextButton = ((ImageButton) hasViews.findViewById(R.id.nextButton));
        // trackingButton is bound to a field but gets no click handler here.
        trackingButton = ((ImageButton) hasViews.findViewById(R.id.trackingButton));
        trackButton = ((Button) hasViews.findViewById(R.id.trackButton));
        trackPrivatelyButton = ((Button) hasViews.findViewById(R.id.trackPrivatelyButton));
        // Views missing from the layout leave their fields null, and the matching click handlers
        // are skipped.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        {
            View view = hasViews.findViewById(R.id.nextButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchDetailActivity_.this.nextButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.previousButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchDetailActivity_.this.previousButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.trackButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchDetailActivity_.this.trackButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.trackPrivatelyButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchDetailActivity_.this.trackPrivatelyButton();
                    }

                }
                );
            }
        }
        // Called after all views and handlers are bound, so the pager exists when the adapter is
        // attached.
        bindAdapter();
    }

    private void injectExtras_() {
        // An intent without extras leaves startIndex and products unchanged, and so does a missing
        // key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(START_INDEX_EXTRA)) {
                startIndex = extras_.getInt(START_INDEX_EXTRA);
            }
            if (extras_.containsKey(PRODUCTS_EXTRA)) {
                // The Serializable under the products key is cast to ArrayList<Product>.
                products = ((ArrayList<Product> ) extras_.getSerializable(PRODUCTS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; the pager is not rebound here.
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles an item first; only items it rejects are checked against the buy
        // action.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_buy) {
            buyClicked();
            return true;
        }
        // False lets the framework go on dispatching items that nobody here handled.
        return false;
    }

    @Override
    public void updateTrackingButtons(final SearchProduct product) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchDetailActivity_.super.updateTrackingButtons(product);
            }

        }
        );
    }

    @Override
    public void showLoading(final boolean toShow) {
        // Each call posts a separate update, and updates apply in posting order, so the last call
        // posted decides the final visibility.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchDetailActivity_.super.showLoading(toShow);
            }

        }
        );
    }

    @Override
    public void hideTrackingButtons() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchDetailActivity_.super.hideTrackingButtons();
            }

        }
        );
    }

    @Override
    public void showTrackingImage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchDetailActivity_.super.showTrackingImage();
            }

        }
        );
    }

    @Override
    public void trackProduct(final boolean isPrivate) {
        // The base tracking work runs off the main thread, and this method returns before that
        // work starts or ends.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchDetailActivity_.super.trackProduct(isPrivate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
