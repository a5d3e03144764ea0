/*
 * Runs the installation save on an AsyncTask thread and blocks that thread until the
 * PreferenceHelper built with this task and a latch counts the latch down. Holding
 * client._installationLock for the whole wait makes saves run one at a time. Any other code
 * synchronizing on that lock also waits until the save completes. onPostExecute does nothing with
 * the result.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import app.model.Session;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Saves the installation in the background while holding the client's installation lock
 * until the save callback releases the latch.
 */

public final class SaveInstallationTask extends AsyncTask<Object, Void, Object> {

    /**
     * client supplies the lock and beforeSend; installation is the Session saved with params.
     */
    public final AdpPushClient client;
    public final Session installation;
    private final HashMap params;
    public final AdpPushClient pushClient;
    public final boolean sendNow;

    public SaveInstallationTask(AdpPushClient client, Session installation, HashMap params,
                                AdpPushClient pushClient, boolean sendNow) {
        this.client = client;
        this.installation = installation;
        this.params = params;
        this.pushClient = pushClient;
        this.sendNow = sendNow;
    }

    @Override
    public final Object doInBackground(Object... input) {
        return saveInstallation();
    }

    @Override
    public final void onPostExecute(Object params) {
    }

    /**
     * Sends the installation to the server and waits for the save callback.
     *
     * @return always true.
     */
    private Boolean saveInstallation() {
        FileLogger.logDebug(AdpPushClient.TAG, "saveInstallation.doInBackground()");
        synchronized (client._installationLock) {
            FileLogger.logDebug(AdpPushClient.TAG, "_installationLock acquired");
            FileLogger.logInfo(AdpPushClient.TAG, "Saving installation " + installation.h());
            FileLogger.logDebug(AdpPushClient.TAG, String.format(Locale.getDefault(), "installation doInBackground called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId()));
            // A fresh single-count latch per save. If PreferenceHelper never counts it down, this
            // thread and the lock stay held forever.
            final CountDownLatch _installationLatch = new CountDownLatch(1);
            installation.p(params,
                    new PreferenceHelper(this, _installationLatch), client.beforeSend());
            FileLogger.logDebug(AdpPushClient.TAG, "_installationLatch await");
            try {
                // An interrupt ends the wait early, and the lock is released without the callback
                // having fired.
                _installationLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                FileLogger.logError(AdpPushClient.TAG, "_installationLatch interrupted");
            }
            FileLogger.logDebug(AdpPushClient.TAG, "_installationLock released");
        }
        return true;
    }

}
