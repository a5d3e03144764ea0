/*
 * Feeds a list view one row per DepositInfo in the given list, showing deposit number, owner and
 * amount. getCount and getItem read the list directly. getView inflates the batch-deposit row
 * layout only when it gets no row to reuse, and keeps that row's three TextViews in a ViewHolder
 * stored as the row's tag. The list is held by reference, so later calls see changes the caller
 * makes to it.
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

public class BatchDepositAdapter extends BaseAdapter {

	public final Context context;
	public final ArrayList items;

	public BatchDepositAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id -1. The item at position is still fetched and cast to DepositInfo,
		// so an out-of-range position throws first.
		ArrayList<DepositInfo> array = items;
		array.get(position).getDepositStatus();

		return -1;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;

		// A fresh row gets its ViewHolder built and tagged once; a reused row reads it back from
		// the tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			vi = View.inflate(context, R.layout.listview_batch_deposit, null);

			holder = new ViewHolder();
			TextView textView_deposit_no = (TextView) vi.findViewById(R.id.textView_listView_batch_deposit_no);
			TextView textView_deposit_owner = (TextView) vi.findViewById(R.id.textView_listView_batch_deposit_owner);
			TextView textView_amount = (TextView) vi.findViewById(R.id.textView_listView_batch_deposit_amount);


			holder.depositNoView = textView_deposit_no;
			holder.ownerView = textView_deposit_owner;
			holder.amountView = textView_amount;


			vi.setTag( holder );
		} else
			holder = (ViewHolder) vi.getTag();

			// With an empty list the cached views are blanked rather than read, since
			// get(position) would throw.
			if (items.size() <= 0) {
				holder.depositNoView.setText("");
				holder.ownerView.setText("");
				holder.amountView.setText("");
			} else {
				// Set values in the Views of list row
				ArrayList<DepositInfo> array = items;
				DepositInfo tempValues = array.get( position );

				holder.depositNoView.setText(tempValues.getDepositNo());
				holder.ownerView.setText(tempValues.getDepositOwner());
				// The amount goes through StringUtil.insertSeparator with "," and 3, then gets a
				// space and the rial string resource appended.
				holder.amountView.setText(StringUtil.insertSeparator(tempValues.getAmount(), ",", 3, 0).concat(" ").concat(context.getString(R.string.rial)));
			}
		return vi;
	}

	public static class ViewHolder {
		public TextView depositNoView;
		public TextView ownerView;
		public TextView amountView;

	}
}
