/*
 * Builds the receipt for a successful wallet top-up. On status "1" it fills the shared
 * TransactionState with parallel lists of titles and values and tags it with the
 * WALLET_ADD_BALANCE command code and an action bar title. It also saves the source card into the
 * user's stored account lists and replaces the home frame with ResultFragment. Status "0" defers
 * to the inherited handleResponse. Titles and values are matched by position, so each title must
 * be added in the same order as its value.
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

import java.util.ArrayList;

public class WalletChargeResult extends EncryptedResultHandler {

    public WalletChargeResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showChargeResult();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void showChargeResult() {
        String DateTime = parts[0];
        // parts[1] has wallet card balance and need to be displayed
        String WalletCapturedBalance = StringUtil.addThousandsSeparators(parts[1]);
        String ReferenceNumber = parts[2];
        // The charge amount comes from parts[4], so parts[3] does not appear on the receipt.
        String ChargeAmount = StringUtil.addThousandsSeparators(parts[4]);
        String DepositCardNumber = parts[5];
        String WalletCardPanNumber = parts[6];
        // Status and type come from string resources rather than the reply, because this method
        // runs only after status "1".
        String TransactionStatus = context.getString(R.string.successful);
        String TransactionType = context.getString(R.string.wallet_charge);

        TransactionState bundle = TransactionState.getInstance();

        // Both lists are cleared first so rows from an earlier receipt do not carry over.
        bundle.getKeys().clear();
        bundle.getValues().clear();

        bundle.getKeys().add(context.getResources().getString(R.string.title_date_time));
        bundle.getKeys().add(context.getResources().getString(R.string.title_reference_no));

        bundle.getKeys().add(context.getResources().getString(R.string.title_wallet_charge_amount));

        bundle.getKeys().add(context.getResources().getString(R.string.title_deposit_cardnumber));
        bundle.getKeys().add(context.getResources().getString(R.string.title_wallet_pan_number));
        bundle.getKeys().add(context.getResources().getString(R.string.title_wallet_balance));

        bundle.getKeys().add(context.getString(R.string.title_transactiontype));
        bundle.getKeys().add(context.getString(R.string.title_transaction_status));


        // Eight values follow in the same order as the eight titles above; only the two amounts
        // get the rial suffix.
        bundle.getValues().add(DateTime);
        bundle.getValues().add(ReferenceNumber);
        bundle.getValues().add(ChargeAmount + " ریال");
        bundle.getValues().add(DepositCardNumber);
        bundle.getValues().add(WalletCardPanNumber);
        bundle.getValues().add(WalletCapturedBalance + " ریال");
        bundle.getValues().add(TransactionType);
        bundle.getValues().add(TransactionStatus);

        bundle.setCommandCode(CommandCode.WALLET_ADD_BALANCE);
        bundle.setActionBarTitle("افزودن اعتبار کیف پول");

        // Saved accounts are three parallel lists keyed by the stored national code plus a suffix,
        // and index i in each list describes the same account.
        ArrayList<String> accountList = preferenceStore.getList(preferenceStore.getEncryptedString("NationalCode")+"AccountNoList");
        ArrayList<String> accountTitleList = preferenceStore.getList(preferenceStore.getEncryptedString("NationalCode")+"AccountNameList");
        ArrayList<String> accountTypeList = preferenceStore.getList(preferenceStore.getEncryptedString("NationalCode")+"AccountEntityList");

        // The loop looks for the source card stored with type "MyCard". A card saved under another
        // type gets through the loop with addAccount true, but the contains check below still
        // stops it from being added a second time.
        boolean addAccount = true;
        for (int i = 0; i < accountList.size(); i++)
        {
            if (accountList.get(i).equals(TransactionState.getInstance().getSourceCardNumber()) && accountTypeList.get(i).equals("MyCard"))
            {
                addAccount = false;
                break;
            }
        }
        if (addAccount) {
            if (!accountList.contains(TransactionState.getInstance().getSourceCardNumber())) {
                // A new card is appended to all three lists together, with a fixed card title and
                // type "MyCard", keeping their indexes aligned before each list is written back.
                accountList.add(TransactionState.getInstance().getSourceCardNumber());
                accountTitleList.add("کارت");
                accountTypeList.add("MyCard");

                preferenceStore.putList(preferenceStore.getEncryptedString("NationalCode")+"AccountNoList", accountList);
                preferenceStore.putList(preferenceStore.getEncryptedString("NationalCode")+"AccountNameList", accountTitleList);
                preferenceStore.putList(preferenceStore.getEncryptedString("NationalCode")+"AccountEntityList", accountTypeList);
            }
        }

        // This replacement is not added to the back stack, so the receipt takes the place of the
        // screen that started the charge.
        androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_activity_home_frame, new ResultFragment());
        transaction.commit();


    }

    public void returnToHome() {
        handleResponse();
    }

}
