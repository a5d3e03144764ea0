/*
 * Turns the asynchronous service connection into a blocking wait: the connection callback puts the
 * binder into a one-slot queue, and waitForBinder takes it out.
 */
package com.lorredex.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServiceBinderWaiter implements ServiceConnection {
    private long timeoutMillis;
    private boolean used = false;

    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public ServiceBinderWaiter(long timeoutMilliSec) {
        this.timeoutMillis = timeoutMilliSec;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        // offer drops later binders when the queue is full instead of blocking the callback.
        binderQueue.offer(binder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
    }

    public final IBinder waitForBinder() throws InterruptedException {
        if (used) throw new IllegalStateException();
        used = true;
        // Returns null when no binder arrives within timeoutMillis, and a second call throws
        // IllegalStateException.
        return binderQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
