/*
 * Wraps CustomButton for the AndroidAnnotations view-change notification. The three constructors
 * match the standard view constructors and each ends in init_. The build factories construct an
 * instance and call onFinishInflate directly, so buttons created in code are notified exactly as
 * inflated ones are.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomButton_
    extends CustomButton
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomButton_(Context context) {
        super(context);
        init_();
    }

    public CustomButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CustomButton build(Context context) {
        CustomButton_ instance = new CustomButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call notifies listeners; repeated calls, such as one from build followed
        // by one from the framework, skip straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this button's notifier in and immediately back out, so the previously installed
        // notifier is active again when the constructor returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CustomButton build(Context context, AttributeSet attrs) {
        CustomButton_ instance = new CustomButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomButton build(Context context, AttributeSet attrs, int defStyle) {
        CustomButton_ instance = new CustomButton_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
