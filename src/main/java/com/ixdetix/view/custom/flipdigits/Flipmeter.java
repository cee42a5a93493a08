/*
 * Shows an integer as text, set directly or with a flip around the horizontal axis.
 */
package com.ixdetix.view.custom.flipdigits;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A counter that shows a whole number; a new value can flip in.
 */
public class Flipmeter extends TextView {

    private static final long FLIP_MS = 300;

    public Flipmeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("0");
    }

    public void setValue(final int value, boolean animate) {
        if (!animate) {
            setText(String.valueOf(value));
            return;
        }
        // Rotates edge-on to 90 degrees in 150 ms, swaps the text while it can't be seen, jumps to
        // -90 and turns back to 0 in another 150 ms, so the new value appears to flip in.
        animate().rotationX(90f).setDuration(FLIP_MS / 2).withEndAction(() -> {
            setText(String.valueOf(value));
            setRotationX(-90f);
            animate().rotationX(0f).setDuration(FLIP_MS / 2).start();
        }).start();
    }
}
