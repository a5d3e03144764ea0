/*
 * A SuccessCallback that logs a debug line and then calls e() on the manager's client. If the
 * client is null, only the log line is written.
 */
package com.lorredex.push.location;

import com.lorredex.push.FileLogger;

public final class DisconnectOnSuccessCallback implements SuccessCallback {

    public final LocationManager locationManager;

    public DisconnectOnSuccessCallback(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public final void onSuccess() {
        FileLogger.logDebug("LocationManager", "onResult: disconnect client");
        if (this.locationManager.client != null) {
            this.locationManager.client.e();
        }
    }
}
