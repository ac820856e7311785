/*
 * Builds a search result cell: the constructor registers the cell with its own notifier. The first
 * onFinishInflate call inflates the cell layout into this view and fires onViewChanged, which
 * binds the name, image, price and merchant views. build creates an instance and calls
 * onFinishInflate itself, because a view constructed in code does not get that callback from
 * layout inflation.
 */
package com.caltarel.app.activities.search;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchItemView_
    extends SearchItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set true on the first onFinishInflate so that the layout is inflated and bound only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchItemView_(Context context) {
        super(context);
        init_();
    }

    public static SearchItemView build(Context context) {
        SearchItemView_ instance = new SearchItemView_(context);
        // Calling onFinishInflate here inflates and binds the cell's child views before the
        // instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout and injects the views on the first call only; later calls just reach the
     * base class.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this view.
            inflate(getContext(), R.layout.cell_search_result, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current only for the registration, and the previous one is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameLabel = ((TextView) hasViews.findViewById(R.id.nameLabel));
        image = ((ImageView) hasViews.findViewById(R.id.image));
        priceLabel = ((TextView) hasViews.findViewById(R.id.priceLabel));
        // A label or image that the layout lacks leaves its field null.
        merchantLabel = ((TextView) hasViews.findViewById(R.id.merchantLabel));
    }

}
