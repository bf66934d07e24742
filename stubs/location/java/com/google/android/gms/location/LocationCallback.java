/*
 * Stand-in for the Google location client: receives the fixes of a request.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
