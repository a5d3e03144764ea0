/*
 * Builds the main menu rows from MainItem objects, each showing a title, an optional description
 * and an icon. getView reuses recycled rows through a ViewHolder in the view tag. It collapses the
 * description container when the item has no description and sets the icon from the item's
 * drawable resource id.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView titleView;
		public TextView descView;
		public ImageView iconView;
		public RelativeLayout containerView;
	}

	/**
	 * Every element is cast to MainItem in getView, so the list must hold only that type.
	 */
	public final ArrayList items;

	public final Context context;

	public MainListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items.size() <= 0)
			return 0;
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 5:
			return 1;
		default:
			return super.getItemViewType(position);
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Returns view for each item described in xml file
	@Override
	public View getView(int position, View convertView,
                        ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;

		if (rowView == null) {
			rowView = View.inflate(context, R.layout.listview_main, null);
			holder = new ViewHolder();

			TextView textView_Title = (TextView) rowView
					.findViewById(R.id.textView_listView_main_title);
			TextView textView_desc = (TextView) rowView
					.findViewById(R.id.textView_listView_main_des);
			RelativeLayout relativeLayout_desc = (RelativeLayout) rowView
					.findViewById(R.id.relativeLayout_listView_main_adapter);
			ImageView imageView = (ImageView) rowView
					.findViewById(R.id.imageView_listView_main);

			holder.titleView = textView_Title;
			holder.descView = textView_desc;
			holder.iconView = imageView;
			holder.containerView = relativeLayout_desc;

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		if (items.size() <= 0) {
			holder.titleView.setText("");
			holder.descView.setText("");
			holder.iconView.setImageResource(0);
		} else {
			MainItem tempValues = (MainItem) items.get(position);
			holder.titleView.setText(tempValues.getTitle());
			// Visibility is set in both branches because a recycled row may arrive with the
			// container hidden or shown from its earlier item; a null or empty description gives
			// GONE, so the row shrinks to its title and icon.
			if (tempValues.getDescription() == null
					|| tempValues.getDescription().equals(""))
				holder.containerView.setVisibility(View.GONE);
			else {
				holder.containerView.setVisibility(View.VISIBLE);
				holder.descView.setText(tempValues.getDescription());
			}
			// getImage is used as a drawable resource id; an id of 0 leaves the icon empty.
			holder.iconView.setImageResource(tempValues.getImage());
		}

		return rowView;
	}
}
