/*
 * Holds one environment's push settings: four text values and two flags. Each subclass fills them
 * in loadConfig, which the constructor calls, and the final getters read them back. forEnvironment
 * picks the subclass, and decodeValue reverses the storage encoding of the text values.
 */
package com.lorredex.push.config;

import android.content.res.Resources;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public abstract class EnvironmentConfig {

    public String    apiKey                  = "";
    public String    appDomain               = "";
    public String    uploadEndpoint          = "";
    public String    pushDomain              = "";
    public boolean   registrationEnabled     = false;
    public boolean   pushNotificationsEnabled = false;

    /**
     * Calling the overridable loadConfig from the constructor means every instance is fully loaded
     * once it is built. A missing resource comes out as IllegalStateException rather than
     * Resources.NotFoundException.
     */
    public EnvironmentConfig()  {
        try {
            loadConfig();
        } catch (Resources.NotFoundException ex){
            throw new IllegalStateException("AdpPushClient not initialized, " +
                    "Make sure to put the json files in root of your project. " +
                    "Please see http://bit.ly/32x1Tsn");
        }
    }
    public final String getApiKey() {
        return apiKey;
    }

    public final String getAppDomain() {
        return appDomain;
    }

    public final String getUploadEndpoint() {
        return uploadEndpoint;
    }

    public final String getPushDomain() {
        return pushDomain;
    }


    public final boolean isRegistrationEnabled() {
        return registrationEnabled;
    }

    public final boolean isPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }
    public abstract void loadConfig();
    public abstract String getEnvironmentName();

    // Decodes the stored bytes, then turns the resulting hex string into text
    public static String decodeValue(String str) {
        // Starts as the raw input, so the undecoded string comes back if UTF-8 encoding is
        // unavailable.
        String result = str;
        try {
            // Base64 first, then hex, traced: "NDE=" decodes to the text "41", and hexToString
            // turns that into "A" (0x41). The bytes become a String in the platform default
            // charset.
            result = new String(Base64.decode(str.getBytes("UTF-8"), Base64.NO_WRAP));
            result = hexToString(result);
        } catch (UnsupportedEncodingException e) {e.printStackTrace();}
        return result;
    }
    // Converts a hex string to characters, two hex digits per character
    private static String hexToString(String hex) {
        // An odd-length input throws StringIndexOutOfBoundsException on its last substring. A pair
        // that is not valid hex throws NumberFormatException. Neither exception is caught by
        // decodeValue.
        StringBuilder sb = new StringBuilder();
        // 49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length(); i += 2) {
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);
        }
        return sb.toString();
    }
    public static EnvironmentConfig forEnvironment(Environment environment) {
        // A null environment selects development. SANDBOX and PRODUCTION map to their own classes,
        // and any other value falls through to null.
        if(environment == null){
            return new DevelopmentConfig();
        }
        switch (environment) {
            case SANDBOX:
                return new SandboxConfig();
            case PRODUCTION:
                return new ProductionConfig();
        }
        return null;
    }
}
