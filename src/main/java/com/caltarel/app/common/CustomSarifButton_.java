/*
 * Wraps CustomSarifButton for the AndroidAnnotations view-change notification. Its three
 * constructors mirror the standard view constructors, and each calls init_ after the superclass
 * has finished. The static build methods construct an instance and call onFinishInflate on it, so
 * buttons made in code get the same single notification as those inflated from a layout.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomSarifButton_
    extends CustomSarifButton
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomSarifButton_(Context context) {
        super(context);
        init_();
    }

    public CustomSarifButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomSarifButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CustomSarifButton build(Context context) {
        CustomSarifButton_ instance = new CustomSarifButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Notifies listeners only on the first call for this instance; later calls go straight to
        // the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Puts this button's notifier in place and then reinstates the one that was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CustomSarifButton build(Context context, AttributeSet attrs) {
        CustomSarifButton_ instance = new CustomSarifButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomSarifButton build(Context context, AttributeSet attrs, int defStyle) {
        CustomSarifButton_ instance = new CustomSarifButton_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
