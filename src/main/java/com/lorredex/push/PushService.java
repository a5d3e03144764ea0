/*
 * Android service that hosts the push connection. sendAction starts it with an action string, and
 * onCreate starts PushServiceManager. onStartCommand maps each action to a PushServiceManager
 * call, treating a missing action as a connect. Task removal and low memory disconnect and dismiss
 * the client; destruction only disconnects. After each command, the client decides whether the
 * service is sticky.
 */
package com.lorredex.push;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class PushService extends Service {

    private static final String TAG = PushService.class.getName();

    public static void sendAction(Context context, String action) {
        // A disabled SDK never starts the service.
        if (AdpPushClient.isDisabledSdk()) return;

        Intent serviceIntent = new Intent(context, PushService.class);
        serviceIntent.setAction(action);
        FileLogger.logDebug(TAG, "PushService action " + action);
        try {
            // On Android 8.0 and later the start is skipped unless the client is in the
            // foreground, since background apps may not start services there. Any other start
            // failure is logged and swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AdpPushClient.get().isForeground())
                return;

            context.startService(serviceIntent);
        } catch (Exception e) {
            FileLogger.logWarning(TAG, "Couldn't start service in foreground (" + AdpPushClient.get().isForeground() + ") with action " + action);
            e.printStackTrace();
        }
    }

    /**
     * The names AppStateListener, RestartRunnable and PreferenceHelper call sendAction by.
     */
    public static void performAction(Context context, String action) {
        sendAction(context, action);
    }

    public static void sendCommand(Context context, String action) {
        sendAction(context, action);
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name among the running services the system reports, which is enough to
        // find this service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileLogger.logDebug(TAG, "Creating Corvex PushService");
        PushServiceManager.getInstance(this).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logInfo(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ onStartCommand " + flags + ", " + startId);

        // A null intent is what the system delivers when it recreates a sticky service, so it
        // reconnects just like START.
        if (intent == null || intent.getAction() == null) {
            FileLogger.logInfo(TAG, "Start PushService with empty action");
            PushServiceManager.getInstance(this).connect();
        } else {
            FileLogger.logInfo(TAG, "PushService action " + intent.getAction() + ", foreground:" + AdpPushClient.get().isForeground() + ", screenOn:" + PushServiceManager.isScreenOn());

            switch (intent.getAction()) {
                case "START": {
                    PushServiceManager.getInstance(this).connect();
                    break;
                }
                case "RESTART": {
                    PushServiceManager.getInstance(this).restart();
                    break;
                }
                case "KEEP_ALIVE": {
                    PushServiceManager.getInstance(this).sendKeepAlive();
                    break;
                }
                case "RECONNECT": {
                    PushServiceManager.getInstance(this).reconnect();
                    break;
                }
                case "DISCONNECT": {
                    // Unlike BackgroundTimeExceeded, which calls disconnect, this cancels the
                    // reconnect and keep-alive schedules and then closes the client. The null
                    // check covers a connection that was never opened.
                    PushServiceManager.getInstance(this).cancelReconnect();
                    PushServiceManager.getInstance(this).cancelKeepAlive();
                    if (PushServiceManager.connection != null)
                        PushServiceManager.connection.closeClient();
                    break;
                }
                case "BackgroundTimeExceeded": {
                    PushServiceManager.getInstance(this).disconnect();
                    break;
                }
                default:
                    FileLogger.logWarning(TAG, "Unrecognized action " + intent.getAction());
            }
        }

        // START_STICKY asks the system to recreate the service after killing it; START_NOT_STICKY
        // does not.
        if (AdpPushClient.get().shouldBeSticky()) {
            FileLogger.logDebug(TAG, "service is sticky");
            return START_STICKY;
        }
        else {
            FileLogger.logDebug(TAG, "service is not sticky");
            return START_NOT_STICKY;
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FileLogger.logWarning(TAG, "PushService removed: " + rootIntent.getAction() + rootIntent);
        // Task removal tears down both the connection and the client, as low memory does below.
        PushServiceManager.getInstance(PushService.this).disconnect();
        AdpPushClient.get().dismiss();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onLowMemory() {
        FileLogger.logWarning(TAG, "push service low memory...");
        PushServiceManager.getInstance(PushService.this).disconnect();
        AdpPushClient.get().dismiss();
        super.onLowMemory();
    }


    @Override
    public void onTrimMemory(int level) {
        FileLogger.logWarning(TAG, "push service trim memory " + level);
        // Trimming only logs; the connection is kept.
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        FileLogger.logInfo(TAG, "destroying push service");
        PushServiceManager.getInstance(PushService.this).disconnect();
        super.onDestroy();
    }

}
