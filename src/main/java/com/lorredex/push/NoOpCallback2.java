/*
 * A callback that ignores both success and failure, for calls whose result is not needed.
 */
package com.lorredex.push;

public final class NoOpCallback2 implements Callback {
    public NoOpCallback2(AdpPushClient client) {

    }

    @Override
    public final void onSuccess(Object result) {
        //No-op
    }

    @Override
    public final void onFailure(Throwable throwable) {
        //No-op
    }
}
