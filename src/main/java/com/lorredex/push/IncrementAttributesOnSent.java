package com.lorredex.push;

import java.util.HashMap;

public final class IncrementAttributesOnSent {
	
	private AdpPushClient client;
	private HashMap attributes;

	public IncrementAttributesOnSent(AdpPushClient client, HashMap attributes) {
		this.client=client;
		this.attributes=attributes;
	}

	/**
	 * Attributes are incremented only after the installation has been sent; every other status
	 * does nothing.
	 */
	public final void onEvent(ChabokCommunicateStatus status) {
		if(status == ChabokCommunicateStatus.InstallationSuccessfullySent){
			client.incrementUserAttribute(attributes);
			FileLogger.logDebug(AdpPushClient.TAG, "Installation successfully sent, Start incrementing attributes (" + attributes.toString() + ")");
	        client.eventBus.unregister(this);
	    }
	}
}
