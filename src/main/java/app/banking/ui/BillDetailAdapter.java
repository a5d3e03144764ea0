/*
 * Shows each CardDetails object in the list as one row of the listview layout, made of up to
 * thirteen label/value sections. getView inflates a row only when no recycled view is passed in,
 * caps each section's text widths by the screen width, and keeps the 26 TextViews in a
 * DetailViewHolder set as the row's tag. Each bind then walks the thirteen sections of the item. A
 * section whose description is null has its LinearLayout hidden; any other is shown and gets its
 * title and description text.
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

@SuppressWarnings("unchecked")
public class BillDetailAdapter extends BaseAdapter {

	/**
	 * Context used both to inflate rows and to reach the window service that supplies the display
	 * width.
	 */
	public final Context context;
	/**
	 * Raw list: getView casts the element at each position to CardDetails, so the list must hold
	 * only that type.
	 */
	public final ArrayList items;

	public BillDetailAdapter(Context context, ArrayList items) {
		this.context = context;

		this.items = items;
	}

	@Override
	public int getCount() {
		// An empty list yields 0, the same as size(), so no rows are drawn.
		if (items.size() <= 0)
			return 0;

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CardDetails object, so callers of getItem get an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions too, so they follow the list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		DetailViewHolder holder;

		// The setup below runs only for a freshly inflated row; a recycled row skips it and keeps
		// the widths and holder it got when first inflated.
		if (convertView == null) {
			vi = View.inflate(context, R.layout.listview, null);

			holder = new DetailViewHolder();

			// The display width in pixels is read once per inflation and used to size all thirteen
			// pairs.
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			// size.x is the width in pixels at the moment this row is inflated; rows inflated
			// earlier keep their earlier widths.
			int width = size.x;

			// These lookups rely on the listview layout declaring all 13 desc and 13 title ids;
			// findViewById returns null for an id it cannot find, and the setMaxWidth calls below
			// would then throw.
			TextView textView_desc1 = (TextView) vi
					.findViewById(R.id.textView_listView_desc1);
			TextView textView_title1 = (TextView) vi
					.findViewById(R.id.textView_listView_title1);

			TextView textView_desc2 = (TextView) vi
					.findViewById(R.id.textView_listView_desc2);
			TextView textView_title2 = (TextView) vi
					.findViewById(R.id.textView_listView_title2);

			TextView textView_desc3 = (TextView) vi
					.findViewById(R.id.textView_listView_desc3);
			TextView textView_title3 = (TextView) vi
					.findViewById(R.id.textView_listView_title3);

			TextView textView_desc4 = (TextView) vi
					.findViewById(R.id.textView_listView_desc4);
			TextView textView_title4 = (TextView) vi
					.findViewById(R.id.textView_listView_title4);

			TextView textView_desc5 = (TextView) vi
					.findViewById(R.id.textView_listView_desc5);
			TextView textView_title5 = (TextView) vi
					.findViewById(R.id.textView_listView_title5);

			TextView textView_desc6 = (TextView) vi
					.findViewById(R.id.textView_listView_desc6);
			TextView textView_title6 = (TextView) vi
					.findViewById(R.id.textView_listView_title6);

			TextView textView_desc7 = (TextView) vi
					.findViewById(R.id.textView_listView_desc7);
			TextView textView_title7 = (TextView) vi
					.findViewById(R.id.textView_listView_title7);

			TextView textView_desc8 = (TextView) vi
					.findViewById(R.id.textView_listView_desc8);
			TextView textView_title8 = (TextView) vi
					.findViewById(R.id.textView_listView_title8);

			TextView textView_desc9 = (TextView) vi
					.findViewById(R.id.textView_listView_desc9);
			TextView textView_title9 = (TextView) vi
					.findViewById(R.id.textView_listView_title9);

			TextView textView_desc10 = (TextView) vi
					.findViewById(R.id.textView_listView_desc10);
			TextView textView_title10 = (TextView) vi
					.findViewById(R.id.textView_listView_title10);

			TextView textView_desc11 = (TextView) vi
					.findViewById(R.id.textView_listView_desc11);
			TextView textView_title11 = (TextView) vi
					.findViewById(R.id.textView_listView_title11);

			TextView textView_desc12 = (TextView) vi
					.findViewById(R.id.textView_listView_desc12);
			TextView textView_title12 = (TextView) vi
					.findViewById(R.id.textView_listView_title12);

			TextView textView_desc13 = (TextView) vi
					.findViewById(R.id.textView_listView_desc13);
			TextView textView_title13 = (TextView) vi
					.findViewById(R.id.textView_listView_title13);

			// Each desc view may grow to at most 2/7 of the display width and each title to 3/7,
			// so a pair takes at most 5/7 of it. With a width of 1080 px, integer division gives
			// 2160/7 = 308 and 3240/7 = 462.
			textView_desc1.setMaxWidth(width * 2 / 7);
			textView_title1.setMaxWidth(width * 3 / 7);

			textView_desc2.setMaxWidth(width * 2 / 7);
			textView_title2.setMaxWidth(width * 3 / 7);

			textView_desc3.setMaxWidth(width * 2 / 7);
			textView_title3.setMaxWidth(width * 3 / 7);

			textView_desc4.setMaxWidth(width * 2 / 7);
			textView_title4.setMaxWidth(width * 3 / 7);

			textView_desc5.setMaxWidth(width * 2 / 7);
			textView_title5.setMaxWidth(width * 3 / 7);

			textView_desc6.setMaxWidth(width * 2 / 7);
			textView_title6.setMaxWidth(width * 3 / 7);

			textView_desc7.setMaxWidth(width * 2 / 7);
			textView_title7.setMaxWidth(width * 3 / 7);

			textView_desc8.setMaxWidth(width * 2 / 7);
			textView_title8.setMaxWidth(width * 3 / 7);

			textView_desc9.setMaxWidth(width * 2 / 7);
			textView_title9.setMaxWidth(width * 3 / 7);

			textView_desc10.setMaxWidth(width * 2 / 7);
			textView_title10.setMaxWidth(width * 3 / 7);

			textView_desc11.setMaxWidth(width * 2 / 7);
			textView_title11.setMaxWidth(width * 3 / 7);

			textView_desc12.setMaxWidth(width * 2 / 7);
			textView_title12.setMaxWidth(width * 3 / 7);

			textView_desc13.setMaxWidth(width * 2 / 7);
			textView_title13.setMaxWidth(width * 3 / 7);

			// The holder keeps the views so that a recycled row can be bound without another
			// findViewById for each text field.
			holder.desc1 = textView_desc1;
			holder.desc2 = textView_desc2;
			holder.desc3 = textView_desc3;
			holder.desc4 = textView_desc4;
			holder.desc5 = textView_desc5;
			holder.desc6 = textView_desc6;
			holder.desc7 = textView_desc7;
			holder.desc8 = textView_desc8;
			holder.desc9 = textView_desc9;
			holder.desc10 = textView_desc10;
			holder.desc11 = textView_desc11;
			holder.desc12 = textView_desc12;
			holder.desc13 = textView_desc13;

			holder.title1 = textView_title1;
			holder.title2 = textView_title2;
			holder.title3 = textView_title3;
			holder.title4 = textView_title4;
			holder.title5 = textView_title5;
			holder.title6 = textView_title6;
			holder.title7 = textView_title7;
			holder.title8 = textView_title8;
			holder.title9 = textView_title9;
			holder.title10 = textView_title10;
			holder.title11 = textView_title11;
			holder.title12 = textView_title12;
			holder.title13 = textView_title13;
			// Storing the holder as the tag lets the else branch below recover it from a recycled
			// row.
			vi.setTag(holder);

		} else
			holder = (DetailViewHolder) vi.getTag();

		// The cast assumes the list element is a CardDetails; getCount keeps position within the
		// list size.
		CardDetails tempValues = (CardDetails) items.get(position);

		// Visibility depends only on the description. A null description hides the whole section
		// even when its title is set, while an empty string still shows it.
		if (tempValues.getDescription1() == null)
		{
			// The section layout is looked up again on every bind rather than cached in the
			// holder.
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout1);
			layout.setVisibility(View.GONE);
		}

		else
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout1);
			// Visibility is set back explicitly because a recycled row may carry a section hidden
			// for an earlier item; without this line the section would stay GONE.
			layout.setVisibility(View.VISIBLE);
			// Text is set only in this branch, so a hidden section keeps the text of an earlier
			// item until it is shown again and overwritten.
			holder.desc1.setText(tempValues.getDescription1());
			holder.title1.setText(tempValues.getTitle1());

		}

		// Section 2 follows the same rule with description2 and title2. Each later section up to
		// 13 repeats it with its own numbered layout and fields.
		if (tempValues.getDescription2() == null) 
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout2);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout2);
			layout.setVisibility(View.VISIBLE);
			holder.desc2.setText(tempValues.getDescription2());
			holder.title2.setText(tempValues.getTitle2());

		}

		if (tempValues.getDescription3() == null)
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout3);
			layout.setVisibility(View.GONE);
		}

		else
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout3);
			layout.setVisibility(View.VISIBLE);
			holder.desc3.setText(tempValues.getDescription3());
			holder.title3.setText(tempValues.getTitle3());
		}

		if (tempValues.getDescription4() == null) 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout4);
			layout.setVisibility(View.GONE);
		}

		else 
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout4);
			layout.setVisibility(View.VISIBLE);

			holder.desc4.setText(tempValues.getDescription4());
			holder.title4.setText(tempValues.getTitle4());
		}

		if (tempValues.getDescription5() == null)
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout5);
			layout.setVisibility(View.GONE);
		}

		else
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout5);
			layout.setVisibility(View.VISIBLE);

			holder.desc5.setText(tempValues.getDescription5());
			holder.title5.setText(tempValues.getTitle5());
		}

		if (tempValues.getDescription6() == null)
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout6);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout6);
			layout.setVisibility(View.VISIBLE);

			holder.desc6.setText(tempValues.getDescription6());
			holder.title6.setText(tempValues.getTitle6());
		}

		if (tempValues.getDescription7() == null)
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout7);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout7);
			layout.setVisibility(View.VISIBLE);

			holder.desc7.setText(tempValues.getDescription7());
			holder.title7.setText(tempValues.getTitle7());
		}

		if (tempValues.getDescription8() == null)
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout8);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout8);
			layout.setVisibility(View.VISIBLE);

			holder.desc8.setText(tempValues.getDescription8());
			holder.title8.setText(tempValues.getTitle8());
		}

		if (tempValues.getDescription9() == null) 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout9);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout9);
			layout.setVisibility(View.VISIBLE);

			holder.desc9.setText(tempValues.getDescription9());
			holder.title9.setText(tempValues.getTitle9());
		}

		if (tempValues.getDescription10() == null) 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout10);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout10);
			layout.setVisibility(View.VISIBLE);

			holder.desc10.setText(tempValues.getDescription10());
			holder.title10.setText(tempValues.getTitle10());
		}

		if (tempValues.getDescription11() == null) 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout11);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout11);
			layout.setVisibility(View.VISIBLE);

			holder.desc11.setText(tempValues.getDescription11());
			holder.title11.setText(tempValues.getTitle11());
		}

		if (tempValues.getDescription12() == null)
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout12);
			layout.setVisibility(View.GONE);
		}

		else 
		{

			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout12);
			layout.setVisibility(View.VISIBLE);

			holder.desc12.setText(tempValues.getDescription12());
			holder.title12.setText(tempValues.getTitle12());
		}

		// Sections are independent of one another. With descriptions 1, 2 and 7 set and the rest
		// null, three sections show and ten are hidden.
		if (tempValues.getDescription13() == null) 
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout13);
			layout.setVisibility(View.GONE);
		}

		else
		{
			LinearLayout layout = (LinearLayout) vi
					.findViewById(R.id.linearLayout_listView_layout13);
			layout.setVisibility(View.VISIBLE);

			holder.desc13.setText(tempValues.getDescription13());
			holder.title13.setText(tempValues.getTitle13());
		}

		// When the list passed a convertView, this is that same view, now re-bound for the new
		// position.
		return vi;
	}

	/**
	 * Cache of the 26 TextViews of one row, filled once at inflation and read back through the
	 * view tag; the section layouts are not kept here.
	 */
	public static class DetailViewHolder {
		public TextView title1;
		public TextView desc1;
		public TextView title2;
		public TextView desc2;
		public TextView title3;
		public TextView desc3;
		public TextView title4;
		public TextView desc4;
		public TextView title5;
		public TextView desc5;
		public TextView title6;
		public TextView desc6;
		public TextView title7;
		public TextView desc7;
		public TextView title8;
		public TextView desc8;
		public TextView title9;
		public TextView desc9;
		public TextView title10;
		public TextView desc10;
		public TextView title11;
		public TextView desc11;
		public TextView title12;
		public TextView desc12;
		public TextView title13;
		public TextView desc13;

	}

}
