// Stand-in for Google Maps' LatLng (the Maps SDK needs Play services and a key, not rebuilt here).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given; the real LatLng clamps latitude to ±90 and wraps longitude into the range
        // from -180 to 180.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
