package com.lorredex.push;

public final class PublishOnConnect {
	
	private PushServiceManager service;
	private boolean background;
	private boolean fallback;
	private String topic;
	private SecureString payload;
	private Callback callback;

    public PublishOnConnect(PushServiceManager service, SecureString payload, String topic, boolean background, boolean fallback, Callback callback) {
        this.service=service;
        this.payload=payload;
        this.topic=topic;
        this.background=background;
        this.fallback=fallback;
        this.callback=callback;
    }

	public final void onEvent(ConnectionStatus status) {	
		if(status == ConnectionStatus.CONNECTED){
			try {
				// Payloads already stored as delivered events are skipped, so a fallback request
				// does not publish them a second time.
				if(DirtyEventManager.getInstance().isStoredEvent(this.payload)){
		    		FileLogger.logDebug(FileLogger.className, "-- Ignore publishing delivered events..... by fallback request for fallback publish.  topic = "+topic);
		    		PushServiceManager.getEventBus(service).unregister(this);
		    		return;
		    	}
				service.publishRaw(this.topic, this.payload, this.background, this.fallback, this.callback);
		    }catch(Exception x){
		    	// Errors are only printed; afterwards the same eventBus call runs as on success.
		    	x.printStackTrace();
		    }
		    PushServiceManager.getEventBus(service).unregister(this);
	   }	
	}
}
