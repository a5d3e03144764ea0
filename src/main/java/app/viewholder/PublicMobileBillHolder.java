/*
 * Row holder for paying a mobile bill by card before login. The pay button builds the same
 * four-row confirm summary as the in-app card flow, but works in the before-login frame. On click
 * it reads the row's Bill and takes labels from the CardMobileBillPaymentFragment in that frame.
 * It then replaces the frame with a ConfirmFragment carrying the public card-payment command and
 * the bill's IDs.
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
import app.card.ui.CardMobileBillPaymentFragment;
import app.payment.Bill;

import java.util.ArrayList;

public class PublicMobileBillHolder extends RecyclerView.ViewHolder {

    public TextView billDescriptionView;
    public Button payButton;

    public PublicMobileBillHolder(View itemView, final ArrayList<Bill> mobileBillModels, final FragmentManager fragmentManager, final String depositNumber, final String mobileNumber) {
        super(itemView);

        billDescriptionView = (TextView) itemView.findViewById(R.id.billDescription);

        payButton = (Button) itemView.findViewById(R.id.btnPayBill);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This looks in the before-login frame. Unless that frame holds a
                // CardMobileBillPaymentFragment, the cast or the first getString fails.
                CardMobileBillPaymentFragment cardMobileBillPaymentFragment = (CardMobileBillPaymentFragment) fragmentManager.findFragmentById(R.id.frameLayout_activity_before_login_frame);
                // The position is read when clicked. A pending layout gives -1, and get would then
                // throw.
                Bill mobileBillModel = mobileBillModels.get(getAdapterPosition());
                ArrayList<String> title = new ArrayList<String>();
                ArrayList<String> description = new ArrayList<String>();
                title.add(cardMobileBillPaymentFragment.getString(R.string.title_card_no));
                title.add(cardMobileBillPaymentFragment.getString(R.string.mobile_no));
                title.add(cardMobileBillPaymentFragment.getString(R.string.title_bill_type));
                title.add(cardMobileBillPaymentFragment.getString(R.string.title_amount));
                // The depositNumber parameter carries the card number, shown with "-" separators
                // added by StringUtil.
                description.add(StringUtil.insertSeparator(depositNumber, "-", 4, 1));
                description.add(mobileNumber);

                // Row 0 is always labelled mid-term and every later row end-of-session, so the
                // list order decides the label.
                if (getAdapterPosition() == 0) {
                    description.add(cardMobileBillPaymentFragment.getString(R.string.bill_type_mid_term));
                } else {
                    description.add(cardMobileBillPaymentFragment.getString(R.string.bill_type_end_of_session));
                }

                description.add(StringUtil.addThousandsSeparators(mobileBillModel.getPayableAmount()));
                Bundle bundle = new Bundle();
                bundle.putString("top_title", cardMobileBillPaymentFragment.getString(R.string.confirm_pay_mobile_bill_with_card));
                // No secondPin or ticket is put here, unlike the deposit flow. The command name
                // marks this as the public card path.
                bundle.putString("command", CommandCode.PUBLIC_PAY_MOBILE_BILL_WITH_CARD.name());
                bundle.putStringArrayList("title", title);
                bundle.putStringArrayList("desc", description);
                bundle.putString("billId", mobileBillModel.getBillId());
                bundle.putString("paymentId", mobileBillModel.getPaymentId());

                ConfirmFragment confirmFragment = new ConfirmFragment();
                confirmFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The transaction is not added to the back stack.
                fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, confirmFragment, ConfirmFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
        });
    }
}
