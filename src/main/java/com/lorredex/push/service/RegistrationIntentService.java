/*
 * Registers or unregisters the device with the sender ID held by AdpPushClient, posting the
 * fetched token or an error as an EIW_2 on KEM_2.getDefault(). After a successful fetch it starts
 * a subscribe task for each stored channel that is not private.
 */
package com.lorredex.push.service;

import UFF.KEM_2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.EIW_2;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Make sure we have a sender ID
		if (AdpPushClient.get().getSenderId() == null ||
				AdpPushClient.get().getSenderId().isEmpty()) {
			KEM_2.getDefault().post(
				new EIW_2("---", "SENDER_ID_NOT_EXIST"));
			// Both token calls need the sender ID, so a missing one stops here.
			return;
		}

		com.google.android.gms.iid.NZV_2 instanceID = com.google
				.android.gms.iid.NZV_2.getInstance(this);
		try {
			if (intent != null && intent.getExtras() != null
					&& intent.getExtras().getBoolean("unregister")) {
				// Delete token
				instanceID.deleteToken(AdpPushClient.get().getSenderId(), "GCM");

				// An unregister request posts no event and leaves subscriptions alone.
				return;
			}

			String token = instanceID.getToken(
					AdpPushClient.get().getSenderId(), "GCM");

			KEM_2.getDefault().post(new EIW_2(token));

			// Register all available user subscriptions, skipping private channels
			for (String channel : AdpPushClient.get().getSubscriptions()) {
				// A channel such as "private/abc" is skipped, while "news" is subscribed.
				if (!channel.startsWith("private/"))
					subscribe(channel, this);
			}

		} catch (IOException e) {
			// The posted error depends on whether GCM is supported.
			if (AdpPushClient.get().isGCMSupported())
				KEM_2.getDefault().post(
					new EIW_2("---", e.getMessage(), 201));
			else
				KEM_2.getDefault().post(
					new EIW_2("---", "NOT_SUPPORTED:GCM"));
		}
	}

	@SuppressWarnings("deprecation")
	public static void subscribe(String topic, Context context) {
		// Uses the shared thread pool, so several topic tasks run in parallel.
		new NZV_2(context, topic).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	@SuppressWarnings("deprecation")
	public static void unsubscribe(String topic, Context context) {
		new MRR_2(context, topic).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}
}
