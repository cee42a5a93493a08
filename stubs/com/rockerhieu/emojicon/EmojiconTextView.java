// Replacement for the Emojicon library's text view (not served): the system font draws the emoji.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the library sizes its emoji images by it.
     */
    public void setEmojiconSize(int pixels) {
    }
}
