/*
 * Lists HelpItem objects in rows of the listview_help layout, each showing a title and a
 * description. Fresh rows are inflated once and their text views cached in a tag-held ViewHolder
 * that recycled rows reuse; each element is cast to HelpItem.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
    
    private final Context context;
    
    /**
     * The caller's list, kept by reference; it must contain only HelpItem objects.
     */
    private final ArrayList data;
    
    public HelpAdapter(Context ctx, ArrayList arrayList) {
        this.context = ctx;
        this.data = arrayList;
    }
    
    /**
     * An empty list reports no rows.
     */
    public int getCount() {
        if (this.data.size() <= 0) {
            return 0;
        }
        return this.data.size();
    }
    
    /**
     * Boxed position, not the HelpItem itself.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }
    
    public long getItemId(int position) {
        return (long) position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Only a new row pays for inflation and findViewById; reused rows read the cached holder.
        if (view == null) {
            view = View.inflate(this.context, R.layout.listview_help, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.textView_listView_help_title);
            viewHolder.descView = (TextView) view.findViewById(R.id.textView_listView_help_desc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // With no data both fields are blanked rather than left showing a recycled row's text.
        if (this.data.size() <= 0) {
            viewHolder.titleView.setText("");
            viewHolder.descView.setText("");
        } else {
            HelpItem tempValues = (HelpItem) this.data.get(position);
            viewHolder.titleView.setText(tempValues.getTitle());
            viewHolder.descView.setText(tempValues.getDescription());
        }
        return view;
    }
    
    private static class ViewHolder {
        
        public TextView titleView;
        
        public TextView descView;
    }
}
