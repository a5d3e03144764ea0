/*
 * Feeds a list of ContinuousTransferItem objects into a list view, with one
 * listview_transfer_continuously row per item. Each row shows the item's date next to the fixed
 * title_date string resource. Recycled rows reuse a ContinuousTransferHolder kept in the row's
 * tag, so the view lookups happen only on inflation.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class ContinuousTransferAdapter extends BaseAdapter
{
    public final ArrayList items;
    public final Context context;

    public ContinuousTransferAdapter(final Context mContext, final ArrayList mItems)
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
        // Every element must be a ContinuousTransferItem or this cast fails; an item whose id was
        // never set reads -1.
        return ((ContinuousTransferItem) items.get(position)).getId();
    }

    @Override
    public View getView(final int position, View vi, final ViewGroup parent)
    {
        final ContinuousTransferHolder holder;

        if (vi == null)
        {
            vi = View.inflate(context, R.layout.listview_transfer_continuously, null);

            holder = new ContinuousTransferHolder();

            final TextView textView_date = vi.findViewById(R.id.textView_listView_transfer_ctn_date);
            final TextView textView_date_normal = vi.findViewById(R.id.textView_listView_transfer_ctn_date_normal);

            holder.dateView = textView_date;
            holder.dateNormalView = textView_date_normal;

            vi.setTag(holder);
        } else
        {
            holder = (ContinuousTransferHolder) vi.getTag();
        }
        // Clears both views when the list is empty, so no text from a recycled row remains.
        if (items.size() <= 0)
        {
            holder.dateView.setText("");
            holder.dateNormalView.setText("");
        } else
        {
            final ContinuousTransferItem tempValues = (ContinuousTransferItem) items.get(position);
            holder.dateView.setText(tempValues.getDate());
            // The second view always gets the same resource string, whatever the item holds.
            holder.dateNormalView.setText(context.getString(R.string.title_date));
        }

        return vi;
    }

    public static class ContinuousTransferHolder
    {
        public TextView dateView;
        public TextView dateNormalView;
    }
}
