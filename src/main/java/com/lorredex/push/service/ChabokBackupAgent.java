/*
 * Forwards each backup and restore callback to BackupAgentHelper, catching and printing any
 * exception instead of passing it to the backup framework. Once a restore finishes, it empties two
 * SharedPreferences files whose names are the canonical names of Session and AuthorizedClient.
 */
package com.lorredex.push.service;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import app.model.AuthorizedClient;
import app.model.Session;

import java.io.File;
import java.io.IOException;

public class ChabokBackupAgent extends BackupAgentHelper {

    private static final String logTag = ChabokBackupAgent.class.getSimpleName();

    /**
     * The preference file names come from the canonical class names, such as "app.model.Session",
     * so renaming or moving either class changes which file gets cleared.
     */
    private static final String firstPrefsName = Session.class.getCanonicalName();
    private static final String secondPrefsName = AuthorizedClient.class.getCanonicalName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        // Any Exception, IOException included, is printed and dropped, so this method returns
        // normally. The same pattern wraps the other overrides.
        try {
            super.onFullBackup(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {

        try {
            super.onBackup(oldState, data, newState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        String message = "version ~> " + appVersionCode;
        try {
            super.onRestore(data, appVersionCode, newState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type, long mode, long mtime) throws IOException {
        String message = "destination ~> " + destination.getAbsolutePath();
        try {
            super.onRestoreFile(data, size, destination, type, mode, mtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreFinished() {
        try {
            super.onRestoreFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside the try, so the preferences are cleared even when
        // super.onRestoreFinished() throws.
        clearPreferences(getApplicationContext());
    }

    @Override
    public void onQuotaExceeded(long backupDataBytes, long quotaBytes) {
        String message = "(" + quotaBytes + ") Bytes out of (" + backupDataBytes + ") Bytes";
        try {
            super.onQuotaExceeded(backupDataBytes, quotaBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static void clearPreferences(Context context) {
        // One try covers both files, so an exception while clearing the first file skips the
        // second.
        try {
            SharedPreferences.Editor editor;
            if ((editor = context.getSharedPreferences(firstPrefsName, Context.MODE_PRIVATE).edit()) != null) {
                // apply() changes the in-memory values at once and writes to disk in the
                // background, so this method does not wait for the write.
                editor.clear().apply();
            }
            if ((editor = context.getSharedPreferences(secondPrefsName, Context.MODE_PRIVATE).edit()) != null) {
                editor.clear().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
