/*
 * Dialog click handler that calls the client's protected-apps method for any button, since the
 * which argument is ignored.
 */
package com.lorredex.push;

import android.content.DialogInterface;

public final class ProtectedAppsClickListener implements DialogInterface.OnClickListener {
    private AdpPushClient client;

    public ProtectedAppsClickListener(AdpPushClient adpPushClient) {
        this.client = adpPushClient;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.client.huaweiProtectedApps();
    }
}
