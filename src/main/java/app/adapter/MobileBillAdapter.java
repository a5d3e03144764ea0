/*
 * Lists mobile bills as cards, each with a period label, a description line and a pay button.
 * Position 1 gets the end-of-period label and every other position gets the mid-period label.
 * Status "0" shows the pay button and the payable amount with thousands separators followed by the
 * rial unit. Any other status hides the button and shows the bill's own description text instead.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;

import app.payment.Bill;
import app.bank.request.StringUtil;
import app.viewholder.MobileBillCardHolder;

import java.util.ArrayList;

public class MobileBillAdapter extends RecyclerView.Adapter {
    public ArrayList<Bill> models;
    public FragmentManager fragmentManager;
    /**
     * The card and mobile numbers are not used in binding; they are passed to each holder at
     * creation.
     */
    public String cardNumber, mobileNumber;

    public MobileBillAdapter(ArrayList<Bill> mainModels, FragmentManager fragmentManager, String cardNumber, String action, String mobileNumber) {
        this.models = mainModels;
        this.fragmentManager = fragmentManager;
        this.cardNumber = cardNumber;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MobileBillCardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public MobileBillCardHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_bill_itm, parent, false);
        return new MobileBillCardHolder(view,this.models,this.fragmentManager,this.cardNumber, this.mobileNumber);
    }

    public void bindHolder(MobileBillCardHolder holder, int position) {
        String status;

        // Only index 1 uses the end-of-period wording, so indexes 0, 2, 3 and so on all get the
        // mid-period wording.
        if (position == 1) {

            // The status must be non-null, since equals is called on it directly.
            status= models.get(position).getStatus();
            if (status.equals("0")){
                holder.payButton.setVisibility(View.VISIBLE);
                // The format joins the label, the separated amount and the unit with single
                // spaces, giving the label, then the amount, then the unit.
                holder.billDescriptionView.setText(String.format("%s %s %s",
                        "پایان دوره: مبلغ ",
                        StringUtil.addThousandsSeparators(models.get(position).getPayableAmount()),
                        " ریال"));
            }else{
                holder.billDescriptionView.setText(String.format("%s %s",
                        "پایان دوره: ",
                        models.get(position).getDescription()));
                holder.payButton.setVisibility(View.GONE);
            }
        } else {
            // Same status rule as the branch above; only the label text differs.
            status= models.get(position).getStatus();
            if (status.equals("0")){
                holder.payButton.setVisibility(View.VISIBLE);
                holder.billDescriptionView.setText(String.format("%s %s %s",
                        "میان دوره: مبلغ ",
                        StringUtil.addThousandsSeparators(models.get(position).getPayableAmount()),
                        " ریال"));
            }else{
                holder.billDescriptionView.setText(String.format("%s %s",
                        "میان دوره: ",
                        models.get(position).getDescription()));
                holder.payButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }
}
