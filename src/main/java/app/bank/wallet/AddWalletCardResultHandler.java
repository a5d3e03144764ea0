/*
 * Records a card added to the wallet and shows the result screen. On status "1" it refills the
 * shared TransactionState with two label and value rows, saves the card number and a sync flag in
 * PreferenceStore, then replaces the home frame with a ResultFragment; status "0" calls
 * reportFailure.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.request.CommandCode;
import app.banking.ui.DateFormatter;
import app.banking.ui.TransactionState;
import app.bank.result.EncryptedResultHandler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Date;

public class AddWalletCardResultHandler extends EncryptedResultHandler {
    public AddWalletCardResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": addWalletCard(); break;
            case "0": handleFailure(); break;
        }
    }

    public void addWalletCard() {
        // The card number is the second result part, so the response needs at least two parts.
        String pan = resultParts[1];
        TransactionState transactionState = TransactionState.getInstance();
        // The shared singleton still holds the previous transaction's rows, so both lists are
        // cleared; keys and values match by position, date-time first and card number second.
        transactionState.getKeys().clear();
        transactionState.getValues().clear();

        transactionState.getKeys().add(context.getString(R.string.title_date_time));
        transactionState.getKeys().add(context.getString(R.string.title_card_no));

        transactionState.getValues().add(DateFormatter.formatDateTime(new Date(), true));
        transactionState.getValues().add(pan);

        transactionState.setCommandCode(CommandCode.WALLET_ADD_CARD);
        transactionState.setActionBarTitle(context.getString(R.string.add_wallet_card_title));

        PreferenceStore.putString("walletCard", pan);

        boolean synced = false;
        // The flag is true only when a third part exists and equals "1"; a two-part response
        // stores false.
        if (resultParts.length >= 3)
            synced = resultParts[2].equals("1");
        PreferenceStore.putBoolean("newSyncPublicCard", synced);

        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        // No back stack entry is added, so Back does not undo this replacement.
        FragmentTransaction tx = m.beginTransaction();
        tx.replace(R.id.frameLayout_activity_home_frame, new ResultFragment());
        tx.commit();
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
