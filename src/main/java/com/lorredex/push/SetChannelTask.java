/*
 * Subscribes to a Firebase messaging topic derived from a channel name, on a background thread.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;

public final class SetChannelTask extends AsyncTask {
    private String channel;

    public SetChannelTask(String channelName) {
        this.channel = channelName;
    }

    @Override
    public final Object doInBackground(Object... objects) {
        // The text after public/ becomes the topic, so public/news gives news and plain news stays
        // news. The name default is replaced with a fixed topic name.
        String[] arr = this.channel.split("public/");
        String tag = arr[0];
        if (arr.length == 2) {
            tag = arr[1];
        }

        if (tag.equalsIgnoreCase("default")) {
            tag = "chabok";
        }
        FirebaseMessaging.getInstance().subscribeToTopic(tag);
        return true;
    }

    @Override
    public final void onPostExecute(Object o) {
    }
}
