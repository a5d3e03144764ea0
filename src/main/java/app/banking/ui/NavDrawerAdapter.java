/*
 * Adapts a list of DrawerItem objects to drawer rows. getCount and getItem read the list directly,
 * and getView fills each row's icon and title from the item at that position. The list is kept by
 * reference, not copied, so the caller's later edits show once the adapter is refreshed.
 */
package app.banking.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

/**
 * Rows of the phone navigation drawer: each DrawerItem's icon and title.
 */
public class NavDrawerAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<DrawerItem> navDrawerItems;

    public NavDrawerAdapter(Context context, ArrayList<DrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Inflation happens only for new rows, but the icon and
        // title are set again on every call.
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row to parent itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView_drawer_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.textView_drawer_item_title);
        icon.setImageResource(navDrawerItems.get(position).getIcon());
        title.setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
