/*
 * Binds a list of ChequeItem objects to ListView rows showing a book number and the returned, used
 * and unused values. getView reuses recycled rows through a ViewHolder stored in the view tag. It
 * then casts the element at the row's position to ChequeItem and copies its four strings into the
 * row's text views.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class ChequeBookAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView bookNoView;
		public TextView returnedView;
		public TextView usedView;
		public TextView unusedView;
	}

	/**
	 * Raw list in which every element must be a ChequeItem, since getView casts it without a check
	 * and any other type throws ClassCastException.
	 */
	public final ArrayList items;

	public final Context context;

	public ChequeBookAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items.size() <= 0)
			return 0;
		return items.size(); // Returns total no of list items
	}

	/**
	 * Hands back the position, not the ChequeItem, so click handlers must look the element up in
	 * items themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position; // Returns position of an item
	}

	@Override
	public long getItemId(int position) {
		return position; // Returns id of an item
	}

	// Returns view for each item described in xml file
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;

		if (rowView == null) {
			rowView = View.inflate(context, R.layout.listview_cheque, null);
			holder = new ViewHolder();

			TextView textView_cheque_book_no = (TextView) rowView.findViewById(R.id.textView_listView_cheque_book_no_desc);
			TextView textView_cheque_returned = (TextView) rowView.findViewById(R.id.textView_listView_cheque_returned_desc);
			TextView textView_cheque_used = (TextView) rowView.findViewById(R.id.textView_listView_cheque_used_desc);
			TextView textView_cheque_unused = (TextView) rowView.findViewById(R.id.textView_listView_cheque_unused_desc);

			holder.bookNoView = textView_cheque_book_no;
			holder.returnedView = textView_cheque_returned;
			holder.usedView = textView_cheque_used;
			holder.unusedView = textView_cheque_unused;

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		if (items.size() <= 0) {
			holder.bookNoView.setText("");
			holder.returnedView.setText("");
			holder.usedView.setText("");
			holder.unusedView.setText("");
		} else {
			// The strings are shown exactly as stored; ChequeItem fields start as empty strings,
			// so an unset field renders as blank.
			ChequeItem tempValues = (ChequeItem) items.get(position);
			holder.bookNoView.setText(tempValues.getBookNo());
			holder.returnedView.setText(tempValues.getReturned());
			holder.usedView.setText(tempValues.getUsed());
			holder.unusedView.setText(tempValues.getUnused());
		}

		return rowView;
	}
}
