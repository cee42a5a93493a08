// Replacement for Caldroid's listener (Caldroid is served only on the old support library and
// lacks members the app calls): taps, long presses and month changes of the calendar grid.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }
}
