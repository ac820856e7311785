/*
 * Wraps CustomTextView so it joins the AndroidAnnotations view-change notification. Each
 * constructor delegates to the matching superclass constructor and then runs init_. The build
 * factories call onFinishInflate after constructing an instance, so text views made in code are
 * notified once, just like inflated ones.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomTextView_
    extends CustomTextView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomTextView_(Context context) {
        super(context);
        init_();
    }

    public CustomTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomTextView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CustomTextView build(Context context) {
        CustomTextView_ instance = new CustomTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards the notification so it fires once per instance no matter how many times
        // onFinishInflate is called.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Replaces the shared notifier with this view's own and then puts the previous one back,
        // leaving it as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CustomTextView build(Context context, AttributeSet attrs) {
        CustomTextView_ instance = new CustomTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomTextView build(Context context, AttributeSet attrs, int defStyle) {
        CustomTextView_ instance = new CustomTextView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
