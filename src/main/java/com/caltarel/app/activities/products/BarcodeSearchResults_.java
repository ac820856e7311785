/*
 * Subclass of BarcodeSearchResults that injects dependencies and intent extras, binds the results
 * list and its buttons, and moves two methods onto fixed threads. init_ runs before the base
 * onCreate, so the adapter, the application singleton and the products extra are already set when
 * the base onCreate runs. Setting the results layout afterwards fires onViewChanged, which binds
 * the list, wires the two track buttons and item clicks, and calls initUI. showMyProducts is
 * posted to the main looper, and trackProduct runs on the BackgroundExecutor.
 */
package com.caltarel.app.activities.products;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarcodeSearchResults_
    extends BarcodeSearchResults
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key under which the launching intent carries the serializable product list.
     */
    public final static String PRODUCTS_EXTRA = "products";
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_barcode_search_results);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter comes from BarcodeSearchAdapter_ with this activity as its context and is
        // set before the base onCreate.
        adapter = BarcodeSearchAdapter_.getInstance_(this);
        app = CaltaRelApplication_.getInstance();
        // Extras are read here, before the base onCreate, so products is filled by the time the
        // base code runs.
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
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves listView null, and the item listener below is then skipped too.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        {
            View view = hasViews.findViewById(R.id.trackButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BarcodeSearchResults_.this.trackButtonClicked();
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
                        BarcodeSearchResults_.this.trackPrivatelyButtonClicked();
                    }

                }
                );
            }
        }
        {
            // The list is looked up again as an AdapterView to attach the item listener.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listView));
            if (view!= null) {
                view.setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked adapter item is cast to SearchProduct, so an adapter whose
                        // items are another type throws ClassCastException here.
                        BarcodeSearchResults_.this.listViewItemClicked(((SearchProduct) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // initUI runs after listView and all listeners are in place.
        initUI();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves products unchanged rather than clearing it.
        if (extras_!= null) {
            if (extras_.containsKey(PRODUCTS_EXTRA)) {
                // The raw ArrayList cast accepts any serializable list, and a value of another
                // type under this key throws ClassCastException.
                products = ((ArrayList) extras_.getSerializable(PRODUCTS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read after setIntent so products follows the newest intent, and an intent
        // without the key keeps the old list.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showMyProducts() {
        // The base showMyProducts runs later on the main looper, so it may be triggered from the
        // worker thread used by trackProduct.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BarcodeSearchResults_.super.showMyProducts();
            }

        }
        );
    }

    @Override
    public void trackProduct(final boolean isPrivate) {
        // isPrivate is captured for the worker thread. The call returns at once, and errors go to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BarcodeSearchResults_.super.trackProduct(isPrivate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
