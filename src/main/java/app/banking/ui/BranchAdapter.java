/*
 * Feeds a ListView with branch rows built from three parallel string lists of codes, names and
 * cities that share one index. getView inflates the row layout only when no recycled view is given
 * and caches its views in a ViewHolder tag. It then shades the row by position parity and fills
 * the three texts, blanking any value that is the literal text "null".
 */
package app.banking.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class BranchAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView codeView;
		public TextView nameView;
		public TextView cityView;
		public LinearLayout layoutView;
	}

	/**
	 * Parallel lists where entry i of each describes the same branch; getCount looks only at
	 * branchCodes, so names and cities must be at least as long or getView fails for the extra
	 * positions.
	 */
	public final ArrayList<String> branchCodes;
	public final ArrayList<String> branchNames;
	public final ArrayList<String> branchCities;

	public final Context context;

	public BranchAdapter(Context context, ArrayList<String> branch_code, ArrayList<String> branch_name, ArrayList<String> branch_city) {
		this.context = context;
		this.branchCodes = branch_code;
		this.branchNames = branch_name;
		this.branchCities = branch_city;
	}

	@Override
	public int getCount() {
		if (branchCodes.size() <= 0)
			return 0;
		return branchCodes.size(); // Returns total no of list items
	}

	/**
	 * The position itself is returned rather than a branch; callers read the data from the lists
	 * by that index.
	 */
	@Override
	public Object getItem(int position) {
		return position; // Returns position of an item
	}

	@Override
	public long getItemId(int position) {
		return position; // Returns id of an item
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		BranchAdapter.ViewHolder holder = null;

		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are stored in the tag so later reuse skips the findViewById lookups.
		if (rowView == null) {
			rowView = View.inflate(context, R.layout.branch_item, null);
			holder = new BranchAdapter.ViewHolder();

			TextView textView_code = (TextView) rowView
					.findViewById(R.id.branch_code);
			TextView textView_name = (TextView) rowView
					.findViewById(R.id.branch_name);
			TextView textView_city = (TextView) rowView
					.findViewById(R.id.branch_city);
			LinearLayout relativeLayout = (LinearLayout) rowView
                    .findViewById(R.id.branch_item_layout);

			holder.codeView = textView_code;
			holder.nameView = textView_name;
			holder.cityView = textView_city;
			holder.layoutView = relativeLayout;

			rowView.setTag(holder);
		} else {
			holder = (BranchAdapter.ViewHolder) rowView.getTag();
		}

		// The background is set on every call because a recycled row keeps the shade of its
		// earlier position; for example position 3 gives 3 % 2 = 1, an odd row.
		if(isOddRow(position)){
			holder.layoutView.setBackgroundColor(Color.parseColor("#eaeaea"));
		}else{
			holder.layoutView.setBackgroundColor(Color.parseColor("#e2e2e2"));
		}

		if (branchCodes.size() <= 0) {
			holder.codeView.setText("");
			holder.nameView.setText("");
			holder.cityView.setText("");
		} else {
			if(branchNames.get(position).equals("null"))
				holder.nameView.setText("");
			else
				holder.nameView.setText(branchNames.get(position));

			if(branchCodes.get(position).equals("null"))
				holder.codeView.setText("");
			else
				holder.codeView.setText(branchCodes.get(position));

			if(branchCities.get(position).equals("null"))
				holder.cityView.setText("");
			else
				holder.cityView.setText(branchCities.get(position));
		}

		return rowView;
	}

	public final boolean isOddRow(int number){
		return number % 2 != 0;
	}
}
