package com.lorredex.push;

import org.json.JSONObject;

/**
 * Holds one event until the connection reports CONNECTED, then emits it with the retain and
 * broadcast flags given here.
 */
public final class ConnectedEventEmitter {
	
	private AdpPushClient client;
	private String eventName;
	private JSONObject data;
	private boolean retain;
	private boolean broadcast;

	public ConnectedEventEmitter(AdpPushClient client, String eventName, JSONObject data, boolean retain, boolean broadcast) {
		this.client=client;
		this.eventName=eventName;
		this.data=data;
		this.retain=retain;
		this.broadcast=broadcast;
	}

	public final void onEvent(ConnectionStatus status) {
		// Any other status does nothing.
		if(status == ConnectionStatus.CONNECTED){
			client.emit(PayloadType.event, eventName,client.getInstallationId(), data, retain,broadcast);
		    client.eventBus.unregister(this);
		}
	}
}
