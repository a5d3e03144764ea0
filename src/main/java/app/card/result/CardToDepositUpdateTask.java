/*
 * Moves the card-to-deposit form on to its confirmation step when the inherited status is "1",
 * passing the first response field. Status "0" goes to handleResponse.
 */
package app.card.result;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.card.fragment.CardTransferToDepositFragment;

public class CardToDepositUpdateTask extends EncryptedResultHandler {

    public CardToDepositUpdateTask(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                updateCardFragment();
                break;
            case "0":
                handleRetry();
                break;
        }
    }

    public void updateCardFragment() {

        // Only a CardTransferToDepositFragment in the before-login frame is advanced. If any other
        // fragment is showing, the response is ignored.
        Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
        if (fragment instanceof CardTransferToDepositFragment) {
            CardTransferToDepositFragment cardTransferToDepositPageFragment = (CardTransferToDepositFragment) fragment;
            cardTransferToDepositPageFragment.goToConfirmation(errorParts[0]);
        }
    }

    public void handleRetry() {
        handleResponse();
    }
}
