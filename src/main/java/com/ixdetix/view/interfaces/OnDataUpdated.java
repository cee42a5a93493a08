/*
 * A single callback, onUpdateData, taking no arguments and returning nothing.
 */
package com.ixdetix.view.interfaces;

public interface OnDataUpdated {
    void onUpdateData();
}
