/*
 * A one-method callback fired on every timer tick that takes nothing and returns nothing.
 */
package com.lorredex.push;

/**
 * Work run by PeriodicTask on each timer tick.
 */
public interface TimerTarget {

    void onTimer();
}
