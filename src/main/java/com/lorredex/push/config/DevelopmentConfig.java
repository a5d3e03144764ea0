/*
 * Loads the development settings into the inherited fields by reading named Android string
 * resources through the client's global context. The four text settings are decoded with
 * decodeValue first; the two flags are parsed straight to booleans.
 */
package com.lorredex.push.config;

import com.lorredex.push.AdpPushClient;

public final class DevelopmentConfig extends EnvironmentConfig {
    @Override
    public final void loadConfig() {
        // This runs inside the EnvironmentConfig constructor, so a resource lookup that throws
        // Resources.NotFoundException here becomes an IllegalStateException there.
        apiKey = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "D_S_AY"));
        appDomain = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "D_S_AD"));
        uploadEndpoint = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "D_S_UE"));
        pushDomain = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "D_S_PD"));
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // resource text turns the flag off.
        registrationEnabled = Boolean.parseBoolean(ResourceReader.readResourceString(AdpPushClient.getContext(), "D_N_RE"));
        pushNotificationsEnabled = Boolean.parseBoolean(ResourceReader.readResourceString(AdpPushClient.getContext(), "D_N_PN"));
    }

    @Override
    public final String getEnvironmentName() {
        return "development";
    }
}
