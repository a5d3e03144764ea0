/*
 * Applies the server's answer to a request that turns fingerprint login off. On status "1" it
 * clears the stored fingerprint flags, shows a success dialog and sets the toggle to off. On
 * status "0" it marks fingerprint as still active, sets the toggle back to on and falls through to
 * the shared response handling. The toggle update goes to the first non-null target: the settings
 * fragment, then the home activity's shared listener, then the active fingerprint fragment.
 */
package app.bank.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;

import app.ui.fragments.ActiveFingerprintFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.alert.MessageDialog;
import app.banking.ui.SecurePreferences;

public class FingerprintDeactivateHandler extends EncryptedResultHandler {

    public FingerprintDeactivateHandler(final Context context, final String jsonToProcess) {
        super(context, jsonToProcess);

        switch (status) {
            case "0":
                handleOtherStatus();
                break;

            case "1":
                handleSuccess();
                break;

        }
    }

    public void handleSuccess() {
        final SecurePreferences tinyDB = new SecurePreferences(context);
        tinyDB.putBoolean2("FingerPrintActivated", false);
        tinyDB.remove2("activeFingerprintByNationalCode");
        final MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        // The message text depends on the stored viaFingerprint flag, which is read after the two
        // writes above.
        if (tinyDB.getBoolean("viaFingerprint")){
            pDialog.setContentText(context.getString(R.string.deactive_fingerprint_successfully));
        }else {
            pDialog.setContentText(context.getString(R.string.deactive_fingerprint_successfully2));
        }

        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // This applies only when the user logged in with a fingerprint. It clears
                // checkLogin (per user while isUserLogin is set) and both fingerprint login flags,
                // then restarts at LoginActivity and finishes the current activity. Context must
                // therefore be an Activity.
                if (tinyDB.getBoolean("LoginWithFingerPrint")) {
                    if (tinyDB.getBoolean("isUserLogin")){
                        tinyDB.putBoolean2(tinyDB.getEncryptedString("NationalCode") + "checkLogin", false);
                    }else {
                        tinyDB.putBoolean2("checkLogin", false);
                    }
                    tinyDB.putBoolean2("LoginWithFingerPrint", false);
                    tinyDB.putBoolean2("viaFingerprint", false);
                    Intent intent = new Intent(context, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // LoginActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        });
        pDialog.show();

        // The toggle is reset right after the dialog is shown, without waiting for the user to
        // confirm.
        if (SettingsFragment.instance != null) {
            SettingsFragment.instance.onToggle(false, false);
        } else if (HomeActivity.sharedListener != null) {
            HomeActivity.sharedListener.onToggle(false, false);
        } else {
            ActiveFingerprintFragment.instance.onToggle(false, false);
        }

    }

    public void handleOtherStatus() {
        final SecurePreferences tinyDB = new SecurePreferences(context);
        // Status "0" sets the flag back to true, so the stored state matches a fingerprint that
        // stays active before the shared error handling runs.
        tinyDB.putBoolean2("FingerPrintActivated", true);
        if (SettingsFragment.instance != null) {
            SettingsFragment.instance.onToggle(true, true);
        } else if (HomeActivity.sharedListener != null) {
            HomeActivity.sharedListener.onToggle(true, true);
        } else {
            ActiveFingerprintFragment.instance.onToggle(true, true);
        }
        handleResponse();
    }

}
