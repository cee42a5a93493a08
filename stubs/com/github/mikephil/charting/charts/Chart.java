// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// The chart view: it holds its data, draws it, and reports a tapped value to its listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float[] extraOffsets = new float[4];
    /**
     * Never drawn here, whatever its enabled flag; MPAndroidChart draws the legend when it is
     * enabled.
     */
    private final Legend legend = new Legend();
    private final ChartAnimator animator = new ChartAnimator();
    private OnChartValueSelectedListener selectionListener;
    /**
     * Kept for selection only and never drawn, unlike MPAndroidChart, which marks the highlighted
     * value on the chart.
     */
    private Highlight highlight;
    private String description = "";

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public Legend getLegend() {
        return legend;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animator.animateY(durationMillis, easing, this);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void highlightValues(Highlight[] highlights) {
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    /** Selects the entry at x index i of the first data set, as a tap on it does. */
    public void selectValue(int i) {
        Entry entry = null;
        for (Entry e : data.getDataSets().get(0).getEntries()) {
            if (e.getXIndex() == i) {
                entry = e;
            }
        }
        if (entry == null) {
            highlightValue(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        Highlight h = new Highlight(i, 0);
        highlightValue(h);
        if (selectionListener != null) {
            selectionListener.onValueSelected(entry, 0, h);
        }
    }

    /** The x index under a point of the view, or -1. */
    protected abstract int indexAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift selects here, even at the end of a drag, while MPAndroidChart tells taps
        // apart from drags.
        if (data != null && event.getAction() == MotionEvent.ACTION_UP) {
            selectValue(indexAt(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (description.length() > 0) {
            paint.setColor(0xFF000000);
            // Drawn at the bottom left here; MPAndroidChart puts the description at the bottom
            // right.
            canvas.drawText(description, 4f, getHeight() - 4f, paint);
        }
    }
}
