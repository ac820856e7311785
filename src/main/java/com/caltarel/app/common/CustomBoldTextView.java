/*
 * Bold text view: each constructor lets TextView apply its arguments first and then sets the
 * platform default bold typeface, so a typeface from layout attributes or a style is always
 * replaced.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.annotations.EView;

/**
 * Text view in the platform bold typeface.
 */
@EView
public class CustomBoldTextView extends TextView {

    public CustomBoldTextView(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
