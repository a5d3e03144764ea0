/*
 * On status "1", copies the first three reply fields into EditInfoFragment when that fragment
 * fills the home frame; status "0" defers to the inherited handleResponse.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.ui.password.EditInfoFragment;

public class WalletReceiptUpdate extends EncryptedResultHandler {

    public WalletReceiptUpdate(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                updateReceiptFragment();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void updateReceiptFragment() {
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);

        // If another fragment is showing, the reply is dropped and nothing is updated.
        if (fragment instanceof EditInfoFragment) {
            EditInfoFragment infoFragment = (EditInfoFragment) fragment;

            // Fields are taken in order as personal id, account or card number, and PAN, so the
            // reply needs at least three parts.
            String personalId = parts[0];
            String accountCardNo = parts[1];
            String panNo = parts[2];

            infoFragment.fillFields(personalId, accountCardNo, panNo);
        }
    }

    public void returnToHome() {
        handleResponse();
    }


}
