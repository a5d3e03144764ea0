/*
 * Turns a successful bill-list reply into Bill objects and hands them to whichever bill screen is
 * currently showing. A failed reply goes to the inherited response handling. The constructor
 * dispatches on the status the superclass parsed, so the work runs as soon as the object is built,
 * and status values other than "1" or "0" do nothing.
 */
package app.deposit.response;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import app.payment.Bill;
import app.bank.result.EncryptedResultHandler;
import app.card.ui.CardMobileBillPaymentFragment;
import app.card.ui.MobileBillPaymentFragment;
import app.deposit.MobileBillFragment;

public class MobileBillListResponse extends EncryptedResultHandler {

    public MobileBillListResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showMobileBills();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    /**
     * Reads errorParts in groups of five: phone number, bill id, payment id, amount and bill type.
     * For example, ten parts yield two bills, so the part count must be a multiple of five.
     */
    public void showMobileBills() {
        ArrayList<Bill> mobileBillModels = new ArrayList<>();
        Bill mobileBillModel;
        // each bill takes five consecutive parts of the response
        for (int i = 0; i < errorParts.length; i += 5) {
            mobileBillModel = new Bill();
            mobileBillModel.setPhoneNumber(errorParts[i]);
            mobileBillModel.setBillId(errorParts[i + 1]);
            mobileBillModel.setPaymentId(errorParts[i + 2]);
            mobileBillModel.setAmount(errorParts[i + 3]);
            mobileBillModel.setBillType(errorParts[i + 4]);
            ((ArrayList) mobileBillModels).add(mobileBillModel);
        }

        // The home frame is checked first, and the before-login frame only when the home frame is
        // empty, so the same reply serves both flows. If neither frame holds one of the three bill
        // screens, the list is dropped.
        FragmentActivity activity = (FragmentActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment == null)
            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
        if (fragment instanceof MobileBillFragment) {
            MobileBillFragment depositMobileBillPaymentFragment = (MobileBillFragment) fragment;
            depositMobileBillPaymentFragment.showMobileBills((ArrayList) mobileBillModels);
        } else if (fragment instanceof CardMobileBillPaymentFragment) {
            CardMobileBillPaymentFragment cardMobileBillPaymentFragment = (CardMobileBillPaymentFragment) fragment;
            cardMobileBillPaymentFragment.showMobileBills((ArrayList) mobileBillModels);
        } else if (fragment instanceof MobileBillPaymentFragment) {
            MobileBillPaymentFragment publicMobileBillPaymentFragment = (MobileBillPaymentFragment) fragment;
            publicMobileBillPaymentFragment.showBillList((ArrayList) mobileBillModels);
        }
    }

    /**
     * Failure adds nothing of its own and relies entirely on the superclass handling.
     */
    public void handleFailure() {
        handleResponse();
    }
}
