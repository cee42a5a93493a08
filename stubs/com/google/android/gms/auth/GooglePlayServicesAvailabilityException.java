// Stand-in for Google Play services' "services missing" token error; the stand-in services are
// always present, so it is never raised.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }

    public int getConnectionStatusCode() {
        // Always 0 (SUCCESS) here; in Play services this is the status that made the services
        // unavailable.
        return 0;
    }
}
