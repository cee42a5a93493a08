package com.ixdetix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.ixdetix.events.OnGetLocation;
import com.ixdetix.events.OnLocationFailure;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

/**
 * Looks up the device location once per checkLocation call and reports it on the default EventBus:
 * OnGetLocation with the fix, or OnLocationFailure when no provider is enabled, the request is
 * refused or nothing was sent before TIMEOUT.
 */
public class LocationService {
    private Context context;
    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // flag for location availability
    private boolean canGetLocation = false;
    /**
     * Set after the first result of a request so the listener, getLocation and the timeout never
     * post twice for the same request.
     */
    private boolean isResultSent = false;

    private Location location; // location

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1;

    private static final long TIMEOUT = 10000; // 10 seconds

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only the first fix of a request is posted; later callbacks just leave the flag set.
            if(!isResultSent)
                EventBus.getDefault().post(new OnGetLocation(location));
            isResultSent = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public void checkLocation(Context context) {
        this.context = context;
        // Must be cleared before each request, or a second call would post nothing, not even the
        // timeout failure.
        isResultSent = false;
        getLocation();
    }

    /**
     * Straight-line distance in meters between two points, via Location.distanceTo; the float
     * result is widened to double.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {

        Location locationA = new Location("point A");

        locationA.setLatitude(StartP.latitude);
        locationA.setLongitude(StartP.longitude);

        Location locationB = new Location("point B");

        locationB.setLatitude(EndP.latitude);
        locationB.setLongitude(EndP.longitude);

        float distance = locationA.distanceTo(locationB);
        return distance;
    }

    public Location getLocation() {
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With no provider on, failure is posted at once and the flag is set so a timer still
            // pending from an earlier request stays silent.
            if (!isGPSEnabled && !isNetworkEnabled) {
                isResultSent = true;
                EventBus.getDefault().post(new OnLocationFailure());
            } else {
                this.canGetLocation = true;
                // Cleared so a fix kept from an earlier call does not skip the GPS branch below.
                location = null;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.myLooper());
                    runTimeoutThread();
                    if (locationManager != null) {
                        // A cached network fix is used right away; the single update may still
                        // arrive later, but isResultSent drops it.
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled ) {
                    // GPS is asked only when the network gave no cached fix.
                    if (location == null) {
                        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.myLooper());
                        runTimeoutThread();
                        if (locationManager != null) {
                            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // Without either location permission this returns null and posts
                                // nothing itself; the timer started above may still post
                                // OnLocationFailure.
                                return null;
                            }
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A refused request (no location permission) reports failure, as no timer may run.
            if (!isResultSent) {
                isResultSent = true;
                EventBus.getDefault().post(new OnLocationFailure());
            }
        }

        // A cached fix is posted immediately; the pending single update and timer then see
        // isResultSent and stay quiet.
        if(location != null) {
            if(!isResultSent)
                EventBus.getDefault().post(new OnGetLocation(location));
            isResultSent = true;
        }

        return location;
    }

    // Reports a failure if no location has been delivered before the timeout.
    private void runTimeoutThread() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Each call starts its own 10 s timer, so one request can schedule two.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isResultSent) {
                    EventBus.getDefault().post(new OnLocationFailure());
                    // The single updates still pending are given up.
                    ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
                }
            }
        }, TIMEOUT);
    }
}
