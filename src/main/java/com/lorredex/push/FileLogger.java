/*
 * Appends log lines to a per-process file on external storage, filtered by a global level. Each
 * log method compares level.androidLogLevel with the matching android.util.Log constant, then
 * calls writeToFile, which adds a timestamp and the tag. Debug, info and verbose messages carry a
 * fixed prefix, warnings carry none and errors carry ERROR. The shown methods write only to the
 * file, never to logcat.
 */
package com.lorredex.push;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    /**
     * Mutable global threshold: a message is written when level.androidLogLevel is at or below the
     * message's Log constant. For example, a level mapped to Log.INFO (4) passes info (4), warn
     * (5) and error (6) but not debug (3).
     */
    public static LogLevel level = LogLevel.INFO;
    public static final String className = FileLogger.class.getName();
    public static final String TAG = className;
    private static final String processId = String.valueOf(android.os.Process.myPid());
    /**
     * Built once at class load from AdpPushClient.packageName and the process id, so each process
     * writes its own file. A package name set later is not picked up.
     */
    private static String logFilePrefix = AdpPushClient.packageName + "_" + processId;

    public static void setLevel(LogLevel level) {
        FileLogger.level = level;
    }

    /**
     * Read once at class load, so writeToFile never sees later mounts or unmounts.
     */
    private static String storageState = Environment.getExternalStorageState();


    public static boolean isEnabled() {
        return true;
    }

    public static void logDebug(String tag, String message) {
        if (level.androidLogLevel <= Log.DEBUG) {
            writeToFile(tag, "(CORVEX): " + message);
        }

    }

    public static void logDebug(String tag, String message, Throwable e) {
        if (level.androidLogLevel <= Log.DEBUG) {
            writeToFile(tag, "(CORVEX): " + message + " " + e);
        }

    }

    public static void logInfo(String tag, String message) {
        if (level.androidLogLevel <= Log.INFO) {
            writeToFile(tag, "(CORVEX): " + message);
        }

    }

    public static void logVerbose(String tag, String message) {
        if (level.androidLogLevel <= Log.VERBOSE) {
            writeToFile(tag, "(CORVEX): " + message);
        }

    }

    public static void logWarning(String tag, String message) {
        if (level.androidLogLevel <= Log.WARN) {
            writeToFile(tag, message);
        }

    }

    public static void logError(String tag, String message) {
        if (level.androidLogLevel <= Log.ERROR) {
            writeToFile(tag, "ERROR " + message);
        }

    }

    /**
     * Only the message is written; the throwable is not included in the line.
     */
    public static void logErrorWithThrowable(String tag, String message, Throwable e) {
        if (level.androidLogLevel <= Log.ERROR) {
            writeToFile(tag, "ERROR " + message);
        }
    }

    private static void writeToFile(String tag, final String message) {
        if ("mounted".equals(storageState)) {//ready for r/w
            // we can read the External Storage...
        } else if ("mounted_ro".equals(storageState)) {//ready for read
            // we can only read the External Storage...
        } else {//not ready
            // we cannot read/write the External Storage...
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/.adp");
        // Only the mounted state writes; with read-only or absent storage the message is dropped
        // silently.
        if ("mounted".equals(storageState)) {
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(Environment.getExternalStorageDirectory() + "/.adp/" + logFilePrefix + ".log");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            try {
                // true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
                // Each call opens the file for appending, writes one timestamped line ending in
                // CRLF plus a platform newline, and closes it. Any I/O error is swallowed.
                buf.write(SimpleDateFormat.getDateTimeInstance().format(new Date()) + " [" + tag + "]: " + message + "\r\n");
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (Exception e) {
            }
        }
    }

}
