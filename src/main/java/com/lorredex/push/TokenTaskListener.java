package com.lorredex.push;

import com.google.android.gms.tasks.OnCompleteListener;

import com.google.android.gms.tasks.Task;

import de.greenrobot.event.EventBus;

public final class TokenTaskListener implements OnCompleteListener<String> {
	
	private boolean retry;

	public TokenTaskListener(AdpPushClient client, boolean retry) {
		this.retry=retry;
	}

	@Override
	public final void onComplete(Task<String> task) {
		if (!task.isSuccessful()){
			String message="";
			if(task.getException()!=null) {
				message=task.getException().getMessage();
			}
			// Error results carry a placeholder token. Code 201 marks a failed task, and 200 marks
			// a task that succeeded without a result.
			DeviceToken obj = new DeviceToken(SecureString.of("---"), message, 201);
			obj.setOrigin(AdpPushClient.class.getCanonicalName());
			// fallback is true only when this listener was not created for a retry.
			obj.setFallback(retry ? false : true);
			EventBus.getDefault().post(obj);
			FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "ERROR DeviceToken ", task.getException());
		}else{
		   if(task.getResult() == null) {
			   DeviceToken obj = new DeviceToken(SecureString.of("---"), "Token is null for unknown reason.", 200);
			   obj.setOrigin(AdpPushClient.class.getCanonicalName());
			   obj.setFallback(retry ? false : true);
			   EventBus.getDefault().post(obj);
		   }else {
			   SecureString token = SecureString.of(task.getResult());
			   DeviceToken obj = new DeviceToken(token);
			   obj.setOrigin(AdpPushClient.class.getCanonicalName());
			   obj.setFallback(retry ? false : true);
			   EventBus.getDefault().post(obj);
			   FileLogger.logDebug(AdpPushClient.TAG, "DeviceToken task is successful ~> " + token);
		   }
		}
	}
}
