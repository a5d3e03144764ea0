/*
 * Registered as activity lifecycle callbacks, it turns per-activity resumes and pauses into
 * app-level foreground and background notifications. A resume cancels any pending check and
 * notifies listeners only when the app was not already in front. A pause schedules a
 * BackgroundNotifier built with this instance on the main looper. Listeners live in a
 * copy-on-write list, so they can be added or removed while a notification is going out.
 */
package com.lorredex.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether an activity of the app is in front. A pause counts as going to the background
 * only if no activity resumes within half a second (BackgroundNotifier), so moving between
 * screens does not count.
 */
public final class ForegroundManager implements Application.ActivityLifecycleCallbacks {

    private static final long CHECK_DELAY = 500;

    /**
     * Starts false, so the first resume after launch notifies the listeners.
     */
    public boolean foreground = false;
    public boolean paused = true;
    public final List<AppListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    public final boolean isForeground() {
        return foreground;
    }

    public final void addListener(AppListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(AppListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancelling here is what keeps a quick screen switch, a pause followed by a resume within
        // 500 ms, from ever reporting background.
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
        if (wasBackground) {
            for (AppListener listener : listeners) {
                try {
                    listener.onBecameForeground(activity.getClass());
                } catch (Exception e) {
                    FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "Foreground listener failed", e);
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        paused = true;
        // Each pause replaces the earlier pending check, so only the latest pause's check can
        // fire.
        if (check != null) {
            handler.removeCallbacks(check);
        }
        check = new BackgroundNotifier(this);
        handler.postDelayed(check, CHECK_DELAY);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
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
