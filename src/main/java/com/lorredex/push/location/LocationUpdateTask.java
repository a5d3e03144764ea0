/*
 * A Runnable that sends the manager's current location only while listening is still active and a
 * location is known.
 */
package com.lorredex.push.location;

import com.lorredex.push.FileLogger;

public final class LocationUpdateTask implements Runnable {

    public final LocationManager locationManager;

    public LocationUpdateTask(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void run() {
        // Both conditions are checked when run, not when posted, so a task that runs after the
        // listening period ends does nothing.
        if (!locationManager.isListeningDurationElapsed && locationManager.lastLocation != null) {
            FileLogger.logDebug("LocationManager", "run: call updateStateAndSendLocation() from handler's runnable");
            locationManager.updateStateAndSendLocation();
        }
    }
}
