/*
 * Runnable that marks the shared ForegroundManager as backgrounded and tells each of its
 * listeners, but only if the app is still both foreground and paused when it runs.
 */
package com.lorredex.push;

public final class BackgroundNotifier implements Runnable {
    private ForegroundManager manager;

    public BackgroundNotifier(ForegroundManager foregroundManager) {
        this.manager = foregroundManager;
    }

    public final void run() {
        if (!this.manager.foreground || !this.manager.paused) {
            return;
        }
        // Cleared before notifying, so a second run finds foreground false and returns early.
        this.manager.foreground = false;
        for (AppListener listener : this.manager.listeners) {
            try {
                listener.onBecameBackground();
            } catch (Exception e) {
                // a failing listener does not stop the remaining ones
            }
        }
    }
}
