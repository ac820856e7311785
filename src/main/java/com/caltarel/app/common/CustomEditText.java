/*
 * Edit text with no behaviour of its own; its three constructors only forward to EditText, so
 * layouts can use it wherever a plain EditText fits.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import org.androidannotations.annotations.EView;

/**
 * The app's edit text; it keeps the platform typeface.
 */
@EView
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
