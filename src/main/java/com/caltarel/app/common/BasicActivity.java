/*
 * Base activity that turns the action bar's home icon into a back control that finishes the
 * screen. Subclasses can also replace the plain title with a custom title layout that shows the
 * activity's title.
 */
package com.caltarel.app.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.caltarel.app.R;

public class BasicActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Needs an action bar and should be called after the title is set, because the text is copied
	 * from getTitle() once and does not follow later changes.
	 */
	public void initCustomTitle() {
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		View v = LayoutInflater.from(this).inflate(R.layout.title, null);
		((TextView) v.findViewById(R.id.title)).setText(getTitle());
		getActionBar().setCustomView(v);
	}
}
