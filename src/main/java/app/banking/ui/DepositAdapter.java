/*
 * Binds a raw list of Deposit objects to rows of the listview_home layout, one row per element,
 * and reuses recycled rows through a ViewHolder kept in each view's tag. getView casts each
 * element to Deposit, so the list must hold only Deposit instances.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class DepositAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Stored by reference, not copied, so the caller's later edits appear once the list is
	 * redrawn.
	 */
	private ArrayList data;
	
	/**
	 * Deposit bound by the latest getView call; it is overwritten on each bind.
	 */
	private Deposit selectedDeposit = null;

	static class ViewHolder {

		public TextView depositNoView;
		
		public TextView depositTypeView;
		
		public TextView balanceView;
		
		public TextView availableBalanceView;
	}

	public DepositAdapter(Context ctx, ArrayList data) {
		this.context = ctx;
		this.data = data;
	}

	/**
	 * An empty list reports no rows.
	 */
	public int getCount() {
		if (this.data.size() <= 0) {
			return 0;
		} else {
			return this.data.size();
		}
	}

	/**
	 * Returns the boxed position, not the Deposit; index data to get the row object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		View view = rowView;
		// Inflation and lookup of the four text views happen only for a fresh row; a recycled row
		// already carries its holder in its tag.
		if (view == null) {
			view = View.inflate(context, R.layout.listview_home, null);
			holder = new ViewHolder();
			holder.depositNoView = (TextView) view.findViewById(R.id.textView_listView_home_depositNo);
			holder.depositTypeView = (TextView) view.findViewById(R.id.textView_listView_home_depositType);
			holder.balanceView = (TextView) view.findViewById(R.id.textView_listView_home_deposit_balance);
			holder.availableBalanceView = (TextView) view.findViewById(R.id.textView_listView_home_deposit_available_balance);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (data.size() <= 0) {
			holder.availableBalanceView.setText("No Data");
			holder.balanceView.setText("No Data");
			holder.depositNoView.setText("No Data");
			holder.depositTypeView.setText("No Data");
		} else {
			this.selectedDeposit = null;
			this.selectedDeposit = (Deposit) data.get(position);
			holder.availableBalanceView.setText(this.selectedDeposit.getDepositAvailableBalance());
			holder.balanceView.setText(this.selectedDeposit.getDepositBalance());
			holder.depositNoView.setText(this.selectedDeposit.getDepositNo());
			holder.depositTypeView.setText(this.selectedDeposit.getDepositType());
		}
		return view;
	}
}
