// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(String[] xVals, List<IBarDataSet> dataSets) {
        super(Arrays.asList(xVals), toBarDataSets(dataSets));
    }

    private static List<BarDataSet> toBarDataSets(List<IBarDataSet> dataSets) {
        List<BarDataSet> sets = new ArrayList<>();
        for (IBarDataSet set : dataSets) {
            // Only a BarDataSet passes this cast; MPAndroidChart takes any IBarDataSet.
            sets.add((BarDataSet) set);
        }
        return sets;
    }
}
