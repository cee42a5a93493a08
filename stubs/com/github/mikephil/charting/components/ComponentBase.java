// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    /**
     * Drawing here never reads this flag, unlike MPAndroidChart.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
