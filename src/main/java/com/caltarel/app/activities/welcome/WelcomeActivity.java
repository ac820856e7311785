/*
 * Runs the first-launch introduction once views are bound. A logged-in user goes straight to the
 * product list. Everyone else gets a pager of six intro pages with a dot indicator, and the
 * pager's scroll-state listener keeps the indicator and the skip button in step with the current
 * page. The skip button jumps to the final page, and a shared preference marks the intro as seen
 * on its first showing so later visits open directly on the last page.
 */
package com.caltarel.app.activities.welcome;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.NavigationController;
import com.caltarel.app.common.CaltaRelPrefs_;
import com.viewpagerindicator.CirclePageIndicator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends FragmentActivity {
	/**
	 * Must be one more than the number of entries in WelcomePageFragment's image arrays, because
	 * the last index is served by a different fragment.
	 */
	private static final int NUM_PAGES = 6;
	WelcomePageAdapter adapter;

	@Pref CaltaRelPrefs_ myPrefs;
	@ViewById ViewPager pager;
	@ViewById CirclePageIndicator circleIndicator;
	@App CaltaRelApplication app;
	@ViewById Button skipButton;



	@AfterViews
	void bindAdapter() {
		// Logs the signing key hash of this package
		try {
			// Takes a SHA digest of each signing certificate and logs it as Base64; if the package
			// or the algorithm is not found, the exception is swallowed and setup continues.
			PackageInfo info = getPackageManager().getPackageInfo("com.caltarel.app", PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		        Log.e("KeyHash:", keyHash);
		    }
		} catch (NoSuchAlgorithmException e) {
			
		} catch (PackageManager.NameNotFoundException e) {
			
		} 
		// If logged in, hand off
		if (app.isLoggedIn()) {
			// showMyProducts finishes this activity, so no pager or listener is set up on this
			// branch.
			NavigationController.showMyProducts(this);
		} else { // Otherwise, run through setup

			adapter = new WelcomePageAdapter(this.getSupportFragmentManager());
			pager.setAdapter(adapter);

			circleIndicator.setViewPager(pager);
			circleIndicator.setFillColor(getResources().getColor(R.color.pagination_dot));



			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
				}

				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Runs on every scroll state change, not only when a page settles; the skip
					// button is visible only on the first page, index 0.
					circleIndicator.setCurrentItem(pager.getCurrentItem());
					if (pager.getCurrentItem() > 0 ) {
						skipButton.setVisibility(View.INVISIBLE);
						
					} else {
						skipButton.setVisibility(View.VISIBLE);
					}

				}
			});
			// Read before the else branch writes it, so the very first visit sees false and starts
			// on page 0, while every later visit starts on index 5 with skip hidden.
			if (myPrefs.hasSeenWelcome().get()) {
				//show pager at last page
				circleIndicator.setCurrentItem(NUM_PAGES - 1);
				pager.setCurrentItem(NUM_PAGES - 1);
				skipButton.setVisibility(View.INVISIBLE);
			} else {
				//set has seen to true;
				myPrefs.edit().hasSeenWelcome().put(true).apply();
			}
		}

	}

	@Click
	void skipButton() {
		Log.e("SKIP", "skipped");
		// With six pages this animates to index 5, the button page.
		pager.setCurrentItem(NUM_PAGES - 1, true);
	}

	private class WelcomePageAdapter extends FragmentStatePagerAdapter {
		public WelcomePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 4 become image pages with page set to the position, so position 2
			// shows the third image; position 5 gets the button page.
			if (position == NUM_PAGES - 1) { // Last page
				return new WelcomeButtonPage_();
			} else {
				WelcomePageFragment thisPage =  new WelcomePageFragment();
				thisPage.page = position;
				return thisPage;
			}


		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
}
