/*
 * Sets up the search screen and forces three of its UI updates onto the main thread. onCreate
 * makes its own notifier current and registers with it, injects the search adapter and the
 * application object, runs the base onCreate and then sets the layout. That layout fires
 * onViewChanged, which finds the list, search field, layout, empty text and progress bar, hooks
 * the back button and list item clicks, and calls initListeners. showLoading, hideLoading and
 * showEmptyResults each post the base method to a main-looper Handler, so any thread may call
 * them, and the update is queued instead of being run within the call.
 */
package com.caltarel.app.activities.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_
    extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work always runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and app are injected before the base onCreate runs, so the base setup can
        // use them.
        adapter = SearchAdapter_.getInstance_(this);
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
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        searchview = ((SearchView) hasViews.findViewById(R.id.searchview));
        searchLayout = hasViews.findViewById(R.id.searchLayout);
        emptyView = ((TextView) hasViews.findViewById(R.id.emptyView));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        {
            // The back button is only given a click handler and is not kept in a field.
            View view = hasViews.findViewById(R.id.backButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.backButton();
                    }

                }
                );
            }
        }
        {
            // The list view is looked up a second time as an AdapterView so that an item click
            // listener can be attached.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listview));
            if (view!= null) {
                view.setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the clicked position is passed on; the row view and the item id are
                        // dropped.
                        SearchActivity_.this.listviewItemClicked(position);
                    }

                }
                );
            }
        }
        // Called after every field and handler is set, so initListeners can rely on the bound
        // views.
        initListeners();
    }

    @Override
    public void showLoading() {
        // Each call queues its own update, and updates run in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchActivity_.super.showLoading();
            }

        }
        );
    }

    @Override
    public void hideLoading() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchActivity_.super.hideLoading();
            }

        }
        );
    }

    @Override
    public void showEmptyResults(final boolean toHideList) {
        // The flag is final so that the posted Runnable can capture it, and the base method gets
        // the value it had when this method was called.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchActivity_.super.showEmptyResults(toHideList);
            }

        }
        );
    }

}
