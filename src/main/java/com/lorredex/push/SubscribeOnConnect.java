package com.lorredex.push;

public final class SubscribeOnConnect {
	
	private PushServiceManager service;
	private Callback callback;
	private boolean persistent;
	private String topic;

	private String source;

	public SubscribeOnConnect(PushServiceManager service, String topic, String source, boolean persistent, Callback callback) {
		this.service=service;
		this.topic=topic;
		this.source=source;
		this.persistent=persistent;
		this.callback=callback;
	}

	/**
	 * Subscribes with the stored topic, source and persistence once the status is CONNECTED; any
	 * other status does nothing.
	 */
	public final void onEvent(ConnectionStatus status) {
		if(status == ConnectionStatus.CONNECTED){
			service.subscribeEvent(topic, source, persistent, callback);
			PushServiceManager.getEventBus(service).unregister(this);
		}
	}
}
