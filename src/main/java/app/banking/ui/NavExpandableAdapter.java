/*
 * Drives the navigation drawer's expandable list from MenuItem groups, each with its own list of
 * MenuChild entries. Counts and lookups index straight into that list, and both view methods
 * inflate a layout only when no recycled view is supplied. The group at position 6 also shows a
 * badge count read through Sugar ORM from the Badge record with id 1 on each draw.
 */
package app.banking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.Badge;
import com.lorredex.shahrbank.view.BadgeView;
import com.orm.SugarRecord;

import java.util.ArrayList;

public class NavExpandableAdapter extends BaseExpandableListAdapter {

    public final ArrayList<MenuItem> groups;

    public final Context context;

    public NavExpandableAdapter(Context context, ArrayList<MenuItem> data) {
        this.context = context;
        this.groups = data;
    }

    @Override
    public int getChildrenCount(int i) {
        return groups.get(i).getChildren().size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getChildren().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        groups.get(i).getViewType();
        return -1;
    }

    /**
     * indexOf returns the first equal child, so the id equals i1 unless an equal child sits
     * earlier, in which case duplicates share the lower index.
     */
    @Override
    public long getChildId(int i, int i1) {
        return groups.get(i).getChildren().indexOf(groups.get(i).getChildren().get(i1));
    }

    /**
     * false tells the list that ids may not name the same item after a data change.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public View getGroupView(final int listPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        String positionMessage = "getGroupView: " + listPosition;
        String expandedMessage = "getGroupView: " + isExpanded;
        //get the title value for the parent view

        String listTitle = groups.get(listPosition).getTitle();
        String listDesc = groups.get(listPosition).getDesc();
        // getIcon must not give null, since setImageResource unboxes it and would throw
        // NullPointerException.
        Integer icon = groups.get(listPosition).getIcon();


        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nav_expand_list_group, null);
        }
        // *** change design properties of view being created ***

        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.textView_nav_group_title);
        listTitleTextView.setText(listTitle);

        TextView listDescTextView = (TextView) convertView.findViewById(R.id.textView_nav_group_desc);
        listDescTextView.setText(listDesc);

        ImageView listIcon = (ImageView) convertView.findViewById(R.id.imageView_nav_group);
        listIcon.setImageResource(icon);

        BadgeView badgeView = (BadgeView) convertView.findViewById(R.id.badgeView);
        // The badge is read from the database each time group 6 is drawn, so a new count shows on
        // the next redraw; a record whose count is 0 hides the badge again right after it was made
        // visible.
        if (listPosition == 6) {

            Badge badge = SugarRecord.findById(Badge.class, 1);
            if(badge!=null){
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBadgeNumber(badge.badge);
            }
            if (badge != null&&badge.badge==0){
                badgeView.setVisibility(View.INVISIBLE);
            }

        } else {
            // Other groups hide the badge explicitly because the row may be a recycled group-6
            // view that still shows it.
            badgeView.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children are cast to MenuItem.MenuChild, so each group's child list must hold only that
        // type.
        final String expandedListText = ((MenuItem.MenuChild) groups.get(groupPosition).getChildren().get(childPosition)).getTitle();
        final int expandedListIcon = ((MenuItem.MenuChild) groups.get(groupPosition).getChildren().get(childPosition)).getIcon();

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nav_expand_list_item, null);
        }

        TextView expandedListTextView = (TextView) convertView.findViewById(R.id.textView_nav_item_title);
        // The null checks let the item layout lack the title or icon view without failing.
        if (expandedListTextView != null) {

            expandedListTextView.setText(expandedListText);
        }

        ImageView listIcon = (ImageView) convertView.findViewById(R.id.imageView_nav_item);
        if (listIcon != null)
            listIcon.setImageResource(expandedListIcon);

        return convertView;
    }
}
