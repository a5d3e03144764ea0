/*
 * Connects the connect callback to LocationManager: when a connection is reported, the manager is
 * started.
 */
package com.lorredex.push.location;

public final class ConnectCallbackStarter implements LocationManager.OnConnectCallback {

    public final LocationManager locationManager;

    public ConnectCallbackStarter(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void onConnect() {
        this.locationManager.start();
    }
}
