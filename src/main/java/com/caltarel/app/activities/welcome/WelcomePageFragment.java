/*
 * Shows one image intro page. The page index picks both the drawable and the background color from
 * two parallel arrays, so index 0 gives intro_page_1 on white and index 3 gives intro_page_4 on
 * green.
 */
package com.caltarel.app.activities.welcome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltarel.app.R;

public class WelcomePageFragment extends Fragment {
	/**
	 * Must be set by the creator before the view is built; only 0 to 4 are valid indexes for both
	 * arrays, and any other value throws in onCreateView.
	 */
	public int page;
	private final int[] pagesArray = {R.drawable.intro_page_1, R.drawable.intro_page_2, R.drawable.intro_page_3, R.drawable.intro_page_4, R.drawable.intro_page_5};
	private final int[] colorsArray = {R.color.white, R.color.blue, R.color.blue, R.color.green, R.color.green};
	

	public WelcomePageFragment() {
		super();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_welcome_page, container, false);
		
		Drawable img = rootView.getResources().getDrawable(pagesArray[page]);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
		imageView.setImageDrawable(img);
		rootView.setBackgroundColor(rootView.getResources().getColor(colorsArray[page]));
		return rootView;
	}
	
	


}
