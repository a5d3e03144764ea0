package com.lorredex.push;

import app.model.Session;
import app.model.listeners.CompletionListener;

public final class CallbackAdapter implements CompletionListener {
	
	private Session result;
	private Callback callback;

	public CallbackAdapter(AdpPushClient client, Callback callback, Session result) {
		this.callback=callback;
		this.result=result;
	}

	@Override
	public final void onComplete() {
		// The callback is optional; when it is null, both success and failure are no-ops.
		if(callback!=null) callback.onSuccess(result);
	}

	@Override
	public final void onError(Throwable e) {
		if(callback!=null) callback.onFailure(e);
	}
}
