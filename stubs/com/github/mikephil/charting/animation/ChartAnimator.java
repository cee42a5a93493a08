// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// The animation phase: how much of each value is drawn, 0 to 1.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {
    private float phaseY = 1f;

    public float getPhaseY() {
        return phaseY;
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing, final View chart) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = easing.ease((Float) a.getAnimatedValue());
            chart.invalidate();
        });
        animator.start();
    }
}
