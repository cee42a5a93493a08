/*
 * Applies the app's regular Lato typeface to a standard EditText built from an XML layout.
 */
package com.ixdetix.view.custom.edittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixdetix.core.App;
import com.ixdetix.view.custom.Fonts;

/**
 * A EditText in the app's LATO_REGULAR font, once App has loaded the fonts.
 */
public class LatoRegularEditText extends EditText {

    public LatoRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = App.getCustomTypeFace(Fonts.LATO_REGULAR);
        // getCustomTypeFace may return null, for example before the fonts are loaded; the field
        // then keeps the default typeface.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
