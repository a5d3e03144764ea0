/*
 * Shows ResultItem entries as title and description rows of the listview_history layout, caching
 * each row's two text views in a ViewHolder stored as the view tag so recycled rows skip the
 * lookups. Elements are cast to ResultItem, so the list must hold nothing else.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private final Context context;
	
	/**
	 * Kept by reference; edits by the caller appear on the next redraw.
	 */
	private final ArrayList data;

	static class ViewHolder {

		public TextView titleView;
		
		public TextView descView;
	}

	public HistoryAdapter(Context ctx, ArrayList arrayList) {
		this.context = ctx;
		this.data = arrayList;
	}

	/**
	 * An empty list reports no rows.
	 */
	public int getCount() {
		if (data.size() <= 0) {
			return 0;
		} else {
			return data.size();
		}
	}

	/**
	 * Returns the position itself; getView reads the ResultItem from data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View holderView = convertView;
		ViewHolder viewHolder;
		// A null convertView means a fresh row, so it is inflated and given a new holder.
		if (holderView == null) {
			holderView = View.inflate(context, R.layout.listview_history, null);
			viewHolder = new ViewHolder();
			TextView textView_Title = (TextView) holderView
					.findViewById(R.id.textView_listView_history_title);
			TextView textView_desc = (TextView) holderView
					.findViewById(R.id.textView_listView_history_desc);
			viewHolder.titleView = textView_Title;
			viewHolder.descView = textView_desc;
			holderView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) holderView.getTag();
		}
		if (data.size() <= 0) {
			viewHolder.titleView.setText("");
			viewHolder.descView.setText("");
		} else {
			ResultItem tempValues = (ResultItem) data.get(position);
			viewHolder.titleView.setText(tempValues.getTitle());
			viewHolder.descView.setText(tempValues.getDesc());
		}

		return holderView;
	}
}
