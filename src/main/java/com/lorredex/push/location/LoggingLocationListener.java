/*
 * A location listener that writes a debug log line for each update it receives. It does not change
 * LocationManager state.
 */
package com.lorredex.push.location;

import android.location.Location;

import com.lorredex.push.FileLogger;
import com.google.android.gms.location.LocationListener;

public final class LoggingLocationListener implements LocationListener {

    public final LocationManager locationManager;

    public LoggingLocationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        FileLogger.logDebug("LocationManager", "onLocationChanged for enableLocationOnLaunch called");
    }
}
