package com.caltarel.app.common;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope means one preferences file shared across the whole app, not one per activity.
 * AndroidAnnotations generates CaltaRelPrefs_ from this interface.
 */
@SharedPref (SharedPref.Scope.UNIQUE)
public interface CaltaRelPrefs 
{
	@DefaultBoolean(false)
	boolean hasSeenFirstLaunchMessage();

	// Stays false until WelcomeActivity first runs its setup pages.
	@DefaultBoolean(false)
	boolean hasSeenWelcome();
	
	@DefaultBoolean(true)
	boolean isDataValid();

	@DefaultBoolean(false)
	boolean isTrackingPrivately();
	String username();
	String token();
}
