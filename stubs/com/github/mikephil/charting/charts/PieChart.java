// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// A pie: each entry a slice of its share of the sum, in its colour, with a hole in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Ignored: the pie never spins on after a drag here.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /**
     * Ignored, like the alpha and radius below: no see-through ring is drawn round the hole,
     * unlike MPAndroidChart.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    /**
     * Ignored: no centre text is ever drawn here.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Ignored: the pie never turns by touch here, unlike MPAndroidChart with rotation enabled.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * Ignored: taps always select a slice here, while MPAndroidChart stops tap selection when this
     * is false.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public float getRadius() {
        float w = getWidth() - extraOffsets[0] - extraOffsets[2];
        float h = getHeight() - extraOffsets[1] - extraOffsets[3];
        return Math.max(0f, Math.min(w, h) / 2f);
    }

    private List<Entry> entries() {
        return data.getDataSets().get(0).getEntries();
    }

    /** Each slice's angle, in entry order. */
    public float[] getDrawAngles() {
        List<Entry> entries = entries();
        float sum = data.getDataSets().get(0).getSum();
        float[] angles = new float[entries.size()];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = sum == 0 ? 0 : 360f * entries.get(i).getVal() / sum;
        }
        return angles;
    }

    /** Where each slice ends, counted from the rotation angle. */
    public float[] getAbsoluteAngles() {
        float[] angles = getDrawAngles();
        float[] absolute = new float[angles.length];
        float total = 0;
        for (int i = 0; i < angles.length; i++) {
            total += angles[i];
            absolute[i] = total;
        }
        return absolute;
    }

    @Override
    protected int indexAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > getRadius() || drawHole && distance < getRadius() * holeRadius / 100f) {
            return -1;
        }
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle + 720) % 360);
        float[] absolute = getAbsoluteAngles();
        for (int i = 0; i < absolute.length; i++) {
            if (angle < absolute[i]) {
                return entries().get(i).getXIndex();
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        float r = getRadius();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float[] angles = getDrawAngles();
        float start = rotationAngle;
        float sum = set.getSum();
        for (int i = 0; i < angles.length; i++) {
            float sweep = angles[i] * getAnimator().getPhaseY();
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (data.isDrawValues() && sweep > 0) {
                double mid = Math.toRadians(start + sweep / 2);
                float value = entries().get(i).getVal();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize());
                canvas.drawText(data.format(usePercentValues && sum > 0 ? value / sum * 100f : value),
                        cx + (float) (Math.cos(mid) * r * 0.75), cy + (float) (Math.sin(mid) * r * 0.75), paint);
            }
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
    }
}
