/*
 * On status "1", shows a dialog saying the user's data was saved. Its confirm button closes the
 * dialog and pops the fragment back stack. Status "0" defers to the inherited handleResponse.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import app.bank.result.EncryptedResultHandler;

public class WalletSuccessDialog extends EncryptedResultHandler {

    public WalletSuccessDialog(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showSuccessDialog();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void showSuccessDialog() {
        MessageDialog sweetAlertDialog = new MessageDialog(context, 2);
        sweetAlertDialog.setTitleText("");
        sweetAlertDialog.setContentText("اطلاعات شما با موفقیت ثبت شد");
        sweetAlertDialog.setConfirmText(context.getString(R.string.close));
        // The listener passes in the dialog it was called on, so dismissDialogAndPop closes that
        // same dialog.
        sweetAlertDialog.setConfirmClickListener(c -> dismissDialogAndPop(c));
        sweetAlertDialog.show();
    }

    /**
     * The dialog is dismissed before the activity pops its back stack.
     */
    private void dismissDialogAndPop(MessageDialog sweetAlertDialog) {
        // Popping the back stack returns to the screen below the current fragment and requires the
        // context to be an AppCompatActivity.
        sweetAlertDialog.dismissDialog();
        ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
    }

    public void returnToHome() {
        handleResponse();
    }

}
