/*
 * Subscribes the shared MQTT client to one channel topic off the main thread. The constructor
 * captures the topic and callback, and doInBackground performs the blocking subscribe and returns
 * a Boolean. onPostExecute reports success. A failure is reported from the worker thread before
 * onPostExecute runs, so the Callback must cope with being called on either thread.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class ChannelSubscribeTask extends AsyncTask {
    private Callback callback;
    private PushServiceManager helper;
    private boolean reliable;
    /**
     * Kept as a SecureString and turned into plain text only at the moment of the subscribe call.
     */
    private SecureString topic;

    public ChannelSubscribeTask(PushServiceManager pushServiceManager, SecureString secureString, boolean reliable, Callback callback) {
        this.helper = pushServiceManager;
        this.topic = secureString;
        this.reliable = reliable;
        this.callback = callback;
    }

    /**
     * Runs on the background thread. The Boolean result is handed to onPostExecute on the main
     * thread.
     */
    public final Object doInBackground(Object[] params) {
        return doSubscribe();
    }

    /**
     * onSuccess is called only on success. Failures have already reached onFailure from the
     * background thread.
     */
    public final void onPostExecute(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.callback.onSuccess("true");
        }
    }

    /**
     * The second argument is 0 when reliable is true and 1 when it is false. The subscriptionDirty
     * flag stays for TopicSubscribeTask: one channel is not the whole stored set.
     */
    private Boolean doSubscribe() {
        try {
            ((MqttClient) PushServiceManager.MqttConnection.getClient(PushServiceManager.connection)).subscribe(this.topic.toPlainString(), !this.reliable ? 1 : 0);
            return Boolean.TRUE;
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "Subscription Error ", e);
            this.callback.onFailure(e);
            return Boolean.FALSE;
        }
    }
}
