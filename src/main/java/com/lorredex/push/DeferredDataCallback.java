/*
 * Handles the result of a deferred-data request for AdpPushClient. On success, the deferred deep
 * link goes first to the client's deep-link response listener, then to the deferred-data listener
 * only if the first one did not accept it. Any referral label then goes to the deferred-data
 * listener. A failure is only logged.
 */
package com.lorredex.push;

public final class DeferredDataCallback implements Callback {

    private AdpPushClient client;

    public DeferredDataCallback(AdpPushClient client) {
        this.client = client;
    }

    public final void onSuccess(Object obj) {
        // The cast expects a DeferredData or null; null skips both branches below.
        DeferredData deferredData = (DeferredData) obj;
        try {
            if (!(deferredData == null || deferredData.getDeepLink() == null)) {
                FileLogger.logDebug(AdpPushClient.TAG, "Get deferred deep-link (" + deferredData.getDeepLink() + ")");

                // Records whether a listener accepted the link, so the second listener is asked
                // only when the first was absent or returned false, and the link is opened at most
                // once.
                boolean executed = false;

                if (client.onDeeplinkResponseListener != null) {
                    executed = client.onDeeplinkResponseListener.launchReceivedDeeplink(deferredData.getDeepLink());

                    if (executed) {
                        client.launchSingleTaskUri(deferredData.getDeepLink().toString(), "Open deferred deep link");
                    }
                }

                if (client.deferredDataListener != null) {
                    if (!executed) {
                        executed = client.deferredDataListener.launchReceivedDeeplink(deferredData.getDeepLink());
                        if (executed) {
                            client.launchSingleTaskUri(deferredData.getDeepLink().toString(), "Open deferred deep link");
                        }
                    }
                }
            }

            if (!(deferredData == null || deferredData.getLabel() == null)) {
                if (client.deferredDataListener != null) {
                    FileLogger.logDebug(AdpPushClient.TAG, "Get referral (" + deferredData.getLabel() + ")");
                    client.deferredDataListener.onReferralReceived(deferredData.getLabel());
                }
            }
        } catch (Exception e) {
            // Exceptions from listeners or from opening the link stop here and never reach the
            // caller of onSuccess.
            e.printStackTrace();
        }
    }

    public final void onFailure(Throwable e) {
        FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "unable to get deferred data. error = ", e);
    }
}
