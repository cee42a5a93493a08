// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private float axisMinValue = Float.NaN;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /**
     * Stored only; no axis labels are drawn here.
     */
    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
