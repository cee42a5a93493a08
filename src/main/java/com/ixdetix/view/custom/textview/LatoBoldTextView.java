/*
 * Inflated from a layout, it asks App for the LATO_BOLD typeface once, when constructed. Without a
 * Context-only constructor, it is meant for XML inflation.
 */
package com.ixdetix.view.custom.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdetix.core.App;
import com.ixdetix.view.custom.Fonts;

/**
 * A TextView in the app's LATO_BOLD font, once App has loaded the fonts.
 */
public class LatoBoldTextView extends TextView {

    public LatoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = App.getCustomTypeFace(Fonts.LATO_BOLD);
        // A null typeface from App means the view is never given the bold font; nothing later sets
        // it again.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
