/*
 * A concrete intent service that gets both fused location results and geofencing events through
 * the same intents. A location result is passed to the LocationManager returned by init with the
 * application context. The base class then sends any geofencing content to the overrides here,
 * which pass entries and exits to that same manager.
 */
package com.lorredex.push.location;

import android.content.Intent;
import android.location.Location;

import com.lorredex.push.FileLogger;
import com.google.android.gms.location.LocationResult;

public class LocationService extends GeoEventsIntentService {

    private static final String TAG = "LocationService";

    public LocationService(String name) {
        super(name);
    }

    /**
     * Uses the base class's default worker-thread name. Android needs this no-argument constructor
     * to create the service.
     */
    public LocationService() {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // extractResult returns null when the intent carries no location result, so geofence-only
        // intents skip this block.
        LocationResult result = LocationResult.extractResult(intent);
        if (result != null) {
            Location location = result.getLastLocation();
            FileLogger.logDebug(TAG, "FGEOFGEOFGEOFGEOFGEOFGEOFGEOFGEOFGEO onHandleIntent " + location);
            LocationManager.init(getApplicationContext()).onLocationFromService(location);
        }
        // Runs even after a location result, so a single intent can produce both a location update
        // and geofence callbacks.
        super.onHandleIntent(intent);
    }

    @Override
    public void onEnteredGeofences(String[] ids, Location location) {
        String str = "User entered to geo fence " +
                ((ids != null && ids.length > 0) ? ("size: " + ids.length + " ,index_0: " + ids[0]) : "empty") +
                ". onEnteredGeofences: called";
        LocationManager.init(getApplicationContext()).onEnteredGeofences(ids, location);
    }

    @Override
    public void onExitedGeofences(String[] ids, Location location) {
        LocationManager.init(getApplicationContext()).onExitedGeofences(ids, location);
    }

    @Override
    public void onError(int errorCode) {
        String message = "onError: called, errorCode: " + errorCode;
    }
}
