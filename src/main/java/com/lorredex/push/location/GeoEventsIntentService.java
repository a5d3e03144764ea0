/*
 * Turns each geofencing intent into one abstract callback for subclasses. An event with an error
 * goes only to onError. Enter and dwell transitions go to onEnteredGeofences, and exit transitions
 * go to onExitedGeofences. This runs on the IntentService worker thread. A null event, or any
 * other transition code, causes no callback.
 */
package com.lorredex.push.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.GeofencingEvent;

public abstract class GeoEventsIntentService extends IntentService {

    private static final String TAG = "GeoEventsIntentService";

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param s name for the worker thread
     */
    public GeoEventsIntentService(String s) {
        super(s);
    }

    public GeoEventsIntentService() {
        // Android creates services through a no-argument constructor, and this one names the
        // worker thread.
        super("GeoEventsIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent;
        if ((geofencingEvent = GeofencingEvent.fromIntent(intent)) != null) {
            // An event with an error stops here, so subclasses never get a transition callback for
            // it.
            if (geofencingEvent.hasError()) {
                onError(geofencingEvent.getErrorCode());
                return;
            }
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            // 1 = enter, 4 = dwell, 2 = exit
            if(
                    geofenceTransition == 1 ||
                            geofenceTransition == 4 ||
                            geofenceTransition == 2
                    ){
                Location location = geofencingEvent.getTriggeringLocation();
                // Request ids are copied in list order, so ids[i] matches
                // getTriggeringGeofences().get(i). The array is empty if no geofence triggered.
                String[] ids = new String[geofencingEvent.getTriggeringGeofences().size()];
                for (int i = 0; i < geofencingEvent.getTriggeringGeofences().size(); i++) {
                    ids[i] = geofencingEvent.getTriggeringGeofences().get(i).getRequestId();
                }
                // Dwell is reported as an entry. For example, transition 4 calls
                // onEnteredGeofences with the same ids and location that an entry would give.
                if (geofenceTransition == 1 || geofenceTransition == 4) {
                    onEnteredGeofences(ids, location);
                }else{
                    if(geofenceTransition==2){
                        onExitedGeofences(ids, location);
                    }
                }
            }
        }
    }
    public abstract void onEnteredGeofences(String[] ids, Location location);
    public abstract void onExitedGeofences(String[] ids, Location location);
    public abstract void onError(int errorCode);
}
