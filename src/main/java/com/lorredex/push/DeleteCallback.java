package com.lorredex.push;

import app.model.j_2;

public final class DeleteCallback implements Callback {
	
	public DeleteCallback(AdpPushClient client) {
	}

	@Override
	public final void onSuccess(Object data) {
		// The success data must be a j_2; any other type throws ClassCastException.
		j_2 obj= (j_2) data;
		FileLogger.logWarning(AdpPushClient.TAG, "Deleted " +obj.h()+ ": " + obj);	
	}

	@Override
	public final void onFailure(Throwable e) {
		FileLogger.logError(AdpPushClient.TAG, "Delete Error " + e);
	}
}
