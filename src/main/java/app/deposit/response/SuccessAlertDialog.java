/*
 * Shows a success dialog for status "1"; its confirm button dismisses it and replaces the home
 * frame with a new HomeFragment. Status "0" goes to the inherited handleResponse. Unlike the
 * tracked-request handlers, nothing is read from or written to the preference store, and no login
 * flag is checked before navigating.
 */
package app.deposit.response;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.HomeFragment;
import app.bank.result.EncryptedResultHandler;
import app.ui.alert.MessageDialog;

import androidx.fragment.app.FragmentTransaction;

public class SuccessAlertDialog extends EncryptedResultHandler {

    public SuccessAlertDialog(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showSuccessAlert();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void showSuccessAlert() {
        MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setContentText(context.getString(R.string.succes));
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        // Navigation happens only from this listener. The cast requires context to be an
        // AppCompatActivity, and the isFinishing check skips the transaction when the activity is
        // closing.
        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(MessageDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction tr = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    tr.addToBackStack(null);
                    tr.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                    tr.commitAllowingStateLoss();
                }
            }
        });
        pDialog.show();
    }

    public void showFailure() {
        handleResponse();
    }
}
