/*
 * Holds a Location in a public, mutable field set by the constructor.
 */
package com.ixdetix.events;

import android.location.Location;

public class OnGetLocation {

    public Location location;

    public OnGetLocation(Location location) {
        this.location = location;
    }
}
