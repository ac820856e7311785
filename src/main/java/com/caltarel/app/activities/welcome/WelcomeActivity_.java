/*
 * Wires WelcomeActivity in the same notifier order as the other screens. Before the base onCreate
 * it registers for view changes and sets the preferences and application fields; after it, the
 * layout is set, which triggers onViewChanged. There the pager, indicator and skip button are
 * bound, the skip button's clicks go to skipButton(), and bindAdapter runs last with every view in
 * place.
 */
package com.caltarel.app.activities.welcome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.caltarel.app.CaltaRelApplication_;
import com.caltarel.app.R;
import com.caltarel.app.common.CaltaRelPrefs_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivity_
    extends WelcomeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_welcome);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the base onCreate can already read both fields.
        myPrefs = new CaltaRelPrefs_(this);
        app = CaltaRelApplication_.getInstance();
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        circleIndicator = ((CirclePageIndicator) hasViews.findViewById(R.id.circleIndicator));
        skipButton = ((Button) hasViews.findViewById(R.id.skipButton));
        {
            View view = hasViews.findViewById(R.id.skipButton);
            // If the layout has no skip button, no listener is attached and the field stays null.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WelcomeActivity_.this.skipButton();
                    }

                }
                );
            }
        }
        // Runs again whenever a content view is set, since each setContentView variant notifies.
        bindAdapter();
    }

}
