/*
 * Marks the shared client's subscriptions dirty, then asks PushService to perform a RESTART action
 * using the manager's context.
 */
package com.lorredex.push;

public final class RestartRunnable implements Runnable {
    private PushServiceManager helper;

    public RestartRunnable(PushServiceManager pushServiceManager) {
        this.helper = pushServiceManager;
    }

    public final void run() {
        AdpPushClient.get().makeSubsDirty();
        PushService.performAction(PushServiceManager.getContext(this.helper), "RESTART");
    }
}
