/*
 * Names three connection states, each tied to an integer code from 0 to 2 that fromInteger maps
 * back to its constant.
 */
package com.ixdetix.utils;

public enum NetworkStatus {

    NOT_CONNECTED(0),
    WIFI(1),
    MOBILE(2);

    private int status;

    NetworkStatus(int status) {
        this.status = status;
    }

    public static NetworkStatus fromInteger(int status) {
        // Codes of 3 or more return null at once; negative codes match nothing in the loop and
        // also give null.
        if(status >= 3) return null;

        for (NetworkStatus networkStatus : values()) {
            if (status == networkStatus.status) return networkStatus;
        }

        return null;
    }

    public int getStatus() {
        return status;
    }
}
