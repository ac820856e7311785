/*
 * Screen that just shows its link info layout, with no extra setup.
 */
package com.caltarel.app.activities.info;

import com.caltarel.app.R;
import com.caltarel.app.common.BasicActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_link_info)
public class LinkInfoActivity extends BasicActivity {

}
