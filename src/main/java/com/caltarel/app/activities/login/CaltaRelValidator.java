/*
 * Login form checks: passwords need five or more characters, and emails must match the platform
 * address pattern, with null failing.
 */
package com.caltarel.app.activities.login;

import android.util.Patterns;

public class CaltaRelValidator {

    public static boolean isValidPassword(CharSequence password) {
        return (password.length() >= 5);
    }

    public static boolean isValidEmail(CharSequence email) {
        return (email == null) ? false : Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
