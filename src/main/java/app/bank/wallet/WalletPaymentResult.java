/*
 * Builds the receipt for a successful wallet payment. On status "1" it clears and refills the
 * shared TransactionState title and value lists from the reply, sets the action bar title and
 * replaces the home frame with ResultFragment. Status "0" defers to the inherited handleResponse.
 * Which rows appear depends on the command code already held in the shared state, and both
 * branches leave it set to WALLET_TAXI_INFO.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.TransactionState;
import app.account.form.ResultFragment;

public class WalletPaymentResult extends EncryptedResultHandler {

    public WalletPaymentResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showPaymentReceipt();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void showPaymentReceipt() {

        TransactionState.getInstance().setActionBarTitle("پرداخت با کیف پول");

        // Clearing both lists keeps rows from an earlier receipt off this one; each title is then
        // added together with its value so the lists stay aligned by index.
        TransactionState.getInstance().getKeys().clear();
        TransactionState.getInstance().getValues().clear();


        // When the state already holds WALLET_TAXI_INFO the receipt has eight rows. Otherwise it
        // has nine, the extra row being the amount before discount from parts[6].
        if (TransactionState.getInstance().getCommandCode() == CommandCode.WALLET_TAXI_INFO) {
            TransactionState.getInstance().setCommandCode(CommandCode.WALLET_TAXI_INFO);
            // Reply fields map as parts[2] date and time, parts[1] acceptance code, parts[3]
            // reference number, parts[8] wallet card number, parts[5] amount and parts[7] balance.
            // Because parts[8] is read, the reply needs at least nine fields.
            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_date_time));
            TransactionState.getInstance().getValues().add(parts[2]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.acceptance_code));
            TransactionState.getInstance().getValues().add(parts[1]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_reference_no));
            TransactionState.getInstance().getValues().add(parts[3]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_wallet_pan_number));
            TransactionState.getInstance().getValues().add(parts[8]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_amount));
            // In both branches the amount and balance get thousands separators but no rial suffix.
            TransactionState.getInstance().getValues().add(StringUtil.addThousandsSeparators(parts[5]));

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_balance));
            TransactionState.getInstance().getValues().add(StringUtil.addThousandsSeparators(parts[7]));

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_transaction_status));
            TransactionState.getInstance().getValues().add(context.getString(R.string.successful));

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_transactiontype));
            TransactionState.getInstance().getValues().add("پرداخت ");
        } else {
            // This branch also sets WALLET_TAXI_INFO, replacing whatever code the state held on
            // entry.
            TransactionState.getInstance().setCommandCode(CommandCode.WALLET_TAXI_INFO);
            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_date_time));
            TransactionState.getInstance().getValues().add(parts[2]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.acceptance_code));
            TransactionState.getInstance().getValues().add(parts[1]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_reference_no));
            TransactionState.getInstance().getValues().add(parts[3]);

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_wallet_pan_number));
            TransactionState.getInstance().getValues().add(parts[8]);

            TransactionState.getInstance().getKeys().add("مبلغ بدون تخفیف");
            // Here only the undiscounted amount carries the rial suffix.
            TransactionState.getInstance().getValues().add(StringUtil.addThousandsSeparators(parts[6]) + " ریال");

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_amount));
            TransactionState.getInstance().getValues().add(StringUtil.addThousandsSeparators(parts[5]));

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_balance));
            TransactionState.getInstance().getValues().add(StringUtil.addThousandsSeparators(parts[7]));

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_transaction_status));
            TransactionState.getInstance().getValues().add(context.getString(R.string.successful));

            TransactionState.getInstance().getKeys().add(context.getString(R.string.title_transactiontype));
            TransactionState.getInstance().getValues().add("پرداخت");
        }

        // This replacement is not added to the back stack, so the receipt takes the place of the
        // current screen.
        androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_activity_home_frame, new ResultFragment());
        transaction.commit();
    }

    public void returnToHome() {
        handleResponse();
    }

}
