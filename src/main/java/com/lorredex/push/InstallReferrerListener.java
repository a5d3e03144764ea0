/*
 * A single callback that delivers the referrer string together with both timestamps.
 */
package com.lorredex.push;

/**
 * Receives the Play install referrer and its click and install-begin times (seconds).
 */
public interface InstallReferrerListener {

    void saveInstallReferrer(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds);
}
