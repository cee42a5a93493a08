/*
 * Inflated from a layout, it looks up the LATO_BLACK typeface once, at construction. There is no
 * one-argument constructor, so it cannot be built in code from a Context alone.
 */
package com.ixdetix.view.custom.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdetix.core.App;
import com.ixdetix.view.custom.Fonts;

/**
 * A TextView in the app's LATO_BLACK font, once App has loaded the fonts.
 */
public class LatoBlackTextView extends TextView {

    public LatoBlackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = App.getCustomTypeFace(Fonts.LATO_BLACK);
        // The typeface is looked up only here, so a view built while it is null keeps the default
        // font.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
