package com.lorredex.push;

public final class NotificationCallback implements Callback {
	
	private AdpPushClient client, target;
	private GcmMessage message;

    public NotificationCallback(AdpPushClient client, AdpPushClient target, GcmMessage message) {
		this.client=client;
		this.target=target;
		this.message=message;
	}

	@Override
	public final void onSuccess(Object data) {
		// The success data must be a Boolean; null would throw when unboxed.
		Boolean open = (Boolean)data;
		client.eventBus.post(new NotificationEvent(target, null, true, open.booleanValue()));
	}

	/**
	 * Failures are ignored.
	 */
	@Override
	public final void onFailure(Throwable e) {
	}	
}
