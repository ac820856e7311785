/*
 * Text view that only forwards its three constructors to TextView, so it draws text as a plain
 * TextView would, with the typeface its attributes give.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.annotations.EView;

/**
 * The app's text view; it keeps the platform typeface.
 */
@EView
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
