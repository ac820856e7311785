/*
 * Adds view binding and state saving to the product detail fragment. onCreate restores product and
 * searchProduct from the saved bundle and registers for view-change callbacks. onCreateView keeps
 * the root view in contentView_, and onViewCreated fires the notifier so that onViewChanged finds
 * the views through that root, hooks the info button and calls updateUI. onDestroyView clears the
 * root and every view field, so none are held between one view lifecycle and the next.
 */
package com.caltarel.app.activities.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailFragment_
    extends ProductDetailFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment; set in onCreateView and nulled in onDestroyView, so it is
     * non-null only while a view exists.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so view lookups only work while
     * contentView_ is set.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is the detail layout
        // inflated, with attachToRoot false because the fragment manager adds the view to its
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_product_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the view fields means that stale views are not used if the
        // fragment outlives its view.
        contentView_ = null;
        productLabel = null;
        priceCurrentLabel = null;
        priceOriginalLabel = null;
        priceDropLabel = null;
        merchantLabel = null;
        image = null;
        imageRibbon = null;
        infoButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Restoring before registration and the base onCreate lets the base class already see the
        // saved product and searchProduct.
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match the ones read in restoreSavedInstanceState_; both values are
        // written even when null.
        bundle_.putSerializable("product", product);
        bundle_.putSerializable("searchProduct", searchProduct);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no saved bundle, so product and searchProduct keep whatever
        // values they already have.
        if (savedInstanceState == null) {
            return ;
        }
        product = ((Product) savedInstanceState.getSerializable("product"));
        searchProduct = ((SearchProduct) savedInstanceState.getSerializable("searchProduct"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set by onCreateView at this point, so onViewChanged's lookups
        // through findViewById succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        productLabel = ((TextView) hasViews.findViewById(R.id.productLabel));
        priceCurrentLabel = ((TextView) hasViews.findViewById(R.id.priceCurrentLabel));
        priceOriginalLabel = ((TextView) hasViews.findViewById(R.id.priceOriginalLabel));
        priceDropLabel = ((TextView) hasViews.findViewById(R.id.priceDropLabel));
        merchantLabel = ((TextView) hasViews.findViewById(R.id.merchantLabel));
        image = ((ImageView) hasViews.findViewById(R.id.image));
        imageRibbon = ((ImageView) hasViews.findViewById(R.id.imageRibbon));
        infoButton = ((ImageButton) hasViews.findViewById(R.id.infoButton));
        {
            // The click handler is attached only when the layout contains the info button.
            View view = hasViews.findViewById(R.id.infoButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProductDetailFragment_.this.infoButton();
                    }

                }
                );
            }
        }
        // Runs last, once the labels, images and info button are bound, so updateUI works on the
        // current views.
        updateUI();
    }

}
