/*
 * Static how-to screen whose only setup, once views are bound, is the custom title from its base
 * activity.
 */
package com.caltarel.app.activities.info;

import com.caltarel.app.R;
import com.caltarel.app.common.BasicActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_how_to)
public class HowToActivity extends BasicActivity {
    @AfterViews void setUpUI() {
        initCustomTitle();
    }
}
