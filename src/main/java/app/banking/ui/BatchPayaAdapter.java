/*
 * Feeds a list of BatchPayaItem objects into an Android list view, with one listview_batch_paya
 * row per item showing the Sheba number, owner and amount. The list is kept by reference, so
 * changes the caller makes to it change what getCount and getView report. getView reuses recycled
 * rows through the BatchPayaHolder stored in each row's tag, so the view lookups run only when a
 * row is first inflated.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bank.request.StringUtil;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class BatchPayaAdapter extends BaseAdapter
{
    public final ArrayList items;
    public final Context context;

    public BatchPayaAdapter(final Context mContext, final ArrayList mItems)
    {
        this.context = mContext;
        this.items = mItems;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // Every element must be a BatchPayaItem, or this cast and the one in getView throw
        // ClassCastException; an item whose id was never set reports -1.
        return ((BatchPayaItem) items.get(position)).getId();
    }

    @Override
    public View getView(final int position, View vi, final ViewGroup parent)
    {
        final BatchPayaHolder holder;

        // A null vi means there is no recycled row, so a new one is inflated and its three
        // TextViews are found once and cached in a holder.
        if (vi == null)
        {
            vi = View.inflate(context, R.layout.listview_batch_paya, null);

            holder = new BatchPayaHolder();

            final TextView textView_sheba_number = vi.findViewById(R.id.textView_listView_batch_paya_sheba_number);
            final TextView textView_sheba_owner = vi.findViewById(R.id.textView_listView_batch_paya_owner);
            final TextView textView_amount = vi.findViewById(R.id.textView_listView_batch_paya_amount);

            holder.shebaNumberView = textView_sheba_number;
            holder.ownerView = textView_sheba_owner;
            holder.amountView = textView_amount;

            vi.setTag(holder);
        } else
        {
            holder = (BatchPayaHolder) vi.getTag();
        }
        if (items.size() <= 0)
        {
            holder.shebaNumberView.setText("");
            holder.ownerView.setText("");
            holder.amountView.setText("");
        } else
        {
            final BatchPayaItem tempValues = (BatchPayaItem) items.get(position);
            holder.shebaNumberView.setText(tempValues.getShebaNumber());
            holder.ownerView.setText(tempValues.getShebaOwner());
            // The amount string goes through StringUtil.insertSeparator with a comma and is then
            // followed by a space and the rial string resource.
            holder.amountView.setText(StringUtil.insertSeparator(tempValues.getAmount(), ",", 3, 0) + " " + context.getString(R.string.rial));
        }

        return vi;
    }

    public static class BatchPayaHolder
    {
        public TextView shebaNumberView;
        public TextView ownerView;
        public TextView amountView;
    }
}
