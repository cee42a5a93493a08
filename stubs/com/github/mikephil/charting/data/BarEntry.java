// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
