/*
 * Runs a DataModel save off the main thread, passing an InstallationCallback built around this
 * task and the value of client.beforeSend(). The task always returns true and does nothing after
 * it finishes.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import app.model.DataModel;
import app.model.Session;

public final class SendRequestTask extends AsyncTask {
    public final Session listener;
    public final AdpPushClient client;
    public final Callback callback;
    private DataModel sender;

    public SendRequestTask(AdpPushClient client, DataModel sender, Callback callback, Session listener) {
        this.client = client;
        this.sender = sender;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object... objects) {
        this.sender.save(new InstallationCallback(this), this.client.beforeSend());
        return true;
    }

    @Override
    public final void onPostExecute(Object o) {
    }
}
