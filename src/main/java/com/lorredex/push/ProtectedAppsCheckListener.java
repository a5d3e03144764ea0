/*
 * Saves the checkbox state under skipProtectedAppsMessage through the supplied editor, applying it
 * on every change. The client argument is not stored.
 */
package com.lorredex.push;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class ProtectedAppsCheckListener implements CompoundButton.OnCheckedChangeListener{
    private SharedPreferences.Editor editor;

    public ProtectedAppsCheckListener(AdpPushClient client, SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("skipProtectedAppsMessage", isChecked);
        editor.apply();
    }
}
