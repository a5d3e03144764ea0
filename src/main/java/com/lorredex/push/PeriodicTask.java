/*
 * Adapts a TimerTarget to java.util.Timer: each tick runs the target's onTimer on the timer
 * thread.
 */
package com.lorredex.push;

import java.util.TimerTask;

public final class PeriodicTask extends TimerTask {

    private TimerTarget target;

    public PeriodicTask(TimerTarget target) {
        this.target = target;
    }

    public final void run() {
        this.target.onTimer();
    }
}
