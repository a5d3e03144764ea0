/*
 * Binds a list of BillItem objects to rows of the listview_batch_bill layout, one row per item,
 * showing its type, bill id, payment code and amount. getView inflates a row only when the list
 * passes in no recycled view. It caches the four TextViews in a BatchBillViewHolder stored as the
 * row's tag. On later calls it reads that holder back from the tag before filling in the item at
 * the given position.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class BatchBillAdapter extends BaseAdapter
{

	public final Context context;
	/**
	 * Raw list: getItemId and getView cast every element to BillItem, so any other type here fails
	 * with a ClassCastException.
	 */
	public final ArrayList items;

	public BatchBillAdapter(Context context, ArrayList items)
	{
		this.context = context;

		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get( position );
	}

	@Override
	public long getItemId(int position)
	{
		// The row id comes from BillItem.getId, which stays -1 unless setId was called on that
		// item.
		return ((BillItem)items.get( position )).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		BatchBillViewHolder holder;

		if (convertView == null)
		{
			vi = View.inflate(context, R.layout.listview_batch_bill,null);

			holder = new BatchBillViewHolder();

			TextView textView_bill_type = (TextView)vi.findViewById( R.id.textView_listView_batch_bill_type );
			TextView textView_bill_id = (TextView)vi.findViewById( R.id.textView_listView_batch_bill_id );
			TextView textView_bill_payment = (TextView)vi.findViewById( R.id.textView_listView_batch_bill_payment_code );
			TextView textView_bill_amount = (TextView)vi.findViewById( R.id.textView_listView_batch_bill_amount );


			holder.type = textView_bill_type;
			holder.id = textView_bill_id;
			holder.paymentCode = textView_bill_payment;
			holder.amount = textView_bill_amount;

			vi.setTag(holder);

		}
		else
			holder = (BatchBillViewHolder) vi.getTag();

		if(items.size()<=0)
		{
			holder.type.setText("");
			holder.id.setText("");
			holder.paymentCode.setText("");
			holder.amount.setText("");
		}
		else
		{
			BillItem tempValues = (BillItem) items.get(position);

			holder.type.setText(tempValues.getBillType());
			holder.id.setText(tempValues.getBillId());
			holder.paymentCode.setText(tempValues.getPaymentCode());
			holder.amount.setText(tempValues.getAmount());
		}

		return vi;
	}

	public static class BatchBillViewHolder
	{

		public TextView type;
		public TextView id;
		public TextView paymentCode;
		public TextView amount;

	}


}
