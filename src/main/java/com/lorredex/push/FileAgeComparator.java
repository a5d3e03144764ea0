/*
 * Orders files newest first by last-modified time. For example, times 200 and 100 give -1, so a
 * sort puts the 200 file first.
 */
package com.lorredex.push;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator {

    public FileAgeComparator() {
    }

    public final int compare(Object a, Object b) {
        File fileA = (File) a;
        File fileB = (File) b;
        if (fileA.lastModified() > fileB.lastModified()) {
            return -1;
        }
        else if (fileA.lastModified() < fileB.lastModified()) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
