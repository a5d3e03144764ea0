/*
 * Saves install referrer details into the client's shared preferences: the referrer string
 * encrypted, and both timestamps in seconds as plain longs.
 */
package com.lorredex.push;

public final class InstallReferrerHandler implements InstallReferrerListener {
    private AdpPushClient client;

    public InstallReferrerHandler(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public final void saveInstallReferrer(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        // Writes only for a non-null referrer, and only when nothing is stored yet or any of the
        // three values differs. An identical referrer with identical timestamps leaves storage
        // untouched.
        if (installReferrer != null && (!client.hasInstallReferrerData() || referrerClickTimestampSeconds != client.getInstallReferrerClickTs() || installBeginTimestampSeconds != client.getInstallReferrerInstallBeginTs() || !installReferrer.equals(client.getInstallReferrer()))) {
            client.getSharedPreferences().edit().putString("CHK_INSTALL_REFERRER", ValueCipher.encrypt(AdpPushClient.context, installReferrer)).apply();
            client.getSharedPreferences().edit().putLong("CHK_INSTALL_REF_CLICK_TS_L", referrerClickTimestampSeconds).apply();
            client.getSharedPreferences().edit().putLong("CHK_INSTALL_REF_BEGIN_TS_L", installBeginTimestampSeconds).apply();
        }
    }
}
