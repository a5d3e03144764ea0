/*
 * Shows FacilityItem entries in a ListView, one row per item with its number, amount, installment
 * count and remaining amount. getView inflates the row layout only when no recycled view is given
 * and keeps the four text views in a ViewHolder set as the view tag. It then copies the strings of
 * the item at the row position into those views.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class FacilityAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView facilityNoView;
		public TextView amountView;
		public TextView installmentNumView;
		public TextView remainAmountView;
	}

	/**
	 * Elements must be FacilityItem, because getView casts them without a check.
	 */
	public final ArrayList items;

	public final Context context;

	public FacilityAdapter(Context context, ArrayList items) {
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
	 * Gives back the position rather than the FacilityItem, so callers index items themselves.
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
			rowView = View.inflate(context, R.layout.listview_facility, null);
			holder = new ViewHolder();

			TextView textView_facility_no = (TextView) rowView.findViewById(R.id.textView_listView_facility_no);
			TextView textView_facility_amount = (TextView) rowView.findViewById(R.id.textView_listView_facility_amount);
			TextView textView_installment_num = (TextView) rowView.findViewById(R.id.textView_listView_facility_installment_num);
			TextView textView_remain_amount = (TextView) rowView.findViewById(R.id.textView_listView_facility_remain_amount);

			holder.facilityNoView = textView_facility_no;
			holder.amountView = textView_facility_amount;
			holder.installmentNumView = textView_installment_num;
			holder.remainAmountView = textView_remain_amount;

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		if (items.size() <= 0) {
			holder.facilityNoView.setText("");
			holder.amountView.setText("");
			holder.installmentNumView.setText("");
			holder.remainAmountView.setText("");
		} else {
			// The list is read on every call, not copied, so changes the caller makes to it appear
			// in rows drawn afterwards; the strings are shown without any formatting.
			FacilityItem tempValues = (FacilityItem) items.get(position);
			holder.facilityNoView.setText(tempValues.getFacilityNo());
			holder.amountView.setText(tempValues.getAmount());
			holder.installmentNumView.setText(tempValues.getInstallmentNum());
			holder.remainAmountView.setText(tempValues.getRemainAmount());
		}

		return rowView;
	}
}
