/*
 * Immutable pair of a deep-link Uri and a label, set once in the constructor without any checks.
 */
package com.lorredex.push;

import android.net.Uri;

/**
 * The deferred deep link and referral label the server kept for this installation.
 */
public class DeferredData {

    private final Uri deepLink;
    private final String label;

    public DeferredData(Uri deepLink, String label) {
        this.deepLink = deepLink;
        this.label = label;
    }

    public final Uri getDeepLink() {
        return deepLink;
    }

    public final String getLabel() {
        return label;
    }
}
