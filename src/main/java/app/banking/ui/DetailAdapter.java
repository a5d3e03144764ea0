/*
 * Binds ResultItem objects to rows holding a title and a description in a ListView, reusing
 * recycled rows through a ViewHolder kept in the view tag.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView titleView;
		public TextView descView;
	}

	/**
	 * Untyped list; getView casts each element to ResultItem, so any other type throws
	 * ClassCastException when its row is drawn.
	 */
	public final ArrayList items;

	public final Context context;

	public DetailAdapter(Context context, ArrayList items) {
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
	 * Returns the position instead of the ResultItem, so listeners must index items themselves.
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
	public View getView(int position, View convertView,
                        ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;

		// Only a fresh inflate runs the two findViewById lookups; recycled rows get their views
		// back from the tag set below.
		if (rowView == null) {
			rowView = View.inflate(context, R.layout.listview_detail, null);
			holder = new ViewHolder();

			TextView textView_Title = (TextView) rowView
					.findViewById(R.id.textView_listView_detail_title);
			TextView textView_desc = (TextView) rowView
					.findViewById(R.id.textView_listView_detail_desc);

			holder.titleView = textView_Title;
			holder.descView = textView_desc;

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		if (items.size() <= 0) {
			holder.titleView.setText("");
			holder.descView.setText("");
		} else {
			ResultItem tempValues = (ResultItem) items.get(position);
			holder.titleView.setText(tempValues.getTitle());
			holder.descView.setText(tempValues.getDesc());
		}

		return rowView;
	}
}
