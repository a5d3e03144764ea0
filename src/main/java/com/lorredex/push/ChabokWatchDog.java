package com.lorredex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChabokWatchDog extends BroadcastReceiver {
	private static final String TAG = ChabokWatchDog.class.getName();

	/**
	 * Takes no action for any intent it receives.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
    }

}
