/*
 * A one-shot listener. On its first LocationEvent it passes its geofence to
 * LocationManager.addGeofence, then removes itself from the client's listeners.
 */
package com.lorredex.push.location;

import com.lorredex.push.AdpPushClient;
import com.google.android.gms.location.Geofence;

public final class GeofenceAddListener {

    public final LocationManager locationManager;
    public final Geofence        geofence;

    public GeofenceAddListener(LocationManager locationManager, Geofence geofence) {
        this.locationManager = locationManager;
        this.geofence = geofence;
    }

    public final void onEvent(LocationEvent event) {
        locationManager.addGeofence(this.geofence);
        // Removal happens after the geofence is added, so the geofence is still added even if
        // deregistration has some effect of its own.
        AdpPushClient.get().removeListener(this);
    }
}
