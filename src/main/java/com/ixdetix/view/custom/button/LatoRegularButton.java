/*
 * Applies the app's regular Lato typeface to a standard Button built from an XML layout.
 */
package com.ixdetix.view.custom.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixdetix.core.App;
import com.ixdetix.view.custom.Fonts;

/**
 * A Button in the app's LATO_REGULAR font, once App has loaded the fonts.
 */
public class LatoRegularButton extends Button {

    public LatoRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = App.getCustomTypeFace(Fonts.LATO_REGULAR);
        // getCustomTypeFace may return null, for example before the fonts are loaded; the button
        // then keeps the default typeface.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
