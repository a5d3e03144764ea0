/*
 * Listens for connectivity-change broadcasts and calls the listener on each one while holding a
 * partial wake lock. It registers itself in the constructor, and unregister removes it.
 */
package com.lorredex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class NetworkConnectionIntentReceiver extends BroadcastReceiver {
    private ConnectivityListener listener;
    private Context context;

    public NetworkConnectionIntentReceiver(Context context, ConnectivityListener listener) {
        this.listener = listener;
        this.context = context;
        // With a null context nothing is registered, and a later unregister only prints the caught
        // exception.
        if(context == null) {
            return;
        }
        try {
            // The application context is tried first so the registration is not tied to one
            // activity. If that fails, the given context is used and kept for unregister.
            context.getApplicationContext().registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.context = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BROKER");
        wl.acquire();
        listener.onNetworkChanged();
        wl.release();
    }

    public final void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
