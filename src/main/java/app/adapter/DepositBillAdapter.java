/*
 * Adapts a list of Bill objects for a RecyclerView that pays bills from a deposit account. It uses
 * DepositMobileBillHolder rows built from the shared mobile_bill_itm layout. Eight constructor
 * values are kept as public fields, but only the deposit number, second pin and mobile number go
 * to each holder, together with the bill list and the fragment manager. Binding picks a label
 * prefix by position and switches between amount and description by the bill's status.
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
import app.viewholder.DepositMobileBillHolder;

import java.util.ArrayList;

public class DepositBillAdapter extends RecyclerView.Adapter {

    public FragmentManager fragmentManager;
    public ArrayList<Bill> bills;
    public String depositNumber;
    public String action;
    public boolean hasPassword;
    public boolean hasTicket;
    public String secondPin;
    public String mobileNumber;

    /**
     * Holds the caller's list reference, so later changes to that list show up in getItemCount and
     * in binding.
     */
    public DepositBillAdapter(ArrayList<Bill> mobileBillModels, FragmentManager fragmentManager, String depositNumber, String action, boolean hasPassword, boolean hasTicket, String secondPin, String mobileNumber) {
        this.bills = mobileBillModels;
        this.fragmentManager = fragmentManager;
        this.depositNumber = depositNumber;
        this.action = action;
        this.hasPassword = hasPassword;
        this.hasTicket = hasTicket;
        this.secondPin = secondPin;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder is the only factory used and returns
        // DepositMobileBillHolder for every view type.
        bindViewHolder((DepositMobileBillHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createViewHolder(parent);
    }

    public DepositMobileBillHolder createViewHolder(ViewGroup parent) {
        return new DepositMobileBillHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_bill_itm, parent, false), bills, fragmentManager, depositNumber, secondPin, mobileNumber);
    }

    /**
     * Only position 1 uses the first label prefix; all other positions use the second. For
     * example, a three-bill list shows the second prefix on rows 0 and 2. Status "0" means the
     * bill is payable: the amount gets thousands separators and the pay button becomes VISIBLE.
     * Any other status shows the description and sets the button to GONE.
     */
    public void bindViewHolder(DepositMobileBillHolder holder, final int pos) {
        if (pos == 1) {
            if (bills.get(pos).getStatus().equals("0")) {
                holder.billDescriptionView.setText(String.format("%s %s %s", "پایان دوره: مبلغ ", StringUtil.addThousandsSeparators(bills.get(pos).getPayableAmount()), " ریال"));
                // Both branches set visibility explicitly so a recycled holder never keeps the
                // button state of the row it showed before.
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
        // Row count equals the bill list size; an empty list shows no rows.
        return this.bills.size();
    }
}
