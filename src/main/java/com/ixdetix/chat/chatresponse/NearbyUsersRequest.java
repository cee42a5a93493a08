/*
 * Builds the nearby-users query from a session token, a radius in meters and an optional map
 * position taken from a Google Maps LatLng.
 */
package com.ixdetix.chat.chatresponse;

import com.google.android.gms.maps.model.LatLng;

/**
 * Asks for the users within radius meters of the asker, whose position, when known, goes with it.
 */
public class NearbyUsersRequest {
    public String command;
    public String token;
    public int radius;
    /**
     * Boxed Double, so a missing position leaves lat and lon null rather than 0.0, which is a real
     * place.
     */
    public Double lat;
    public Double lon;

    public NearbyUsersRequest(String command, String token, int radius, LatLng position) {
        this.command = command;
        this.token = token;
        this.radius = radius;
        // With a null position, only command, token and radius are set.
        if (position != null) {
            this.lat = position.latitude;
            this.lon = position.longitude;
        }
    }
}
