/*
 * Callback that only logs the outcome of a reliable publish: the success value is cast to Boolean
 * and logged, and a failure logs its message.
 */
package com.lorredex.push;

public final class PublishReliablyCallback implements Callback {
    public PublishReliablyCallback(PushServiceManager client) {
    }

    @Override
    public final void onSuccess(Object value) {
        Boolean result = (Boolean)value;
        FileLogger.logInfo(PushServiceManager.getTag(), "publishReliably success " + result);
    }

    @Override
    public final void onFailure(Throwable error) {
        FileLogger.logError(PushServiceManager.getTag(), "publishReliably failed " + error.getMessage());
    }
}
