/*
 * Prepares the confirmation step of a wallet payment on status "1". It builds title/value rows
 * from the shared TransactionState, decodes the reply into campaigns, and clears the acceptance
 * code on the scan screen if that screen is showing. Then it opens ChargeFragment in default
 * confirm mode on the back stack. Both lists are stored in the singleton before that fragment is
 * created. Status "0" defers to the inherited handleResponse.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.payment.Campaign;
import app.payment.TitledValue;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.DateFormatter;
import app.banking.ui.TransactionState;
import app.ui.password.ChargeFragment;
import app.ui.password.WalletScanFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WalletConfirmResult extends EncryptedResultHandler {

    public WalletConfirmResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showConfirmationResult();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void showConfirmationResult() {
        ArrayList<TitledValue> models = new ArrayList<>();

        // The date row needs both stan and date/time to be set, with the date in yyyyMMddHHmmss
        // form. A value that fails to parse prints a stack trace, and only that row is left out.
        if (TransactionState.getInstance().getStan() != null && TransactionState.getInstance().getDateAndTime() != null) {
            TitledValue model = new TitledValue();
            model.setTitle(context.getString(R.string.title_date_time));
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                model.setValue(DateFormatter.format(format.parse(TransactionState.getInstance().getDateAndTime()), true));

                models.add(model);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // The terminal number row is added in every case, after the optional date row.
        TitledValue model = new TitledValue();
        model.setTitle("شماره ترمینال");
        model.setValue(TransactionState.getInstance().getTerminalNumber());
        models.add(model);

        // The amount row is skipped when no amount is set, so the confirm list holds one to three
        // rows.
        if (TransactionState.getInstance().getAmount() != null) {
            model = new TitledValue();
            model.setTitle(context.getString(R.string.title_amount));
            model.setValue(StringUtil.addThousandsSeparators(TransactionState.getInstance().getAmount()) + " ریال");
            models.add(model);
        }
        TransactionState.getInstance().setConfirmModels(models);

        // each campaign takes twelve fields of the response
        ArrayList<Campaign> campaignModels = new ArrayList<Campaign>();
        // Campaigns are read back to back. A 24-field reply yields two campaigns, starting at
        // indexes 0 and 12.
        int i = 0;
        while (i < parts.length) {
            Campaign campaignModel = new Campaign();
            String code = parts[i++];
            String name = parts[i++];
            String desc = parts[i++];
            String expireDate = parts[i++];
            String maxUsageCount = parts[i++];
            String usagePerCard = parts[i++];
            String discountPercentage = parts[i++];
            String minimumDiscount = parts[i++];
            String maximumDiscount = parts[i++];
            String transactionAmount = parts[i++];
            String campaignName = parts[i++];
            String campaignAction = parts[i++];
            // The model receives the code, the eleventh field as its name, the minimum and maximum
            // discount, and the discount percentage with a label in front.
            campaignModel.setMinDiscount(minimumDiscount);
            campaignModel.setMaxDiscount(maximumDiscount);
            campaignModel.setCampaignId(code);
            campaignModel.setCampaignName(campaignName);
            campaignModel.setDiscount("تخفیف: " + discountPercentage);
            campaignModels.add(campaignModel);
        }
        TransactionState.getInstance().setCampaignModels(campaignModels);

        // The acceptance code is cleared only when the fragment in the home frame is the scan
        // screen, and this happens before that screen is replaced.
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof WalletScanFragment) {
            ((WalletScanFragment) fragment).clearAcceptanceCode();
        }

        androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // This replacement goes on the back stack, so back returns from the confirmation to the
        // previous screen.
        transaction.addToBackStack(null);
        transaction.replace(R.id.frameLayout_activity_home_frame, new ChargeFragment(ChargeFragment.ConfirmMode.DEFAULT));
        transaction.commit();
    }

    public void returnToHome() {
        handleResponse();
    }

}
