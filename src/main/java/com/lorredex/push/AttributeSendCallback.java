/*
 * Wraps an optional caller callback for an attribute upload: on success it stores the returned
 * user attributes on the client before passing the result on, and on failure it logs and forwards
 * the error.
 */
package com.lorredex.push;

import app.model.DataModel;

import java.util.HashMap;

public final class AttributeSendCallback implements Callback {
    private AdpPushClient client;
    private Callback callback;

    public AttributeSendCallback(AdpPushClient adpPushClient, Callback callback) {
        this.client = adpPushClient;
        this.callback = callback;
    }

    /**
     * Expects a DataModel whose "userInfo" entry is a HashMap.
     */
    public final void onSuccess(Object obj) {
        FileLogger.logDebug(AdpPushClient.TAG, "Successfully send attribute data.");
        try {
            // A bad cast or a missing entry is caught and printed here, so the caller's onSuccess
            // below still runs even when nothing was saved.
            this.client.saveUserAttributes((HashMap) ((DataModel) obj).getAttribute("userInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.callback != null) {
            this.callback.onSuccess(obj);
        }
    }

    public final void onFailure(Throwable th) {
        FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "Fail to send attribute data. ", th);
        if (this.callback != null) {
            this.callback.onFailure(th);
        }
    }
}
