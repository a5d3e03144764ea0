package com.lorredex.push;

public final class NetworkStateListener implements ConnectivityListener {
	private PushServiceManager service;

    public NetworkStateListener(PushServiceManager service) {
		this.service = service;
	}

	@Override
	public final void onNetworkChanged() {
		// Locks on the class, so the reconnect or cancel decision does not interleave with other
		// code that locks on PushServiceManager.class.
		synchronized (PushServiceManager.class) {
			if (PushServiceManager.shouldReconnect(service)) {
				FileLogger.logInfo(PushServiceManager.getTag(), "Network available");
				PushServiceManager.reconnectIfScreenOn(this.service);
			} else {
				FileLogger.logInfo(PushServiceManager.getTag(), "Network un-available");
				PushServiceManager.cancelReconnectAlarm(service);
			}
		}
		return;
	}
}
