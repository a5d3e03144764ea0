package com.lorredex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver {
	private PushServiceManager manager;

	public ScreenStateReceiver(PushServiceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getAction() must not be null. Actions other than screen off and screen on are ignored.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			FileLogger.logInfo(PushServiceManager.getTag(), "Screen Off");
			PushServiceManager.setScreenOn(false);
			// No reconnect timer is left running while the screen is off.
			PushServiceManager.cancelReconnectTimer(manager);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			FileLogger.logInfo(PushServiceManager.getTag(), "Screen On");
			PushServiceManager.setScreenOn(true);
			PushServiceManager.noOp(manager);
		}
	}
}
