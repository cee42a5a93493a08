/*
 * Checks runtime permissions for an activity, with one method per permission group, and each
 * method returns true only when access is already granted. When it is not, the method asks the
 * system for it on Android 6.0 and later under its own request code and returns false at once. The
 * user's answer comes later through the activity's onRequestPermissionsResult, which must match it
 * against these codes.
 */
package com.ixdetix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionRequest {
    /**
     * Distinct codes 101 to 104 let the activity's result callback tell which request it is
     * answering.
     */
    public static final int LOCATION_REQUEST = 101;
    public static final int CAMERA_REQUEST = 102;
    public static final int READ_EXTERNAL_STORAGE_REQUEST = 103;
    public static final int CALL_REQUEST = 104;

    public static boolean isLocationPermissions(Activity context) {
        // Either fine or coarse access counts as granted; a request is made only when both are
        // missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 no request is made, and the method still returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Coarse and fine are requested in one call, under LOCATION_REQUEST.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            }



            return false;
        }

        return true;

    }

    public static boolean isCameraPermissions(Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
            }

            return false;
        }

        return true;

    }

    public static boolean isCallPermissions(Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST);
            }

            return false;
        }

        return true;

    }

    public static boolean isReadExternalStoragePermissions(Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST);
            }

            return false;
        }

        return true;

    }
}
