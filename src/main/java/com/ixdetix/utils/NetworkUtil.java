/*
 * Sorts the device's active connection into the three NetworkStatus values for callers deciding
 * whether and how to go online.
 */
package com.ixdetix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * The state of the active connection: NOT_CONNECTED without one, MOBILE for a cellular one,
     * WIFI for any other. Never null.
     */
    public static NetworkStatus getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated like having no active network.
        NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return NetworkStatus.NOT_CONNECTED;
        }
        return active.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkStatus.MOBILE : NetworkStatus.WIFI;
    }
}
