package app.banking.ui;

import j.m.a.a.a.c.a;

/**
 * Passes any Throwable given to a() on to target.onFingerprintException, together with the request
 * held here.
 */
public final class ErrorCallback implements a.d {
    public final DialogHelper target;
    public final ResultListener request;

    public ErrorCallback(DialogHelper target, ResultListener request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public final void a(final Throwable e) {
        target.onFingerprintException(request,e);
    }
}
