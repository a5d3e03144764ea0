package com.lorredex.push;

import g.a.a.k_2;

import j.f.a.c.j.c;
import j.f.a.c.j.g_2;
import j.f.b.f.a;

public final class TokenTaskListener implements c<a> {
	
	private boolean retry;

	public TokenTaskListener(AdpPushClient client, boolean retry) {
		this.retry=retry;
	}

	@Override
	public final void onComplete(g_2<a> task) {
		if (!task.n()){
			String message="";
			if(task.i()!=null) {
				message=task.i().getMessage();
			}
			// Error results carry a placeholder token. Code 201 marks a failed task, and 200 marks
			// a task that succeeded without a result.
			DeviceToken obj = new DeviceToken(SecureString.of("---"), message, 201);
			obj.setOrigin(AdpPushClient.class.getCanonicalName());
			// fallback is true only when this listener was not created for a retry.
			obj.setFallback(retry ? false : true);
			k_2.e().a(obj);
			FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "ERROR DeviceToken ", task.i());
		}else{
		   if(task.j() == null) {
			   DeviceToken obj = new DeviceToken(SecureString.of("---"), "Token is null for unknown reason.", 200);
			   obj.setOrigin(AdpPushClient.class.getCanonicalName());
			   obj.setFallback(retry ? false : true);
			   k_2.e().a(obj);
		   }else {
			   SecureString token = SecureString.of(task.j().a());
			   DeviceToken obj = new DeviceToken(token);
			   obj.setOrigin(AdpPushClient.class.getCanonicalName());
			   obj.setFallback(retry ? false : true);
			   k_2.e().a(obj);
			   FileLogger.logDebug(AdpPushClient.TAG, "DeviceToken task is successful ~> " + token);
		   }
		}
	}
}
