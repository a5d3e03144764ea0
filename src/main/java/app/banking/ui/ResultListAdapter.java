/*
 * Shows ResultItem objects as title/description rows of the listview_result layout. A long press
 * on a description copies it to the clipboard. Rows are inflated only when no recycled view is
 * passed in and keep their two TextViews in a ViewHolder tag.
 */
package app.banking.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ResultListAdapter extends BaseAdapter
{
	public final Context context;
	public final ArrayList items;

	public ResultListAdapter(Context context, ArrayList items)
	{
		this.context = context;

		this.items = items;
	}

	@Override
	public int getCount() 
	{
		// An empty list counts as one row, so the list shows a single blank entry. The size check
		// in getView fills that row with empty text instead of calling items.get(0).
		if(items.size() <= 0)
			return 1;

		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) 
		{
			vi = View.inflate(context, R.layout.listview_result,null);

			holder = new ViewHolder();

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = size.x;

			TextView textView_Title = (TextView)vi.findViewById(R.id.textView_listView_result_title);
			TextView textView_desc = (TextView)vi.findViewById(R.id.textView_listView_result_desc);


			// Caps the description at 4/7 and the title at 2/7 of the display width; at 1080 px
			// that is 4320/7 = 617 and 2160/7 = 308 px.
			textView_desc.setMaxWidth(width*4/7);
			textView_Title.setMaxWidth(width*2/7);

			// The listener captures this row's TextView, so after the row is recycled it copies
			// whatever text the row shows at the moment of the long press.
			textView_desc.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {

					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("desc", textView_desc.getText());
					clipboard.setPrimaryClip(clip);

					Toast.makeText(context, context.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();

					// Returning false leaves the long click unconsumed, so other long-click
					// handling still runs after the copy.
					return false;
				}
			});

			holder.title = textView_Title;
			holder.desc = textView_desc;

			vi.setTag(holder);

		}
		else
			holder = (ViewHolder) vi.getTag();

		if(items.size()<=0)
		{
			holder.title.setText("");
			holder.desc.setText("");
		}
		else
		{
			ResultItem tempValues = (ResultItem) items.get(position);

			holder.title.setText(tempValues.getTitle());
			holder.desc.setText(tempValues.getDesc());
		}

		return vi;
	}

	public static class ViewHolder
	{
		public TextView title;
		public TextView desc;
	}
}
