/*
 * Shows ValueHolder objects as rows of the listview_security_warning layout, each with a text and
 * an optional image. The constructor scans the list once and sets hasImage when any element has a
 * non-null, non-zero number. getView then shows or hides the image container on every row by that
 * single flag, so all rows line up the same way. Rows are inflated only when no recycled view is
 * passed in and keep their views in a SecurityWarningViewHolder tag.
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

@SuppressWarnings("unchecked")
public class SecurityWarningAdapter extends BaseAdapter
{
    public final Context context;
    public final ArrayList items;
    /**
     * Computed only in the constructor, so elements added to the list later do not change it.
     */
    public boolean hasImage = false;

    public SecurityWarningAdapter(Context context, ArrayList items)
    {
        this.context = context;

        this.items = items;

        // Stops at the first element with a non-zero number. For example, numbers null, 0, 0 leave
        // hasImage false, while any non-zero number in the list sets it to true.
        for(int i = 0;i<items.size();i++)
            if(((ValueHolder)items.get(i)).getNumber() != null && ((ValueHolder)items.get(i)).getNumber() != 0)
            {
                hasImage = true;
                break;
            }
    }

    @Override
    public int getCount()
    {
        if(items.size() <= 0)
            return 0;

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
        SecurityWarningViewHolder holder;

        if (convertView == null)
        {
            vi = View.inflate(context, R.layout.listview_security_warning,null);

            holder = new SecurityWarningViewHolder();

            TextView textView_desc = (TextView)vi.findViewById(R.id.textView_listView_security_warning_desc);
            ImageView imageView = (ImageView)vi.findViewById(R.id.imageView_listView_security_warning);
            RelativeLayout relativeLayout_image = (RelativeLayout)vi.findViewById(R.id.relativeLayout_listView_security_Image);

            holder.desc = textView_desc;
            holder.image = imageView;
            holder.imageContainer = relativeLayout_image;

            vi.setTag(holder);

        }
        else
            holder = (SecurityWarningViewHolder) vi.getTag();

        if(items.size()<=0)
        {
            holder.desc.setText("");
            holder.image.setImageResource(0);
        }
        else
        {
            ValueHolder tempValues = (ValueHolder) items.get(position);

            holder.desc.setText(tempValues.getText());
            // Only a non-null number is passed to setImageResource, which treats it as a drawable
            // resource id.
            if(tempValues.getNumber() != null) {
                holder.image.setImageResource(tempValues.getNumber());
            }
            // The flag applies to the whole list, so a row without an image still keeps its
            // container visible when another row has one.
            if(hasImage)
            {
                holder.imageContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.imageContainer.setVisibility(View.GONE);
            }
        }

        return vi;
    }

    public static class SecurityWarningViewHolder
    {
        public TextView desc;
        public ImageView image;
        public RelativeLayout imageContainer;
    }
}
