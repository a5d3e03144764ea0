/*
 * A Runnable that clears the stored location mode and then reapplies the tracking configuration.
 */
package com.lorredex.push.location;

public final class LocationModeResetTask implements Runnable {

    public final LocationManager locationManager;

    public LocationModeResetTask(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void run() {
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // empty mode when setTrackingConfigAndStart reads them.
        locationManager.mSharedPreferences.edit().putString("location_mode", "").apply();
        locationManager.setTrackingConfigAndStart();
    }

}
