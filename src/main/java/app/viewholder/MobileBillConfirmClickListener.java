/*
 * DepositMobileBillHolder attaches this click handler to its pay button. The handler keeps the
 * holder rather than a fixed index, so each click reads the row's current position. It takes
 * labels from the MobileBillFragment shown in the home frame and pairs them with the deposit
 * number, mobile number, bill type and amount. It passes these, the second PIN and the bill's IDs
 * to a new ConfirmFragment that replaces the frame.
 */
package app.viewholder;

import android.os.Bundle;
import android.view.View;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.mobile.bank.form.ConfirmFragment;
import app.deposit.MobileBillFragment;
import app.payment.Bill;

import java.util.ArrayList;

/**
 * Builds the confirm screen for paying a mobile bill from a deposit. The bill is chosen by the
 * holder's getAdapterPosition() at click time.
 */
public class MobileBillConfirmClickListener implements View.OnClickListener {

    public final FragmentManager fragmentManager;
    public final DepositMobileBillHolder holder;
    /**
     * This raw list is cast to Bill on each click. An element of another type throws
     * ClassCastException there.
     */
    public final ArrayList mobileBillModels;
    public final String depositNumber;
    public final String mobileNumber;
    /**
     * Passed unchanged into the confirm bundle under "secondPin".
     */
    public final String secondPin;

    public MobileBillConfirmClickListener(DepositMobileBillHolder holder, final FragmentManager fragmentManager,
                                          final ArrayList mobileBillModels, final String depositNumber, String mobileNumber, String secondPin) {
        this.holder = holder;
        this.fragmentManager = fragmentManager;
        this.mobileBillModels = mobileBillModels;
        this.depositNumber = depositNumber;
        this.mobileNumber = mobileNumber;
        this.secondPin = secondPin;
    }

    @Override
    public void onClick(View v) {
        // The home frame must hold a MobileBillFragment, because every label below comes from its
        // getString.
        MobileBillFragment depositMobileBillPaymentFragment = (MobileBillFragment) fragmentManager.findFragmentById(R.id.frameLayout_activity_home_frame);
        // A pending layout makes getAdapterPosition() return -1, and get would then throw.
        Bill mobileBillModel = (Bill) mobileBillModels.get(holder.getAdapterPosition());
        ArrayList<String> title = new ArrayList<String>();
        ArrayList<String> description = new ArrayList<String>();
        title.add(depositMobileBillPaymentFragment.getString(R.string.title_deposit_no));
        title.add(depositMobileBillPaymentFragment.getString(R.string.mobile_no));
        title.add(depositMobileBillPaymentFragment.getString(R.string.title_bill_type));
        title.add(depositMobileBillPaymentFragment.getString(R.string.title_amount));
        // Unlike the card flows, the deposit number is shown as given, with no separators.
        description.add(depositNumber);
        description.add(mobileNumber);

        // Row 0 is always labelled mid-term and every later row end-of-session.
        if (holder.getAdapterPosition() == 0) {
            description.add(depositMobileBillPaymentFragment.getString(R.string.bill_type_mid_term));
        } else {
            description.add(depositMobileBillPaymentFragment.getString(R.string.bill_type_end_of_session));
        }

        description.add(StringUtil.addThousandsSeparators(mobileBillModel.getPayableAmount()));
        Bundle bundle = new Bundle();
        bundle.putString("command", CommandCode.GET_MOBILE_BILL.name());
        bundle.putString("top_title", depositMobileBillPaymentFragment.getString(R.string.confirm_pay_mobile_bill));
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", description);

        bundle.putString("secondPin", secondPin);
        // putString with null still creates the "ticket" key, with no value.
        bundle.putString("ticket", null);

        bundle.putString("billId", mobileBillModel.getBillId());
        bundle.putString("paymentId", mobileBillModel.getPaymentId());

        ConfirmFragment confirmFragment = new ConfirmFragment();
        confirmFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The confirm screen replaces the list without a back-stack entry.
        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, ConfirmFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }
}
