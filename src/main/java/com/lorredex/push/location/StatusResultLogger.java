/*
 * A result callback that logs, at debug level under the LocationManager tag, whether a Status
 * succeeded.
 */
package com.lorredex.push.location;

import com.lorredex.push.FileLogger;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class StatusResultLogger implements ResultCallback<Status> {
    public final LocationManager locationManager;

    public StatusResultLogger(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public final void onResult(Status status) {
        // The failure branch logs no status detail, so the cause of a failure does not appear in
        // this log.
        if (status.isSuccess()) {
            FileLogger.logDebug("LocationManager", "onResult: isSuccess");
        } else {
            FileLogger.logDebug("LocationManager", "onResult: failed");
        }
    }
}
