/*
 * Row holder for a list of mobile bills paid by card inside the home screen. Clicking the pay
 * button reads the row's Bill and builds matching title and description lists for card number,
 * mobile number, bill type and amount. It then replaces the home frame with a ConfirmFragment that
 * carries these lists, the command and the bill's IDs. Every label comes from getString on the
 * MobileBillPaymentFragment that must be showing in the home frame.
 */
package app.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.mobile.bank.form.ConfirmFragment;
import app.card.ui.MobileBillPaymentFragment;
import app.payment.Bill;

import java.util.ArrayList;

public class MobileBillCardHolder extends RecyclerView.ViewHolder {

    public TextView billDescriptionView;
    public Button payButton;

    /**
     * Builds the confirm screen for paying a mobile bill by card from the home frame. The row's
     * position, read through getAdapterPosition() at click time, picks the bill and its type label.
     */
    public MobileBillCardHolder(View itemView, final ArrayList<Bill> mobileBillModels, final FragmentManager fragmentManager, final String depositNumber, final String mobileNumber) {
        super(itemView);

        billDescriptionView = (TextView) itemView.findViewById(R.id.billDescription);

        payButton = (Button) itemView.findViewById(R.id.btnPayBill);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the home frame is empty, this gives null and the first getString throws. A
                // fragment of another type makes the cast throw.
                MobileBillPaymentFragment cardMobileBillPaymentFragment = (MobileBillPaymentFragment) fragmentManager.findFragmentById(R.id.frameLayout_activity_home_frame);
                // getAdapterPosition() returns -1 while a layout is pending, and get(-1) would
                // throw.
                Bill mobileBillModel = mobileBillModels.get(getAdapterPosition());
                // title and description are matched by index, so each value must be added in the
                // same order as its label.
                ArrayList<String> title = new ArrayList<String>();
                ArrayList<String> description = new ArrayList<String>();
                title.add(cardMobileBillPaymentFragment.getString(R.string.title_card_no));
                title.add(cardMobileBillPaymentFragment.getString(R.string.mobile_no));
                title.add(cardMobileBillPaymentFragment.getString(R.string.title_bill_type));
                title.add(cardMobileBillPaymentFragment.getString(R.string.title_amount));
                // Here the depositNumber parameter holds the card number, which is shown with "-"
                // inserted by StringUtil.insertSeparator.
                description.add(StringUtil.insertSeparator(depositNumber, "-", 4, 1));
                description.add(mobileNumber);

                // The bill type comes from position alone: row 0 is labelled mid-term and every
                // later row end-of-session. The list must therefore put the mid-term bill first.
                if (getAdapterPosition() == 0) {
                    description.add(cardMobileBillPaymentFragment.getString(R.string.bill_type_mid_term));
                } else {
                    description.add(cardMobileBillPaymentFragment.getString(R.string.bill_type_end_of_session));
                }

                // Only the displayed amount is formatted. The bundle carries billId and paymentId,
                // not the amount.
                description.add(StringUtil.addThousandsSeparators(mobileBillModel.getPayableAmount()));
                Bundle bundle = new Bundle();
                bundle.putString("top_title", cardMobileBillPaymentFragment.getString(R.string.confirm_pay_mobile_bill_with_card));
                // This command name separates the in-app card flow from the deposit flow
                // (GET_MOBILE_BILL) and the before-login flow (PUBLIC_PAY_MOBILE_BILL_WITH_CARD),
                // which build the same screen.
                bundle.putString("command", CommandCode.GET_MOBILE_BILL_WITH_CARD.name());
                bundle.putStringArrayList("title", title);
                bundle.putStringArrayList("desc", description);
                bundle.putString("billId", mobileBillModel.getBillId());
                bundle.putString("paymentId", mobileBillModel.getPaymentId());
                ConfirmFragment confirmFragment = new ConfirmFragment();
                confirmFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The transaction is not added to the back stack. The new fragment is tagged with
                // ConfirmFragment's simple name.
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, ConfirmFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
        });
    }
}
