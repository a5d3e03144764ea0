/*
 * Background task that reads the manager's pending topic names and levels and subscribes the
 * shared MQTT client to all of them in one call, then resets the manager's stored preferences.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class TopicSubscribeTask extends AsyncTask {
    private PushServiceManager helper;

    public TopicSubscribeTask(PushServiceManager pushServiceManager) {
        this.helper = pushServiceManager;
    }

    public final Object doInBackground(Object[] params) {
        return doSubscribe();
    }

    public final void onPostExecute(Object obj) {
        ((Boolean) obj).booleanValue();
    }

    private Boolean doSubscribe() {
        try {
            // element 0 holds the topic names, element 1 their matching levels
            Object[] subscriptionTopics = PushServiceManager.getSubscriptionTopics(this.helper);
            // An empty array means there is nothing to subscribe, the only case that yields FALSE.
            if (subscriptionTopics.length == 0) {
                return Boolean.FALSE;
            }
            // The names and levels arrays are paired by index in the subscribe call that follows.
            FileLogger.logInfo(PushServiceManager.getTag(), "Subscribing to " + SecureString.of(Arrays.toString((String[]) subscriptionTopics[0])));
            ((MqttClient) PushServiceManager.MqttConnection.getClient(PushServiceManager.connection)).subscribe((String[]) subscriptionTopics[0], (int[]) subscriptionTopics[1]);
            FileLogger.logInfo(PushServiceManager.getTag(), "Subscribed to " + SecureString.of(Arrays.toString((String[]) subscriptionTopics[0])));
            // Reached only when subscribe returned without throwing; a failure skips this reset.
            PushServiceManager.resetPreferences(this.helper);
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "Subscription Error", e);
        }
        // TRUE even after a caught error, so the result only tells an empty list apart from an
        // attempt.
        return Boolean.TRUE;
    }
}
