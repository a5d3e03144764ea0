/*
 * Renders MainItem menu rows, each with a title, an optional description and an image, into a
 * ListView using two row layouts. When fromHome is set, position 6 uses a layout that adds a
 * BadgeView whose count comes from the Badge record with id 1, read through Sugar ORM; every other
 * row uses the plain layout. getItemViewType picks the layout, getViewTypeCount makes the ListView
 * keep two recycle pools, and getView inflates or reuses a tag-held ViewHolder for the chosen type
 * before binding the item.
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
import com.lorredex.shahrbank.database.Badge;
import com.lorredex.shahrbank.view.BadgeView;
import com.orm.SugarRecord;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {

	private final Context context;
	
	/**
	 * The caller's list, by reference; it may hold only MainItem elements, since getView casts
	 * them.
	 */
	private final ArrayList data;

	/**
	 * Turns on the badge row at position 6; fixed at construction.
	 */
	private boolean fromHome;

	/**
	 * badgeView is filled only for badge-layout rows and stays null on plain rows.
	 */
	static class ViewHolder {

		public TextView titleView;
		
		public TextView descView;
		
		public ImageView imageView;
		
		public RelativeLayout layoutView;
		
		public BadgeView badgeView;
	}

	public MainAdapter(Context ctx, ArrayList arrayList, boolean fromHome) {
		this.context = ctx;
		this.data = arrayList;
		this.fromHome = fromHome;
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
	 * Yields the position, not the MainItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 6 gets type 1 when fromHome is set, and every other position falls back
		// to BaseAdapter's default of 0.
		if (fromHome && position == 6) {
			return 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Must cover every value getItemViewType returns (0 and 1), so the ListView never hands a
	 * plain row to the badge branch or the reverse.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View rankListItem = convertView;

		// Example with fromHome true: position 6 takes case 1 and the badge layout, while
		// positions 0 to 5 and 7 onward take case 0 and listview_main.
		switch (getItemViewType(position)) {
			case 1:
				if (fromHome) {
					if (rankListItem == null) {
						rankListItem = View.inflate(this.context, R.layout.listview_main_push_badge, null);
						viewHolder = new ViewHolder();
						TextView textView_Title = (TextView) rankListItem
								.findViewById(R.id.textView_listView_main_title);
						TextView textView_des = (TextView) rankListItem
								.findViewById(R.id.textView_listView_main_des);
						RelativeLayout relativeLayout_desc = (RelativeLayout) rankListItem
								.findViewById(R.id.relativeLayout_listView_main_adapter);
						ImageView imageView = (ImageView) rankListItem
								.findViewById(R.id.imageView_listView_main);
						BadgeView badgeView = (BadgeView) rankListItem.findViewById(R.id.badgeView);
						viewHolder.titleView = textView_Title;
						viewHolder.descView = textView_des;
						viewHolder.imageView = imageView;
						viewHolder.layoutView = relativeLayout_desc;
						viewHolder.badgeView = badgeView;
						rankListItem.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) rankListItem.getTag();
					}

					if (data.size() <= 0) {
						viewHolder.titleView.setText("");
						viewHolder.descView.setText("");
						viewHolder.imageView.setImageResource(0);
					} else {
						final MainItem tempValues = (MainItem) data.get(position);
						viewHolder.titleView.setText(tempValues.getTitle());
						String description = tempValues.getDescription();
						// A null or empty description collapses the description container with
						// GONE, so the row shrinks; the old recycled text stays but is hidden.
						if (description != null && !description.equals("")) {
							viewHolder.layoutView.setVisibility(View.VISIBLE);
							viewHolder.descView.setText(tempValues.getDescription());
						} else {
							viewHolder.layoutView.setVisibility(View.GONE);
						}
						// getImage returns an Integer that is unboxed here, so a null image would
						// throw.
						viewHolder.imageView.setImageResource(tempValues.getImage());
						// Reads the badge record on every bind of this row, so a changed count
						// shows once the list redraws. With no record the badge view keeps
						// whatever visibility it already had.
						Badge badge = SugarRecord.findById(Badge.class, 1);
						if (badge != null) {
							if (viewHolder.badgeView != null) {
								viewHolder.badgeView.setVisibility(View.VISIBLE);
								viewHolder.badgeView.setBadgeNumber(badge.badge);
							}
						}
						// A count of 0 hides the badge with INVISIBLE, which keeps its space in
						// the layout; a count of 3 stays visible showing 3.
						if (badge != null) {
							if (badge.badge == 0) {
								if (viewHolder.badgeView != null)
									viewHolder.badgeView.setVisibility(View.INVISIBLE);
							}
						}
					}

				}
				break;
			case 0:
			case 2:
				// Same inflate-or-reuse step as the badge row, using the layout without a badge.
				if (rankListItem == null) {
					rankListItem = View.inflate(this.context, R.layout.listview_main, null);
					viewHolder = new ViewHolder();
					TextView textView_Title = (TextView) rankListItem
							.findViewById(R.id.textView_listView_main_title);
					TextView textView_des = (TextView) rankListItem
							.findViewById(R.id.textView_listView_main_des);
					RelativeLayout relativeLayout_desc = (RelativeLayout) rankListItem
							.findViewById(R.id.relativeLayout_listView_main_adapter);
					ImageView imageView = (ImageView) rankListItem
							.findViewById(R.id.imageView_listView_main);
					viewHolder.titleView = textView_Title;
					viewHolder.descView = textView_des;
					viewHolder.imageView = imageView;
					viewHolder.layoutView = relativeLayout_desc;
					rankListItem.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) rankListItem.getTag();
				}
				if (data.size() <= 0) {
					viewHolder.titleView.setText("");
					viewHolder.descView.setText("");
					viewHolder.imageView.setImageResource(0);
				} else {
					final MainItem tempValues = (MainItem) data.get(position);
					viewHolder.titleView.setText(tempValues.getTitle());
					String description = tempValues.getDescription();
					if (description != null && !description.equals("")) {
						viewHolder.layoutView.setVisibility(View.VISIBLE);
						viewHolder.descView.setText(tempValues.getDescription());
					} else {
						viewHolder.layoutView.setVisibility(View.GONE);
					}
					viewHolder.imageView.setImageResource(tempValues.getImage());
				}
				break;
		}

		return rankListItem;
	}
}
