/*
 * Removes the shared MQTT client's subscription to one topic on an AsyncTask worker, then resets
 * the manager's stored preferences. Results reach the Callback from two places. Failures come from
 * doUnsubscribe on the worker thread. Success comes from onPostExecute on the main thread, as the
 * string "true".
 */
package com.lorredex.push;

import android.os.AsyncTask;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class EventUnsubscribeTask extends AsyncTask {
    private Callback callback;
    private PushServiceManager helper;
    /**
     * Passed to unsubscribe verbatim, so it must match the filter string used when subscribing.
     */
    private String topic;

    public EventUnsubscribeTask(PushServiceManager pushServiceManager, String str, Callback callback) {
        this.helper = pushServiceManager;
        this.topic = str;
        this.callback = callback;
    }

    /**
     * Runs on the background thread. onPostExecute receives the Boolean on the main thread.
     */
    public final Object doInBackground(Object[] params) {
        return doUnsubscribe();
    }

    public final void onPostExecute(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.callback.onSuccess("true");
        }
    }

    /**
     * Preferences are reset only after the unsubscribe call returns. On failure, onFailure is
     * called from the background thread and onSuccess is not called.
     */
    private Boolean doUnsubscribe() {
        try {
            PushServiceManager.getTag();
            new StringBuilder("Subscribing on event ").append(this.topic);
            ((MqttClient) PushServiceManager.MqttConnection.getClient(PushServiceManager.connection)).unsubscribe(this.topic);
            PushServiceManager.resetPreferences(this.helper);
            return Boolean.TRUE;
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "unSubscription Error ", e);
            this.callback.onFailure(e);
            // FALSE keeps onPostExecute from calling onSuccess after the failure has already been
            // reported.
            return Boolean.FALSE;
        }
    }
}
