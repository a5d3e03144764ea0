/*
 * Counts successful results across several pending Status calls. It fires the stored callback
 * once, when the count reaches maxCount.
 */
package com.lorredex.push.location;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class CallbackHandler {

    int count = 0;
    final int maxCount;
    final SuccessCallback callback;

    public CallbackHandler(int maxCount, SuccessCallback callback) {
        this.maxCount = maxCount;
        this.callback = callback;
    }

    /**
     * Each call attaches a new counting listener, and every listener shares this handler's count.
     */
    public void check(PendingResult<Status> result) {
        result.setResultCallback(new GeofenceCountingListener(this));
    }
}
