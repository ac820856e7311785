/*
 * Wraps CustomBoldTextView so it joins the AndroidAnnotations view-change notification. Each of
 * the three constructors mirrors a standard view constructor and then runs init_. The static build
 * factories create an instance and call onFinishInflate themselves, so a view made in code gets
 * the same one-time notification as one inflated from XML.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomBoldTextView_
    extends CustomBoldTextView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomBoldTextView_(Context context) {
        super(context);
        init_();
    }

    public CustomBoldTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomBoldTextView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CustomBoldTextView build(Context context) {
        CustomBoldTextView_ instance = new CustomBoldTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes notifyViewChanged run at most once per instance, even if onFinishInflate
        // is reached from both build and the framework; the superclass call still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier and then restores whatever was installed before,
        // leaving the shared notifier state unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CustomBoldTextView build(Context context, AttributeSet attrs) {
        CustomBoldTextView_ instance = new CustomBoldTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomBoldTextView build(Context context, AttributeSet attrs, int defStyle) {
        CustomBoldTextView_ instance = new CustomBoldTextView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
