// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// The entries of one data set and the colours they are drawn in, cycled by entry index.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF808080 : colors.get(index % colors.size());
    }

    public List<T> getEntries() {
        return entries;
    }

    public float getSum() {
        float sum = 0;
        for (T e : entries) {
            sum += e.getVal();
        }
        return sum;
    }
}
