package com.lorredex.push;

import android.os.AsyncTask;

import app.model.f;
import app.model.j_2;

/**
 * Runs the sender on a background thread with the client's beforeSend() result. The outcome comes
 * back through an InstallationCallback built from this task.
 */
public final class SendRequestTask extends AsyncTask {
    public final j_2 listener;
    public final AdpPushClient client;
    public final Callback callback;
    private f sender;

    public SendRequestTask(AdpPushClient client, f sender, Callback callback, j_2 listener) {
        this.client = client;
        this.sender = sender;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object... objects) {
        this.sender.h(new InstallationCallback(this), this.client.beforeSend());
        return true;
    }

    @Override
    public final void onPostExecute(Object o) {
    }
}
