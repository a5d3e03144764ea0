/*
 * Unsubscribes the shared MQTT client from a channel topic on an AsyncTask worker, then resets the
 * service's stored preferences. The Boolean result passes from unsubscribe through doInBackground
 * to onPostExecute.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class ChannelUnsubscribeTask extends AsyncTask {
	
	private PushServiceManager service;
	private SecureString topic;
	private Callback callback;

    public ChannelUnsubscribeTask(PushServiceManager service, SecureString topic, Callback callback) {
		this.service=service;
		this.topic=topic;
		this.callback=callback;
	}

	@Override
	public final Object doInBackground(Object[] args) {
		return this.unsubscribe();
	}

	@Override
	public final void onPostExecute(Object result) {
		// Only a true result reaches onSuccess, because a failure was already reported from the
		// background thread.
		if ((Boolean) result) callback.onSuccess(true);
	}

	private Boolean unsubscribe() {
		try {
			((MqttClient)PushServiceManager.MqttConnection.getClient(PushServiceManager.connection)).unsubscribe(topic.toPlainString());
			// Runs only after a successful unsubscribe, so a thrown error leaves the preferences
			// untouched.
			PushServiceManager.resetPreferences(service);
			return true;
		} catch (Exception e) {
			FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "Unsubscribe Error ", e);
			// This runs on the worker thread, unlike onSuccess, which runs in onPostExecute.
			callback.onFailure(e);
		}
		// Reached only from the catch block, because the try returns true on success.
		return false;
	}	
}
