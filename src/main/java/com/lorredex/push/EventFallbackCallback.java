package com.lorredex.push;

public final class EventFallbackCallback implements Callback {
	
	private DirtyEventManager publisher;

    public EventFallbackCallback(DirtyEventManager publisher){
		this.publisher=publisher;
	}

	@Override
	public final void onSuccess(Object data) {
		// Maps the request outcome onto the status values that DirtyEventManager already handles.
		publisher.onEvent(ChabokCommunicateStatus.InstallationSuccessfullySent);
	}

	@Override
	public final void onFailure(Throwable e) {
		publisher.onEvent(ChabokCommunicateStatus.FailEventFallbackReq);
	}
}
