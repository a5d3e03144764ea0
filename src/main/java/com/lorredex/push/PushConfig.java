/*
 * Mutable static defaults for the connection timeout and the messaging host.
 */
package com.lorredex.push;

public final class PushConfig {
    public static int timeout = 1000;
    public static String host = "messaging.example";
}
