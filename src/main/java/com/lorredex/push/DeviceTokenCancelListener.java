/*
 * When the token request is canceled, posts a placeholder DeviceToken on the default EventBus with
 * CANCELED and code 202, so token subscribers still get a result.
 */
package com.lorredex.push;

import com.google.android.gms.tasks.OnCanceledListener;

import de.greenrobot.event.EventBus;

public final class DeviceTokenCancelListener implements OnCanceledListener {
    private boolean fallback;

    public DeviceTokenCancelListener(AdpPushClient client, boolean fallback) {
        this.fallback = fallback;
    }

    @Override
    public final void onCanceled() {
        DeviceToken token = new DeviceToken(SecureString.of("---"), "CANCELED", 202);
        token.setOrigin(AdpPushClient.class.getCanonicalName());
        // Fallback is set to the opposite of the constructor flag.
        token.setFallback(!fallback);

        EventBus.getDefault().post(token);
        FileLogger.logWarning(AdpPushClient.TAG, "Canceled get DeviceToken ");
    }
}
