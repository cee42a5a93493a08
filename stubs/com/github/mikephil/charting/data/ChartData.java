// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// A chart's data: its x labels, data sets and how values are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;
    private boolean drawValues = true;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    /**
     * Takes only a PercentFormatter here; MPAndroidChart takes any value formatter.
     */
    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public String format(float value) {
        return valueFormatter == null ? String.valueOf(Math.round(value)) : valueFormatter.getFormattedValue(value);
    }
}
