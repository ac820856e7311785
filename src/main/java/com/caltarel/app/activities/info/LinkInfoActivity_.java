/*
 * Subclass of LinkInfoActivity that sets the link-info layout after the base onCreate has run.
 * Unlike the other screens it registers no listener of its own. Notifying its notifier after each
 * setContentView therefore reaches only listeners that registered while that notifier was current
 * during the base onCreate.
 */
package com.caltarel.app.activities.info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.caltarel.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinkInfoActivity_
    extends LinkInfoActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier stays current only for init_ and the base onCreate, and then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is applied after base setup, and it goes through the overridden
        // setContentView so the notifier fires.
        setContentView(R.layout.activity_link_info);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

}
