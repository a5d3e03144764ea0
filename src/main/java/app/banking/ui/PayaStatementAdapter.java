/*
 * Shows TransactionInfo records as rows holding the transfer description, reference id, status,
 * register date and an optional confirm date. An empty list still yields one row, which getView
 * fills with blank text. Row views are reused through a ViewHolder stored in each view's tag.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

/**
 * Custom item adapter for filling the listview items.
 *
 */
public class PayaStatementAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList items;

    /**
     * @param a the current context
     */
    public PayaStatementAdapter(Context a, ArrayList data) {
        context = a;
        items = data;
    }

    /**
     * Returns 1 for an empty list so that the blank row is drawn: no records give one row, and
     * three records give three.
     */
    public int getCount() {
        if (items.size() <= 0)
            return 1;
        return items.size();
    }

    /**
     * Returns the position, not the record.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * create a new view for each item referenced by the Adapter*
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a fresh row inflates the layout and finds its views; recycled rows take the holder
        // from their tag.
        if (convertView == null) {

            /* inflate the list item layout */
            vi = View.inflate(context, R.layout.listview_paya_statement, null);

            /* initialize the view holder */
            holder = new ViewHolder();
            LinearLayout confirmDateWrapper = vi.findViewById(R.id.confirmDateWrapper);

            TextView textView_transfer_desc = vi.findViewById(R.id.textView_listView_paya_statement_transfer_desc);
            TextView textView_referenceID = vi.findViewById(R.id.textView_listView_paya_statement_reference);
            TextView textView_payaStatus = vi.findViewById(R.id.textView_listView_paya_statement_paya_status);
            TextView textView_confirmDate = vi.findViewById(R.id.textView_listView_paya_statement_confirm_date);
            TextView textView_registerDate = vi.findViewById(R.id.textView_listView_pya_statement_register_date);

            holder.transferDesc = textView_transfer_desc;
            holder.referenceId = textView_referenceID;
            holder.payaStatus = textView_payaStatus;
            holder.confirmDate = textView_confirmDate;
            holder.registerDate = textView_registerDate;
            holder.confirmDateWrapper = confirmDateWrapper;
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // This is the single placeholder row for an empty list, reached at position 0; all five
        // texts are cleared.
        if (items.size() <= 0) {
            holder.transferDesc.setText("");
            holder.referenceId.setText("");
            holder.payaStatus.setText("");
            holder.confirmDate.setText("");
            holder.registerDate.setText("");

        } else {
            /* get TransactionInfo object by selected position */
            TransactionInfo tempValues = (TransactionInfo) items.get(position);

            /* set view holder data */
            if (tempValues.getConfirmDate().equals("")) {
                // An empty confirm date hides the whole wrapper, label included. Otherwise the
                // wrapper is shown again and filled, so a recycled row never stays hidden when a
                // date exists.
                holder.confirmDateWrapper.setVisibility(View.GONE);
            } else {
                holder.confirmDateWrapper.setVisibility(View.VISIBLE);
                holder.confirmDate.setText(tempValues.getConfirmDate());
            }
            // The other four fields are set on every bind, whether or not a confirm date exists.
            holder.transferDesc.setText(tempValues.getTransferDesc());
            holder.referenceId.setText(tempValues.getReferenceID());
            holder.payaStatus.setText(tempValues.getPayaStatus());
            holder.registerDate.setText(tempValues.getRegisterDate());
        }
        return vi;
    }

    /**
     * ViewHolder is used to retrieve the UI contents of every single item individually,
     * from the perspective of memory usage and performance.
     */
    public static class ViewHolder {
        public TextView transferDesc;
        public TextView referenceId;
        public TextView payaStatus;
        public TextView confirmDate;
        public TextView registerDate;
        public LinearLayout confirmDateWrapper;


    }
}
