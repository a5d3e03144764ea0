/*
 * Returns the current process name by reading the first line of its /proc cmdline file. The result
 * is kept in static fields after the first non-null read.
 */
package com.lorredex.push;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ProcessNameHelper {

    private static String cachedProcessName = null;
    private static int pid = 0;

    public static String getProcessName() {
        // A failed read leaves the cache null, so the next call reads the file again.
        if (cachedProcessName == null) {
            if (pid == 0) {
                pid = android.os.Process.myPid();
            }

            cachedProcessName = readProcessName(pid);
        }

        return cachedProcessName;
    }

    private static String readProcessName(int pid) {
        if (pid <= 0) {
            return null;
        }

        BufferedReader reader = null;
        String processName = null;
        try {
            reader = openFileReader("/proc/" + pid + "/cmdline");
            String fileData = reader.readLine();
            // String.trim also strips the NUL bytes that end cmdline entries, because it removes
            // every char at or below a space.
            processName = fileData.trim();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return processName;
    }

    private static BufferedReader openFileReader(final String fileName) throws IOException {
        BufferedReader reader;
        // Disk reads are allowed only while the file is opened, and the earlier thread policy is
        // restored in finally.
        final StrictMode.ThreadPolicy currentPolicy = StrictMode.allowThreadDiskReads();
        try {
            reader = new BufferedReader(new FileReader(fileName));
        } finally {
            StrictMode.setThreadPolicy(currentPolicy);
        }

        return reader;
    }
}
