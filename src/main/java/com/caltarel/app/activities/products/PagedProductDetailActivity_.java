/*
 * Sets up the paged product detail screen by wiring views, click handlers, intent extras and menu
 * actions into the base activity. onCreate makes this activity's notifier current and registers
 * with it, injects the application object and the extras, runs the base onCreate and then sets the
 * layout. Each setContentView overload fires the notifier, which calls onViewChanged to find the
 * pager and three buttons, attach their click handlers and call bindAdapter. Extras are read
 * before the base onCreate and read again whenever setIntent replaces the intent. For menu items
 * the base class is asked first, and the email action is handled here.
 */
package com.caltarel.app.activities.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;
import com.caltarel.app.models.Product;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagedProductDetailActivity_
    extends PagedProductDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; it only calls back the listeners that registered while it was the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Intent extra keys that callers use to pass the product list and the index of the page shown
     * first.
     */
    public final static String PRODUCTS_EXTRA = "products";
    public final static String START_INDEX_EXTRA = "startIndex";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the registration in init_ land on it; the previous one
        // is restored afterwards so objects created later are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so bindAdapter runs only after products,
        // startIndex and the base onCreate are all done.
        setContentView(R.layout.activity_paged_product_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CaltaRelApplication_.getInstance();
        // Reading extras here, before the base onCreate, lets the base setup already see products
        // and startIndex.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views exist only once the layout is set, so each overload notifies after calling the
        // base method.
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
        menuInflater.inflate(R.menu.menu_product_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no view with that id, and the field is then
        // left null.
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        buyButton = ((Button) hasViews.findViewById(R.id.buyButton));
        previousButton = ((ImageButton) hasViews.findViewById(R.id.previousButton));
        nextButton = ((ImageButton) hasViews.findViewById(R.id.nextButton));
        {
            View view = hasViews.findViewById(R.id.nextButton);
            // With no such view, no click handler is attached and the rest of the binding goes on.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PagedProductDetailActivity_.this.nextButton();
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
                        PagedProductDetailActivity_.this.previousButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.buyButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PagedProductDetailActivity_.this.buyButton();
                    }

                }
                );
            }
        }
        // Called last, so the pager, the buttons and their handlers are all in place before the
        // adapter is bound.
        bindAdapter();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent has no extras; products and startIndex then keep
        // their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PRODUCTS_EXTRA)) {
                // The stored Serializable is cast to ArrayList<Product>; if the key is absent, the
                // field is left unchanged.
                products = ((ArrayList<Product> ) extras_.getSerializable(PRODUCTS_EXTRA));
            }
            if (extras_.containsKey(START_INDEX_EXTRA)) {
                startIndex = extras_.getInt(START_INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so that products and startIndex follow the newly set intent; nothing here
        // rebinds the adapter.
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance, and a true result from it ends handling here.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_email) {
            sendProduct();
            return true;
        }
        // Returning false lets the framework keep dispatching an item that neither the base class
        // nor this method handled.
        return false;
    }

}
