package net.idik.lib.cipher.so;

/**
 * Stands in for the CipherCore class that the cipher.so Gradle plugin generates next to
 * CipherClient; the real one reads the configured values out of the plugin's native library,
 * which is not part of these sources. This stand-in holds no values: every key gives "".
 */
public final class CipherCore {
    private CipherCore() {
    }

    /**
     * The key is ignored, so every key looks alike.
     */
    public static String get(String key) {
        return "";
    }
}
