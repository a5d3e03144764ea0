/*
 * Loads the sandbox settings into the inherited fields from string resources whose names carry the
 * S_ prefix. The text values are decoded and the two flags are parsed as booleans, the same as the
 * other environments.
 */
package com.lorredex.push.config;

import com.lorredex.push.AdpPushClient;

public final class SandboxConfig extends EnvironmentConfig {

    @Override
    public final void loadConfig() {
        // The resource lookups happen during construction, through the EnvironmentConfig
        // constructor, so the client context must be set before SandboxConfig is created.
        apiKey = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "S_S_AY"));
        appDomain = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "S_S_AD"));
        uploadEndpoint = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "S_S_UE"));
        pushDomain = decodeValue(ResourceReader.readResourceString(AdpPushClient.getContext(), "S_S_PD"));
        registrationEnabled = Boolean.parseBoolean(ResourceReader.readResourceString(AdpPushClient.getContext(), "S_N_RE"));
        pushNotificationsEnabled = Boolean.parseBoolean(ResourceReader.readResourceString(AdpPushClient.getContext(), "S_N_PN"));
    }

    @Override
    public final String getEnvironmentName() {
        return "sandbox";
    }
}
