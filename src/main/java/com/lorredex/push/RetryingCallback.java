/*
 * Callback wrapper for a publish attempt: success is forwarded as a Boolean, and on a first
 * failure the event is stored as an offline message before the failure is forwarded.
 */
package com.lorredex.push;

public final class RetryingCallback implements Callback {
    private PushServiceManager client;
    private Callback callback;
    private boolean retried;
    private String eventName;
    private SecureString subscription;
    private boolean persistent;

    public RetryingCallback(PushServiceManager client, Callback callback, boolean retried, String eventName, SecureString subscription, boolean persistent) {
        this.client = client;
        this.callback = callback;
        this.retried = retried;
        this.eventName = eventName;
        this.subscription = subscription;
        this.persistent = persistent;
    }

    @Override
    public final void onSuccess(Object value) {
        Boolean result = (Boolean)value;
        this.callback.onSuccess(result);
    }

    @Override
    public final void onFailure(Throwable error) {
        // The retried flag keeps a failed retry from being stored again; in either case the
        // wrapped callback is then told of the failure.
        if (!this.retried) {
            PushServiceManager.storeOfflineMessage(this.client, this.eventName, this.subscription, 1, this.persistent);
        }

        this.callback.onFailure(error);
    }
}
