/*
 * Reads a registration response and steers the SejamRegistrationFragment in the home frame to one
 * of three outcomes: registration success, a pending one-time code, or a return home with
 * account-opening details. Failure goes to handleResponse.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.sejam.register.SejamRegistrationFragment;

public class SejamResultHandler extends EncryptedResultHandler {

    public SejamResultHandler(Context context, String result) {
        super(context, result);
        switch (status) {
            case "1":
                showSejamResult();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void showSejamResult() {
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof SejamRegistrationFragment) {
            // Boolean.parseBoolean gives true only for "true" in any case, so any other first
            // entry falls through to the checks below.
            if (Boolean.parseBoolean(errorParts[0])) {
                ((SejamRegistrationFragment) fragment).onRegistrationSuccess();
            } else {
                // The literal text "null" in entry 3 selects the code branch: for ["false", "x",
                // "y", "null"], onOtpIssued gets "x".
                if (errorParts[3].equals("null")) {
                    ((SejamRegistrationFragment) fragment).onOtpIssued(errorParts[1]);
                } else {
                    // Needs at least six entries: two message strings come first, then entries 3,
                    // 4 and 5 in order.
                    String[] dateOfAccountOpening = new String[5];
                    dateOfAccountOpening[0] = context.getString(R.string.sejam_success_first_message);
                    dateOfAccountOpening[1] = context.getString(R.string.sejam_success_second_message);
                    dateOfAccountOpening[2] = errorParts[3];
                    dateOfAccountOpening[3] = errorParts[4];
                    dateOfAccountOpening[4] = errorParts[5];
                    ((SejamRegistrationFragment) fragment).returnToHome(dateOfAccountOpening);
                }
            }
        }
    }

    public void onFailure() {
        handleResponse();
    }
}
