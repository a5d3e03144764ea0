/*
 * Handles the result of registering geofences. On success it logs and notifies the manager's
 * listener, if one is set, through onGeofencesRegisteredSuccessful. On failure it logs an error
 * that includes the value of status.i().
 */
package com.lorredex.push.location;

import com.lorredex.push.FileLogger;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class GeofenceRegistrationListener implements ResultCallback<Status> {
    public final LocationManager locationManager;

    public GeofenceRegistrationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public final void onResult(Status status) {
        if (status.isSuccess()) {
            FileLogger.logInfo("LocationManager", "Registering success geo fences");
            // The listener is optional, so a success with no listener registered is only logged.
            if (this.locationManager.listener != null) {
                this.locationManager.listener.onGeofencesRegisteredSuccessful();
            }
            return;
        }
        FileLogger.logError("LocationManager", "Registering geo fences failed: " + status.i());
    }
}
