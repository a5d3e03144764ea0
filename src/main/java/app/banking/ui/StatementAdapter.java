/*
 * Shows account statement rows built from TransactionItem objects, one listview_statement row each
 * with date, amount, bound, type, description and an optional balance. Rows are recycled through a
 * StatementHolder kept in the view tag, so view lookups and width limits run only when a row is
 * inflated. An empty list still produces one row, whose text fields are all blank.
 */
package app.banking.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class StatementAdapter extends BaseAdapter {
    public final ArrayList items;
    public final Context context;

    public StatementAdapter(final Context mContext, final ArrayList mItems) {
        this.context = mContext;
        this.items = mItems;
    }

    @Override
    public int getCount() {
        // Reporting 1 for an empty list makes the view ask for position 0, which getView fills
        // with blank text instead of reading the list.
        if (items.size() <= 0) return 1;
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, not the TransactionItem, so callers that want the item must
        // read items directly.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, final ViewGroup parent) {
        final StatementHolder holder;

        if (vi == null) {
            vi = View.inflate(context, R.layout.listview_statement, null);

            holder = new StatementHolder();

            final TextView textView_date = vi.findViewById(R.id.textView_listView_statement_date);
            final TextView textView_amount = vi.findViewById(R.id.textView_listView_statement_amount);
            final TextView textView_bound = vi.findViewById(R.id.textView_listView_statement_bound);
            final TextView textView_type = vi.findViewById(R.id.textView_listView_statement_type);
            final TextView textView_balance = vi.findViewById(R.id.textView_listView_statement_balance);
            final LinearLayout linearLayout_balance = vi.findViewById(R.id.linearLayout_listView_statement_balance);
            final TextView textView_desc = vi.findViewById(R.id.textView_listView_statement_desc);
            // The title view is not kept in the holder, so it is only touched here, when its width
            // cap is set at inflation.
            TextView textView_title = vi.findViewById(R.id.textView_listView_statement_title);

            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            final int width = size.x;
            // The caps are fractions of the screen width in pixels, with integer division: on a
            // 1080-pixel screen the description gets 4320/7 = 617 and the title 2160/7 = 308.
            textView_desc.setMaxWidth(4 * width / 7);
            textView_title.setMaxWidth(2 * width / 7);

            holder.dateView = textView_date;
            holder.amountView = textView_amount;
            holder.boundView = textView_bound;
            holder.typeView = textView_type;
            holder.balanceView = textView_balance;
            holder.balanceLayout = linearLayout_balance;
            holder.descView = textView_desc;

            vi.setTag(holder);
        } else {
            holder = (StatementHolder) vi.getTag();
        }
        // This branch leaves balanceLayout's visibility as it was, so a recycled row keeps
        // whatever visibility it last had.
        if (items.size() <= 0) {
            holder.dateView.setText("");
            holder.amountView.setText("");
            holder.boundView.setText("");
            holder.typeView.setText("");
            holder.balanceView.setText("");
            holder.descView.setText("");

        } else {
            final TransactionItem tempValues = (TransactionItem) items.get(position);
            holder.dateView.setText(tempValues.getDate());
            holder.amountView.setText(tempValues.getAmount());
            holder.boundView.setText(tempValues.getBound());
            holder.typeView.setText(tempValues.getType());
            holder.descView.setText(tempValues.getDesc());
            // Visibility is set in both branches because rows are recycled; otherwise a row hidden
            // for a null balance would stay hidden when reused for an item that has one.
            if (tempValues.getBalance() == null)
                holder.balanceLayout.setVisibility(View.GONE);
            else {
                holder.balanceView.setText(tempValues.getBalance());
                holder.balanceLayout.setVisibility(View.VISIBLE);
            }

        }

        return vi;
    }

    public static class StatementHolder {
        public TextView dateView;
        public TextView boundView;
        public TextView amountView;
        public TextView typeView;
        public TextView balanceView;
        public LinearLayout balanceLayout;
        public TextView descView;
    }
}
