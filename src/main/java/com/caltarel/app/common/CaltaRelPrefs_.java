/*
 * Gives typed access to six values kept in one private SharedPreferences file. Reads go through
 * the field getters on the helper, each naming a key and the default returned when that key is
 * absent. Writes go through the editor that edit() returns. The read and write sides name the same
 * keys, so a key renamed on one side must be renamed on the other, or writes would land where
 * reads never look.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class CaltaRelPrefs_ extends SharedPreferencesHelper {

    private Context context_;

    public CaltaRelPrefs_(Context context) {
        // Every instance reads and writes the same "CaltaRelPrefs" file.
        super(context.getSharedPreferences("CaltaRelPrefs", Context.MODE_PRIVATE));
        this.context_ = context;
    }

    /**
     * Each call wraps the same preferences in a new editor, and the key names the editor uses must
     * match the getters below.
     */
    public CaltaRelPrefsEditor_ edit() {
        return new CaltaRelPrefsEditor_(getSharedPreferences());
    }

    /**
     * Unlike the other flags, this one reads as true until something stores false.
     */
    public BooleanPrefField isDataValid() {
        return booleanField("isDataValid", true);
    }

    public BooleanPrefField isTrackingPrivately() {
        return booleanField("isTrackingPrivately", false);
    }

    public BooleanPrefField hasSeenWelcome() {
        return booleanField("hasSeenWelcome", false);
    }

    public BooleanPrefField hasSeenFirstLaunchMessage() {
        return booleanField("hasSeenFirstLaunchMessage", false);
    }

    public StringPrefField token() {
        return stringField("token", "");
    }

    public StringPrefField username() {
        return stringField("username", "");
    }

    /**
     * Editor fields return the editor itself through its type parameter, which lets several set
     * calls be chained on one instance.
     */
    public static final class CaltaRelPrefsEditor_ extends EditorHelper<CaltaRelPrefsEditor_> {

        CaltaRelPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<CaltaRelPrefsEditor_> isDataValid() {
            return booleanField("isDataValid");
        }

        public BooleanPrefEditorField<CaltaRelPrefsEditor_> isTrackingPrivately() {
            return booleanField("isTrackingPrivately");
        }

        public BooleanPrefEditorField<CaltaRelPrefsEditor_> hasSeenWelcome() {
            return booleanField("hasSeenWelcome");
        }

        public BooleanPrefEditorField<CaltaRelPrefsEditor_> hasSeenFirstLaunchMessage() {
            return booleanField("hasSeenFirstLaunchMessage");
        }

        public StringPrefEditorField<CaltaRelPrefsEditor_> token() {
            return stringField("token");
        }

        public StringPrefEditorField<CaltaRelPrefsEditor_> username() {
            return stringField("username");
        }
    }
}
