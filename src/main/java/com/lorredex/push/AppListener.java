/*
 * Listener pair for app-level foreground and background transitions.
 */
package com.lorredex.push;

/**
 * Told by ForegroundManager when the app comes to the front or goes to the background.
 */
public interface AppListener {

    void onBecameForeground(Class activityClass);

    void onBecameBackground();
}
