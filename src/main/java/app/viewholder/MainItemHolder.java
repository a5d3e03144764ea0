/*
 * Base row holder that finds the title, description, icon, layout and badge views of a main-menu
 * row once, when the row is created. Adapters can then bind these views without calling
 * findViewById again. HomeItemHolder and DepositItemHolder extend it and add click routing.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.BadgeView;

public class MainItemHolder extends RecyclerView.ViewHolder {
    public TextView titleText, descriptionText;
    public ImageView iconView;
    public RelativeLayout itemLayout;
    public BadgeView badgeView;

    public MainItemHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.textView_listView_main_title);
        descriptionText = (TextView) view.findViewById(R.id.textView_listView_main_des);
        iconView = (ImageView) view.findViewById(R.id.imageView_listView_main);
        itemLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_listView_main_adapter);
        // Any id missing from the row layout leaves its field null.
        badgeView = (BadgeView) view.findViewById(R.id.badgeView);
    }
}
