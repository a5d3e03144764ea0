/*
 * Minimal immutable wrapper around a received data Bundle, which getData returns as is.
 */
package com.lorredex.push;

import android.os.Bundle;

/**
 * A message of the older GCM path: its data bundle as received.
 */
public class GcmMessage {

    private final Bundle data;

    public GcmMessage(Bundle data) {
        this.data = data;
    }

    public final Bundle getData() {
        return data;
    }
}
