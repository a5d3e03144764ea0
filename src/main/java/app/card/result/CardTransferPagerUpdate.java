/*
 * Reacts to the server's answer for a card PIN step: on status "1" it asks a CardPinFragment shown
 * in the home frame to open its confirmation with the first response field, on "0" it defers to
 * handleResponse, and other statuses do nothing.
 */
package app.card.result;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.R;

import app.card.ui.CardPinFragment;
import app.bank.result.EncryptedResultHandler;

public class CardTransferPagerUpdate extends EncryptedResultHandler {


    public CardTransferPagerUpdate(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                updateCardTransferPager();
                break;
            case "0":
                showError();
                break;
        }
    }

    public void updateCardTransferPager() {
        // Only the home frame is checked, and the context must be a FragmentActivity or the cast
        // throws; if another fragment is active, the reply has no visible effect.
        Fragment activeFragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (activeFragment instanceof CardPinFragment) {
            CardPinFragment fragment = ((CardPinFragment) activeFragment);
            fragment.openConfirmFragment(errorParts[0]);
        }

    }

    public void showError() {
        handleResponse();
    }
}
