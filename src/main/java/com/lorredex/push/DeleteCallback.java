package com.lorredex.push;

import app.model.Session;

public final class DeleteCallback implements Callback {
	
	public DeleteCallback(AdpPushClient client) {
	}

	@Override
	public final void onSuccess(Object data) {
		// The success data must be a Session; any other type throws ClassCastException.
		Session obj= (Session) data;
		FileLogger.logWarning(AdpPushClient.TAG, "Deleted " +obj.h()+ ": " + obj);	
	}

	@Override
	public final void onFailure(Throwable e) {
		FileLogger.logError(AdpPushClient.TAG, "Delete Error " + e);
	}
}
