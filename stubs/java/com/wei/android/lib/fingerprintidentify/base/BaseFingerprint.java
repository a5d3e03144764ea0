/*
 * Only the listener interfaces exist here; the abstract class itself has no members.
 */
package com.wei.android.lib.fingerprintidentify.base;

/**
 * Stand-in for the listener types of the FingerprintIdentify library
 * (com.wei.android.lib:fingerprintidentify), which is not served; only what the app uses.
 */
public abstract class BaseFingerprint {

    /** Gets any exception the fingerprint hardware call throws. */
    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }

    /** Result of one identification. */
    public interface IdentifyListener {
        void onSucceed();

        /** A finger that did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No more tries, or the sensor gave up; isDeviceLocked after too many attempts. */
        void onFailed(boolean isDeviceLocked);
    }
}
