/*
 * Subclass of MyProductSwipableItem that builds a swipeable product row in code. The constructor
 * registers the item on its own notifier. build calls onFinishInflate, which inflates the row
 * layout once and notifies, so that onViewChanged binds seven image and text views and wires the
 * product, share and delete buttons to the matching base methods. reloadListView is reposted to
 * the main looper, and deleteCurrentProduct runs on the BackgroundExecutor.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProductSwipableItem_
    extends MyProductSwipableItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public MyProductSwipableItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The returned item is already inflated and bound. Using only the constructor leaves every
     * view field null until onFinishInflate runs.
     */
    public static MyProductSwipableItem build(Context context) {
        MyProductSwipableItem_ instance = new MyProductSwipableItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout and injects the views on the first call only; later calls just reach the
     * base class.
     */
    @Override
    public void onFinishInflate() {
        // alreadyInflated_ guards against adding a second copy of the row layout if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_my_product_swipe, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens with this item's notifier current, and the earlier notifier is
        // restored straight after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast expects the widget type shown. A missing id yields null, and a different type
        // throws ClassCastException.
        image = ((ImageView) hasViews.findViewById(R.id.image));
        imageRibbon = ((ImageView) hasViews.findViewById(R.id.imageRibbon));
        nameLabel = ((TextView) hasViews.findViewById(R.id.nameLabel));
        priceLabel = ((TextView) hasViews.findViewById(R.id.priceLabel));
        priceOrginalLabel = ((TextView) hasViews.findViewById(R.id.priceOrginalLabel));
        priceDropLabel = ((TextView) hasViews.findViewById(R.id.priceDropLabel));
        merchantLabel = ((TextView) hasViews.findViewById(R.id.merchantLabel));
        {
            // Each of the three buttons gets a handler only if its id exists in the row layout.
            View view = hasViews.findViewById(R.id.btnProduct);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProductSwipableItem_.this.btnProduct();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnShare);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProductSwipableItem_.this.btnShare();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnDelete);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyProductSwipableItem_.this.btnDelete();
                    }

                }
                );
            }
        }
    }

    @Override
    public void reloadListView() {
        // Reloading is deferred to the main looper, so it can follow work done on a worker thread
        // such as deleteCurrentProduct.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyProductSwipableItem_.super.reloadListView();
            }

        }
        );
    }

    @Override
    public void deleteCurrentProduct() {
        // Deletion runs on a worker thread and returns at once. Any throwable is forwarded to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyProductSwipableItem_.super.deleteCurrentProduct();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
