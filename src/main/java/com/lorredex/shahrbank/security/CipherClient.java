/*
 * Declares static String accessors whose bodies live in the native library "native-lib". The
 * library is loaded in the static initializer, so the class's first use triggers the load, and a
 * missing library fails there with UnsatisfiedLinkError. Callers receive each value with no
 * Java-side processing.
 */
package com.lorredex.shahrbank.security;

public final class CipherClient {

    static {
        // Class initialization runs this before any static native method can be invoked, so every
        // call below finds the library bound.
        System.loadLibrary("native-lib");
    }
    public static native String ps();

    public static native String runingProcess1();
    public static native String runingProcess2();
    public static native String runingProcess3();
    public static native String runingProcess4();
    public static native String runingProcess5();
    public static native String runingProcess6();
    public static native String runingProcess7();
    public static native String runingProcess8();
    public static native String runingProcess9();

    public static native String fridaServer();
    public static native String xposedInstaller();
    public static native String xposedBridge();
    public static native String substrate();
    public static native String substratem2();
    public static native String zygote();
    public static native String handleHookedMethod();
    public static native String mainMethod();
    public static native String invoked();
    public static native String KeyToHide();
    public static native String yekretsam();
    public static native String password();
    public static native String appId();
    public static native String appSign();
    public static native String serverid();
    public static native String username();
    public static native String apikey();
    public static native String appVersion();
}
