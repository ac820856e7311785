/*
 * Sets up the single product detail screen. onCreate makes its own notifier current and registers
 * with it, runs the base onCreate and then sets the layout. Each setContentView overload fires the
 * notifier, and the resulting onViewChanged finds the product labels, images and buy button,
 * attaches the buy click handler and finishes with initProduct.
 */
package com.caltarel.app.activities.products;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailActivity_
    extends ProductDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier around init_ and the base onCreate makes the
        // registration attach to it; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the base onCreate means initProduct runs only once the base
        // setup has finished.
        setContentView(R.layout.activity_product_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after the base call so that onViewChanged can find views from the new layout.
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
        // Each lookup yields null if the layout lacks the id, which leaves that field null.
        productLabel = ((TextView) hasViews.findViewById(R.id.productLabel));
        priceCurrentLabel = ((TextView) hasViews.findViewById(R.id.priceCurrentLabel));
        priceOriginalLabel = ((TextView) hasViews.findViewById(R.id.priceOriginalLabel));
        priceDropLabel = ((TextView) hasViews.findViewById(R.id.priceDropLabel));
        merchantLabel = ((TextView) hasViews.findViewById(R.id.merchantLabel));
        image = ((ImageView) hasViews.findViewById(R.id.image));
        imageRibbon = ((ImageView) hasViews.findViewById(R.id.imageRibbon));
        buyButton = ((Button) hasViews.findViewById(R.id.buyButton));
        {
            View view = hasViews.findViewById(R.id.buyButton);
            // The buy handler is attached only when the button exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProductDetailActivity_.this.buyButton();
                    }

                }
                );
            }
        }
        // Runs after every view field is set, so initProduct can fill the labels and images.
        initProduct();
    }

}
