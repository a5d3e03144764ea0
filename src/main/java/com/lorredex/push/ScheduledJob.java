/*
 * Defines a one-method callback for repeated timed work that takes no arguments and returns
 * nothing.
 */
package com.lorredex.push;

/**
 * Work run by ScheduledTaskRunner on each timer run.
 */
public interface ScheduledJob {

    void execute();
}
