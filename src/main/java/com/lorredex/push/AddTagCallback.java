/*
 * Retries an addTag call after an earlier client operation succeeds, reusing the same tags and the
 * caller's callback. On failure the throwable goes straight to that callback when it is non-null.
 */
package com.lorredex.push;

public final class AddTagCallback implements Callback {
    private Callback callback;
    private String[] tags;
    private AdpPushClient client;

    public AddTagCallback(AdpPushClient client, String[] tags, Callback callback) {
        this.client = client;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        this.client.addTag(this.tags, this.callback);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if (this.callback != null) {
            this.callback.onFailure(throwable);
        }
    }
}
