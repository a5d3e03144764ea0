package com.lorredex.push;

public final class TopicActionOnConnect {
	
	private PushServiceManager service;
	private boolean flag;
	private Callback callback;
	private String topic;

    public TopicActionOnConnect(PushServiceManager service, String topic, boolean flag, Callback callback) {
		this.service=service;
		this.topic=topic;
		this.flag=flag;
		this.callback=callback;
	}

	/**
	 * Only CONNECTED triggers the subscribe, and the flag is passed through unchanged.
	 */
	public final void onEvent(ConnectionStatus status) {	
	if(status == ConnectionStatus.CONNECTED){
        service.subscribe(topic, flag, callback);
        PushServiceManager.getEventBus(service).unregister(this);
	   }
  }	
}
