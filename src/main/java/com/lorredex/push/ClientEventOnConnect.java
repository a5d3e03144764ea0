package com.lorredex.push;

import org.json.JSONObject;

public final class ClientEventOnConnect {
	
	private AdpPushClient client;
	private JSONObject data;

	public ClientEventOnConnect(AdpPushClient client, JSONObject data) {
		this.client=client;
		this.data=data;
	}

	public final void onEvent(ConnectionStatus status) {
		if(status == ConnectionStatus.CONNECTED){
			// Sent as a retained, non-broadcast event under the fixed name clientEvent.
			client.emit(PayloadType.event, "clientEvent", client.getInstallationId(), data, true,false);
			client.eventBus.unregister(this);
		}
	}
}
