package com.lorredex.push;

import j.a.a.b.i.a;
import app.model.j_2;

public final class CallbackAdapter implements a {
	
	private j_2 result;
	private Callback callback;

	public CallbackAdapter(AdpPushClient client, Callback callback, j_2 result) {
		this.callback=callback;
		this.result=result;
	}

	@Override
	public final void NZV() {
		// The callback is optional; when it is null, both success and failure are no-ops.
		if(callback!=null) callback.onSuccess(result);
	}

	@Override
	public final void NZV(Throwable e) {
		if(callback!=null) callback.onFailure(e);
	}
}
