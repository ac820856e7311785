/*
 * Button whose three constructors each apply the platform serif typeface after Button's own setup,
 * so serif wins over any typeface set by attributes or style.
 */
package com.caltarel.app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import org.androidannotations.annotations.EView;

/**
 * Button in the platform serif typeface.
 */
@EView
public class CustomSarifButton extends Button {

    public CustomSarifButton(Context context) {
        super(context);
        setTypeface(Typeface.SERIF);
    }

    public CustomSarifButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.SERIF);
    }

    public CustomSarifButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.SERIF);
    }
}
