package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Stand-in for FingerprintIdentify of the FingerprintIdentify library
 * (com.wei.android.lib:fingerprintidentify), which is not served. Only the members the app calls,
 * handed on to Android's FingerprintManager.
 */
public class FingerprintIdentify {

    private final FingerprintManager manager;
    private final BaseFingerprint.ExceptionListener exceptionListener;
    private CancellationSignal cancellationSignal;
    private int availableTimes;

    public FingerprintIdentify(Context context, BaseFingerprint.ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        FingerprintManager fingerprintManager = null;
        try {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable e) {
            // No fingerprint service: the hardware counts as absent.
        }
        this.manager = fingerprintManager;
    }

    public boolean isHardwareEnable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Listens for up to maxAvailableTimes fingers; exceptions go to the exception listener. */
    public void startIdentify(int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        availableTimes = maxAvailableTimes;
        cancellationSignal = new CancellationSignal();
        try {
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    cancellationSignal = null;
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    availableTimes--;
                    if (availableTimes > 0) {
                        listener.onNotMatch(availableTimes);
                    } else {
                        cancelIdentify();
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // A cancel asked for by cancelIdentify is no failure.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || cancellationSignal == null) {
                        return;
                    }
                    cancellationSignal = null;
                    listener.onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                }
            }, null);
        } catch (Throwable e) {
            cancellationSignal = null;
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }
}
