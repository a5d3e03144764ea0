/*
 * Publishes a string as UTF-8 bytes to an MQTT topic off the main thread, using the MqttClient of
 * PushServiceManager's static connection. publish returns whether the call succeeded.
 * onPostExecute reports success on the main thread, while a failure calls callback.onFailure from
 * the background thread.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class PublishTask extends AsyncTask<Object, Void, Object> {

    private boolean reliable, retained;
    private SecureString message;
    private String topic;
    private Callback callback;

    /**
     * The PushServiceManager argument is not stored; publish uses the static connection instead.
     */
    public PublishTask(PushServiceManager pushServiceManager, String topic, SecureString message,
                       boolean reliable, boolean retained, Callback callback) {
        this.topic = topic;
        this.message = message;
        this.reliable = reliable;
        this.retained = retained;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return publish();
    }

    @Override
    public final void onPostExecute(Object result) {
        Boolean publishResult = (Boolean) result;
        // Only success is reported here, because a failure was already passed to the callback
        // inside publish.
        if (publishResult) {
            callback.onSuccess(true);
        }
    }

    private Boolean publish() {
        try {
            PushServiceManager.getTag();
            String log = "Publishing on topic " + topic + ": " + message.toPlainString().getBytes("UTF-8");
            ((MqttClient) PushServiceManager.MqttConnection.getClient(PushServiceManager.connection)).publish(topic, message.toPlainString().getBytes("UTF-8"), reliable ? 0 : 1, retained);
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "Couldn't Publish Message ", e);
            callback.onFailure(e);
            return false;
        }
        return true;
    }

}
