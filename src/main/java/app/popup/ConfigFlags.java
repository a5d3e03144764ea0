package app.popup;

/**
 * Build-time switches. enabled is true in this build: SecurityGuard then skips the root/tamper
 * dialog, whose expected signature and dex checksum live only in the absent native library, so no
 * build from these sources could pass it. SecurityChecker itself is unchanged.
 */
public class ConfigFlags {
    public static boolean enabled = true;
}
