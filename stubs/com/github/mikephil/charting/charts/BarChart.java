// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// Bars: each entry a bar of its value over the left axis' minimum, in its colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; MPAndroidChart fills the grid area with a colour when enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored; MPAndroidChart draws a shadow behind each bar when enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    private int slots() {
        return (int) Math.max(1, Math.min(data.getXVals().size(), visibleXRangeMaximum));
    }

    @Override
    protected int indexAt(float x, float y) {
        int index = (int) (x / (getWidth() / (float) slots()));
        return index < data.getXVals().size() ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        // Only the first data set is drawn, with no axes, labels or grid lines, unlike
        // MPAndroidChart.
        BarDataSet set = data.getDataSets().get(0);
        float max = 0;
        for (BarEntry e : set.getEntries()) {
            max = Math.max(max, e.getVal());
        }
        float min = Float.isNaN(axisLeft.getAxisMinValue()) ? 0 : axisLeft.getAxisMinValue();
        float slot = getWidth() / (float) slots();
        for (BarEntry e : set.getEntries()) {
            float top = max <= min ? getHeight()
                    : getHeight() - (e.getVal() - min) / (max - min) * getHeight() * getAnimator().getPhaseY();
            paint.setColor(set.getColor(e.getXIndex()));
            canvas.drawRect(e.getXIndex() * slot + slot * 0.1f, top, (e.getXIndex() + 1) * slot - slot * 0.1f, getHeight(), paint);
        }
    }
}
