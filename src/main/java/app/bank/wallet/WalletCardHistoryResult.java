/*
 * Turns a status "1" reply into a list of wallet card transactions and stores it in the shared
 * TransactionState singleton. It then opens the wallet report screen over the home frame. Status
 * "0" defers to the inherited handleResponse. The list is stored before the report fragment is
 * created, so it is in place when that screen is built.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.payment.Transaction;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.TransactionState;
import app.ui.password.WalletReportFragment;

import java.util.ArrayList;

public class WalletCardHistoryResult extends EncryptedResultHandler {

    public WalletCardHistoryResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showCardHistory();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void showCardHistory() {

        ArrayList<Transaction> models = new ArrayList<>();
        // Only whole groups of nine are read, so an empty reply, which splits into one empty part,
        // gives an empty list.
        int i = 0;
        // each record takes nine fields; the fifth one is skipped
        while (i + 9 <= parts.length) {
            // Each pass moves i forward by exactly nine. With 20 parts, records start at 0 and 9,
            // and the last two fields are dropped because 18 + 9 > 20.
            Transaction cardHistoryModel = new Transaction();
            String campaignName = parts[i++];
            String amount = parts[i++];
            String amountWithoutDiscount = parts[i++];
            String balance = parts[i++];
            i++;
            String transactionDateTime = parts[i++];
            String transactStatus = parts[i++];
            String transactType = parts[i++];
            String rrn = parts[i++];
            cardHistoryModel.setCampaignName(campaignName);
            // The three money fields get thousands separators plus the rial suffix; date, status,
            // type and RRN are kept as received.
            cardHistoryModel.setAmount(StringUtil.addThousandsSeparators(amount) + " ریال");
            cardHistoryModel.setAmountWithoutDiscount(StringUtil.addThousandsSeparators(amountWithoutDiscount) + " ریال");
            cardHistoryModel.setBalance(StringUtil.addThousandsSeparators(balance) + " ریال");
            cardHistoryModel.setTransactionDateTime(transactionDateTime);
            cardHistoryModel.setTransactionStatus(transactStatus);
            cardHistoryModel.setTransactionType(transactType);

            cardHistoryModel.setRrn(rrn);

            models.add(cardHistoryModel);
        }
        TransactionState.getInstance().setWalletCardHistoryModels(models);

            // The context is cast to AppCompatActivity, so this handler must be built with such an
            // activity as its context.
            androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            // Adding this to the back stack lets the back button return from the report to the
            // screen that made the request.
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_home_frame, WalletReportFragment.newInstance());
            transaction.commit();
    }

    public void returnToHome() {
        handleResponse();
    }

}
