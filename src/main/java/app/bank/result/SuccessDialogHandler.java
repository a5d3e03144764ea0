/*
 * On status "1", shows a fixed message in a dialog with setCancelable(false). Confirming closes it
 * and, when checkLogin is set, replaces the home container with a new HomeFragment. Status "0"
 * goes to the inherited handleResponse.
 */
package app.bank.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import app.account.form.HomeFragment;

public class SuccessDialogHandler extends EncryptedResultHandler {

    public SuccessDialogHandler(final Context context, final String response) {

        super(context, response);

        switch (this.status) {
            case "0":
                handleDefault();
                break;
            case "1":
                showSuccessDialog();
                break;
        }
    }

    public void showSuccessDialog() {

        final MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setMessageText("\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f");
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setConfirmListener(
                new MessageDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {
                        pDialog.dismiss();
                        boolean checkLogin;
                        // The flag comes from the per-user key prefixed with the stored
                        // NationalCode when isUserLogin is set, and from the shared key otherwise.
                        // When it is false, confirming only closes the dialog.
                        if(preferences.getBoolean("isUserLogin")) {
                            checkLogin = preferences.getBoolean(preferences.getEncryptedString("NationalCode") + "checkLogin");
                        }else {
                            checkLogin = preferences.getBoolean("checkLogin");
                        }
                        if (checkLogin) {
                            // Skips the transaction while the activity is finishing.
                            // commitAllowingStateLoss lets the replace run even after the
                            // activity's state was saved, and addToBackStack(null) lets back
                            // return to the previous fragment.
                            if (!((AppCompatActivity) context).isFinishing()) {
                                androidx.fragment.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                                fragmentTransaction.commitAllowingStateLoss();
                            }

                        }

                    }
                }
        );
    }

    public void handleDefault() {
        this.handleResponse();
    }
}
