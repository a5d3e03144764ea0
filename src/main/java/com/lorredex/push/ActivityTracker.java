/*
 * Records the most recently resumed activity on the shared AdpPushClient, so the client can reach
 * the visible screen. Every other lifecycle callback is empty.
 */
package com.lorredex.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // A weak reference lets a destroyed activity be garbage-collected, so readers must handle
        // get() returning null.
        AdpPushClient.get().currentActivity = new WeakReference<>(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
