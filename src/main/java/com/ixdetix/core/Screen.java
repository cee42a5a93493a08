/*
 * Gives an activity's display height by filling a fresh DisplayMetrics from its window manager's
 * default display.
 */
package com.ixdetix.core;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Screen {

    /**
     * The height of the activity's display, in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
