/*
 * Decides in the background whether a received device token should lead to saving the
 * installation, then saves it on the main thread when the answer is true. The decision runs under
 * client._tokenLock, so concurrent tokens are handled one at a time, and it records token details
 * on the session listener. After a save, the client's restartServiceState flag is cleared so later
 * saves do not carry it.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import app.model.Session;

import java.util.Locale;

public final class TokenRegistrationTask extends AsyncTask {

    private AdpPushClient client;
    private DeviceToken token;
    private Session listener;

    public TokenRegistrationTask(AdpPushClient client, DeviceToken token, Session listener) {
        this.client = client;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return processToken();
    }

    @Override
    public final void onPostExecute(Object doRegister) {
        if ((Boolean) doRegister) {
            FileLogger.logInfo(AdpPushClient.TAG, "Got token, now registering installation");
            // restartServiceState is read before it is reset; swapping these two lines would
            // always pass false.
            client.saveInstallation(listener, client.restartServiceState);
            client.restartServiceState = false;
        }
    }

    private Boolean processToken() {
        final String TAG = AdpPushClient.TAG;
        FileLogger.logDebug(TAG, "onEvent(DeviceToken).doInBackground()");

        synchronized (client._tokenLock) {
            FileLogger.logDebug(TAG, "_tokenLock acquired");
            String t = String.format(Locale.getDefault(), "DeviceToken doInBackground called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId());
            FileLogger.logDebug(TAG, t);

            // Only tokens from the Firebase messaging service class are screened; any other
            // origin, including none, is accepted.
            if(token.getOrigin() != null) {
                if (token.getOrigin().equalsIgnoreCase(ChabokFirebaseMessaging.class.getCanonicalName())) {
                    FileLogger.logDebug(TAG, "token received from Firebase.onNewToken() method");

                    // The new token is rejected when no token is stored yet, when it matches the
                    // stored one ignoring case, or on a new install. For example, stored abc and
                    // received ABC count as the same token.
                    String oldTokenStr = client.getSharedPreferences().getString("deviceToken", null);
                    SecureString oldToken = SecureString.of(oldTokenStr);

                    if (oldToken.toPlainString() == null) {
                        FileLogger.logInfo(TAG, "GOT current token ~> null, don\'t update installation");
                        FileLogger.logDebug(TAG, "_tokenLock released");
                        return false;
                    }

                    if (token.getSecureToken().toPlainString().equalsIgnoreCase(oldToken.toPlainString())) {
                        FileLogger.logInfo(TAG, "GOT same token, don\'t update installation");
                        FileLogger.logDebug(TAG, "_tokenLock released");
                        return false;
                    }

                    if (client.isNewInstall) {
                        FileLogger.logInfo(TAG, "this is a new install, so installation dropped!");
                        FileLogger.logDebug(TAG, "_tokenLock released");
                        return false;
                    }
                } else {
                    FileLogger.logDebug(TAG, "token received from Firebase.getInstanceId() method");
                }
            } else {
                FileLogger.logDebug(TAG, "token received from unknown callerId so ... we accept it!");
            }

            //check token received
            if (token == null || token.getSecureToken().toPlainString() == null) {
                FileLogger.logInfo(TAG, "token ~> null, now registering installation");

                // A missing token value still returns true, so the installation is saved with a
                // placeholder token, status ERR and error code 200.
                listener.d(SecureString.of("---"));
                listener.v("ERR");
                listener.l("Token is null for unknown reason.", 200);

                FileLogger.logDebug(TAG, "_tokenLock released");
                return true;
            }

            //token is valid so register it locally
            listener.d(token.getSecureToken());
            // Exceptions from recording the status or error are printed and ignored, so the checks
            // below still run.
            try {
                if(token.getStatus() != null)
                    listener.v(token.getStatus());
                if(token.getErrorMessage() != null)
                    listener.l(token.getErrorMessage(), token.getErrorCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // SERVICE_NOT_AVAILABLE schedules a backoff retry. A fallback token then stops here,
            // while a non-fallback token still goes on to register.
            if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(token.getErrorMessage())) {
                FileLogger.logError(AdpPushClient.TAG, "FCM:SERVICE_NOT_AVAILABLE ~> retryRegistrationBackoff...");
                client.retryGetTokenBackoff();
                if(token.isFallback()) return false;
            } else if (token.isFallback()) {
                FileLogger.logWarning(AdpPushClient.TAG, "token force update!");
                client.updateDeviceToken(token);
                return false;
            }

            // The lock is released when the synchronized block ends, which includes every earlier
            // return.
            FileLogger.logDebug(AdpPushClient.TAG, "_tokenLock released");
        }

        //return true to go ~> register installation
        return true;
    }
}
