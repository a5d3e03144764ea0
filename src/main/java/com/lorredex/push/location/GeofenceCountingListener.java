/*
 * A result callback that counts successful statuses into a shared CallbackHandler.
 */
package com.lorredex.push.location;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class GeofenceCountingListener implements ResultCallback<Status> {
    
    public final CallbackHandler callbackHandler;

    public GeofenceCountingListener(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    @Override
    public final void onResult(Status status) {
        if (status.isSuccess()) {
            // Failed results are never counted. The pre-increment is compared with ==, so
            // onSuccess runs once, on the exact success that makes count equal maxCount. For
            // example, with maxCount 2 the second success fires it and a third does not. A
            // maxCount of 0 never fires.
            if (++callbackHandler.count == callbackHandler.maxCount) {
                callbackHandler.callback.onSuccess();
            }
        }
    }
}
