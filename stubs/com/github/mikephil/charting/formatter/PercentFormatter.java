// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
// Writes a value as a percentage with one decimal.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {
    public String getFormattedValue(float value) {
        // Ungrouped here; the library groups thousands.
        return String.format(Locale.US, "%.1f %%", value);
    }
}
