/*
 * A Runnable that carries one Location and hands it to LocationManager.handleLocation when run, so
 * a location can be processed later.
 */
package com.lorredex.push.location;

import android.location.Location;

public final class HandleLocationTask implements Runnable {

    public final LocationManager locationManager;
    public final Location        location;

    public HandleLocationTask(LocationManager locationManager, Location location) {
        this.locationManager = locationManager;
        this.location = location;
    }

    @Override
    public final void run() {
        locationManager.handleLocation(this.location);
    }
}
