/*
 * Kinds of payload: message, event or track.
 */
package com.lorredex.push;

public enum PayloadType {
    message,
    event,
    track
}
