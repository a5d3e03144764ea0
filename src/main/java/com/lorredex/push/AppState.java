/*
 * Lifecycle and registration stages, each a distinct constant with no attached data.
 */
package com.lorredex.push;

/**
 * Application and registration states posted on the EventBus by the push client.
 */
public enum AppState {
    LAUNCH,
    INSTALL,
    FOREGROUND,
    BACKGROUND,
    INITIALIZED,
    REGISTERING,
    REGISTERED
}
