package com.lorredex.push;

/**
 * Discards both the success and the failure result.
 */
public final class NoOpCallback implements Callback {
	
	public NoOpCallback(PushServiceManager service){
	}

	@Override
	public final void onSuccess(Object data) {
	}
	
	@Override
	public final void onFailure(Throwable e) {
	}
}
