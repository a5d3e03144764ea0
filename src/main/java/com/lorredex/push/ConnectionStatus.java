/*
 * Four connection phases: never set up, connecting, connected, and dropped.
 */
package com.lorredex.push;

/**
 * State of the realtime (MQTT) connection, posted on the EventBus by PushServiceManager.
 */
public enum ConnectionStatus {
    NOT_INITIALIZED,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
