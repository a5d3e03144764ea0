/*
 * A single no-argument hook fired whenever network connectivity changes.
 */
package com.lorredex.push;

/**
 * Told by NetworkConnectionIntentReceiver on every connectivity change.
 */
public interface ConnectivityListener {

    void onNetworkChanged();
}
