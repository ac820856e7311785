/*
 * Wraps CustomEditText so it takes part in the AndroidAnnotations view-change notification. Every
 * constructor passes its arguments to the matching superclass constructor and then calls init_.
 * The build overloads finish construction by calling onFinishInflate, which makes code-created
 * fields behave like inflated ones.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomEditText_
    extends CustomEditText
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomEditText_(Context context) {
        super(context);
        init_();
    }

    public CustomEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomEditText_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CustomEditText build(Context context) {
        CustomEditText_ instance = new CustomEditText_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The alreadyInflated_ flag limits the notification to one per instance, while
        // super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this field's notifier and restores the previous one straight away,
        // so no global state changes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CustomEditText build(Context context, AttributeSet attrs) {
        CustomEditText_ instance = new CustomEditText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomEditText build(Context context, AttributeSet attrs, int defStyle) {
        CustomEditText_ instance = new CustomEditText_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
