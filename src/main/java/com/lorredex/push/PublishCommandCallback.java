/*
 * Callback for publishing a command message that only logs the success, or the failure with its
 * throwable; it holds no state and calls nothing further.
 */
package com.lorredex.push;

public final class PublishCommandCallback implements Callback {
    public PublishCommandCallback(PushServiceManager pushServiceManager) {
    }

    public final void onSuccess(Object obj) {
        FileLogger.logDebug(PushServiceManager.getTag(), "Command msg published");
    }

    public final void onFailure(Throwable th) {
        FileLogger.logErrorWithThrowable(PushServiceManager.getTag(), "Command msg error ", th);
    }
}
