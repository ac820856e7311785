/*
 * Static about screen that only sets up the shared custom title after its layout views are bound.
 */
package com.caltarel.app.activities.info;

import com.caltarel.app.R;
import com.caltarel.app.common.BasicActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BasicActivity {

    @AfterViews
    void setUpUI() {
        initCustomTitle();
    }
}
