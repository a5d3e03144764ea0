package app.banking.ui;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Passes any Throwable given to onCatchException() on to target.onFingerprintException, together with the request
 * held here.
 */
public final class ErrorCallback implements BaseFingerprint.ExceptionListener {
    public final DialogHelper target;
    public final ResultListener request;

    public ErrorCallback(DialogHelper target, ResultListener request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public final void onCatchException(final Throwable e) {
        target.onFingerprintException(request,e);
    }
}
