/*
 * Subscribes the shared MQTT client to a named event topic on an AsyncTask worker, then resets the
 * client's stored preferences. doInBackground returns the Boolean from subscribe, and
 * onPostExecute forwards only success. The Callback can therefore hear onFailure on the worker
 * thread and onSuccess on the main thread.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class EventSubscribeTask extends AsyncTask {
    private PushServiceManager client;
    /**
     * Used as the MQTT topic filter exactly as given; no prefix is added here.
     */
    private String eventName;
    private boolean reliable;
    private Callback callback;

    public EventSubscribeTask(PushServiceManager client, String eventName, boolean reliable, Callback callback) {
        this.client = client;
        this.eventName = eventName;
        this.reliable = reliable;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return this.subscribe();
    }

    /**
     * Only success is reported here, as the string "true". A failure was already passed to
     * onFailure from subscribe(), on the background thread.
     */
    @Override
    public final void onPostExecute(Object result) {
        if (((Boolean)result).booleanValue()) {
            this.callback.onSuccess("true");
        }

    }

    private Boolean subscribe() {
        try {
            PushServiceManager.getTag();
            String message = "Subscribing on event " + this.eventName;
            ((MqttClient) PushServiceManager.MqttConnection.getClient(PushServiceManager.connection)).subscribe(this.eventName, this.reliable ? 0 : 1);
            // This is reached only if the client call did not throw.
            PushServiceManager.resetPreferences(this.client);
            return true;
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "Subscription Error ", e);
            this.callback.onFailure(e);

            // false makes onPostExecute skip onSuccess, so a failure is reported exactly once.
            return false;
        }
    }
}
