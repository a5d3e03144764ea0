/*
 * Builds the list rows for a set of bills, one PublicMobileBillHolder per Bill, each inflated from
 * the mobile_bill_itm layout. Each holder receives the whole bill list, the fragment manager, the
 * card number and the mobile number when it is created. Binding sets only the row's description
 * text and whether its pay button shows, based on the row's position and the bill's status string.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;

import app.bank.request.StringUtil;
import app.payment.Bill;
import app.viewholder.PublicMobileBillHolder;

import java.util.ArrayList;

public class CardBillAdapter extends RecyclerView.Adapter {

    public FragmentManager fragmentManager;
    public ArrayList<Bill> bills;
    public String cardNumber;
    public String mobileNumber;

    public CardBillAdapter(ArrayList<Bill> mobileBillModels, FragmentManager fragmentManager, String cardNumber, String mobileNumber) {
        this.bills = mobileBillModels;
        this.fragmentManager = fragmentManager;
        this.cardNumber = cardNumber;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder ignores the view type and only ever builds
        // PublicMobileBillHolder instances.
        bindViewHolder((PublicMobileBillHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createViewHolder(parent);
    }

    public PublicMobileBillHolder createViewHolder(ViewGroup parent) {
        return new PublicMobileBillHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_bill_itm, parent, false), bills, fragmentManager, cardNumber, mobileNumber);
    }

    /**
     * Position 1 gets one label prefix, and every other position, including 0 and 2 onward, gets
     * the other. Status "0" shows the payable amount with thousands separators and a currency
     * suffix. Any other status shows the bill's description instead.
     */
    public void bindViewHolder(PublicMobileBillHolder holder, final int pos) {
        if (pos == 1) {
            if (bills.get(pos).getStatus().equals("0")) {
                holder.billDescriptionView.setText(String.format("%s %s %s", "پایان دوره: مبلغ ", StringUtil.addThousandsSeparators(bills.get(pos).getPayableAmount()), " ریال"));
                // Visibility is set in every branch because RecyclerView reuses holders, so a row
                // would otherwise keep the button state of the bill it showed before.
                holder.payButton.setVisibility(View.VISIBLE);
            } else {
                holder.billDescriptionView.setText(String.format("%s %s", "پایان دوره: ", bills.get(pos).getDescription()));
                holder.payButton.setVisibility(View.GONE);
            }
        } else {
            if (bills.get(pos).getStatus().equals("0")) {
                holder.billDescriptionView.setText(String.format("%s %s %s", "میان دوره: مبلغ ", StringUtil.addThousandsSeparators(bills.get(pos).getPayableAmount()), " ریال"));
                holder.payButton.setVisibility(View.VISIBLE);
            } else {
                holder.billDescriptionView.setText(String.format("%s %s", "میان دوره: ", bills.get(pos).getDescription()));
                holder.payButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The item count comes straight from the list, so changes to bills appear only after the
        // adapter is notified.
        return this.bills.size();
    }
}
