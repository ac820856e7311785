/*
 * Subclass of BarcodeSearchHeaderCell that builds the barcode results header in code. The
 * constructor registers the cell on its own notifier. build calls onFinishInflate, which inflates
 * the header layout once and notifies, so that onViewChanged binds the image, product text and
 * button and wires the button's click to button(). updateUI is always reposted to the main looper.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarcodeSearchHeaderCell_
    extends BarcodeSearchHeaderCell
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public BarcodeSearchHeaderCell_(Context context) {
        super(context);
        init_();
    }

    /**
     * The returned cell is already inflated and bound. The constructor alone leaves the fields
     * null.
     */
    public static BarcodeSearchHeaderCell build(Context context) {
        BarcodeSearchHeaderCell_ instance = new BarcodeSearchHeaderCell_(context);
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
            inflate(getContext(), R.layout.cell_barcode_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the notifier only around registration ties the listener to this cell without
        // disturbing the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        productTextView = ((TextView) hasViews.findViewById(R.id.productTextView));
        // The button is stored as a field and looked up again below to attach the click handler.
        // If the id is absent, the field is null and no handler is set.
        button = ((Button) hasViews.findViewById(R.id.button));
        {
            View view = hasViews.findViewById(R.id.button);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Clicks are routed to the base class's button() method.
                        BarcodeSearchHeaderCell_.this.button();
                    }

                }
                );
            }
        }
    }

    @Override
    public void updateUI() {
        // Posting defers the base updateUI until the main looper runs it, so it can be called from
        // a worker thread but finishes after the caller returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BarcodeSearchHeaderCell_.super.updateUI();
            }

        }
        );
    }

}
