/*
 * Shows a blocking error dialog when the device or app check fails, and finishes the current
 * activity once the user confirms. getInstance keeps one static instance, points it at the
 * caller's context and runs check. The root check comes first, and the error code shown is read
 * from SecurityChecker.detectionResult.
 */
package app.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.popup.ConfigFlags;
import app.ui.alert.MessageDialog;

public class SecurityGuard {
    public Context context;
    /**
     * This static reference keeps hold of whichever context was passed last.
     */
    public static SecurityGuard instance = null;

    public SecurityGuard(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored context with the one passed, so the check uses the caller's context.
     * The check runs again on every call, not just on creation.
     */
    public static SecurityGuard getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuard(context);
        } else {
            instance.context = context;
        }
        instance.check();
        return instance;
    }

    public final void check() {
        // Checks run only when ConfigFlags.enabled is false and the context is an
        // AppCompatActivity, which the exit handlers rely on when they cast it.
        if (!ConfigFlags.enabled && context instanceof AppCompatActivity) {
            SecurityChecker receiptSecurityChecker = new SecurityChecker(context);
            if (!receiptSecurityChecker.isNotRooted()) {
                MessageDialog alertDialog = new MessageDialog(context, 1);
                alertDialog.setTitleText(context.getString(R.string.error));
                alertDialog.setMessage(context.getString(R.string.root_warning) + "کدخطا: " + SecurityChecker.detectionResult);
                alertDialog.setButtonText(context.getString(R.string.close));
                // Neither the back button nor a touch outside closes the dialog, so the only way
                // out is the confirm button, which ends the activity.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                // The handler reads the context field when the user confirms, so if getInstance
                // was called again in the meantime, it finishes the newer activity.
                alertDialog.setOnConfirmListener(closedDialog -> exitAppOnRootFail(closedDialog));
                alertDialog.show();
            } else {
                // The app check runs only when isNotRooted() returns true; the two dialogs are never
                // shown together.
                boolean isSecure = receiptSecurityChecker.isSafe();
                if (!isSecure) {
                    MessageDialog alertDialog = new MessageDialog(context, 1);
                    alertDialog.setTitleText(context.getString(R.string.error));
                    alertDialog.setMessage(context.getString(R.string.app_security_warning_message) + "کدخطا: " + SecurityChecker.detectionResult);
                    alertDialog.setButtonText(context.getString(R.string.close));
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnConfirmListener(closedDialog -> exitAppOnSecurityFail(closedDialog));
                    alertDialog.show();
                }
            }
        }
    }

    private void exitAppOnRootFail(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.closeDialog();
        ((AppCompatActivity) context).finish();
    }

    private void exitAppOnSecurityFail(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.closeDialog();
        ((AppCompatActivity) context).finish();
    }
}
