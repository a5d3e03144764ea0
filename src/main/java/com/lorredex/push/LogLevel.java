/*
 * Maps each level to an android.util.Log priority. NONE uses Integer.MAX_VALUE, which no real
 * priority reaches.
 */
package com.lorredex.push;

import android.util.Log;

/**
 * FileLogger writes a line only when its level's android.util.Log priority is at least this one.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    NONE(Integer.MAX_VALUE);

    public final int androidLogLevel;

    LogLevel(int androidLogLevel) {
        this.androidLogLevel = androidLogLevel;
    }
}
