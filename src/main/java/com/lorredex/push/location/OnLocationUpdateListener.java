/*
 * Callback contract for observers of the location manager. It covers location updates, connection
 * events, and successful geofence registration; GeofenceRegistrationListener makes that last call.
 */
package com.lorredex.push.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface OnLocationUpdateListener {

    void onLocationUpdated(Location location);

    void onConnected(Bundle bundle);

    void onSuspended();

    void onConnectionFailed(ConnectionResult result);

    void onGeofencesRegisteredSuccessful();

}
