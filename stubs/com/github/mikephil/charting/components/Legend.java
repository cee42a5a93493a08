// Replacement for MPAndroidChart (not served here), written for the 2.2-style calls the app makes.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
