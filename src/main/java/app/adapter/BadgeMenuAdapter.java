/*
 * Shows a list of menu entries in a RecyclerView, drawing position 6 with a push-badge layout and
 * every other position with the plain menu layout. getItemViewType picks a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the icon, title and
 * description from the model list. Each bind also reads a stored Badge record and uses it to show
 * or hide the holder's badge count.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.Badge;
import com.orm.SugarRecord;

import androidx.fragment.app.FragmentManager;

import app.payment.MenuItem;
import app.viewholder.HomeItemHolder;

import java.util.ArrayList;

/**
 * The model list, FragmentManager and activity are handed to every holder, so holders and adapter
 * share the same list instance.
 */
public class BadgeMenuAdapter extends RecyclerView.Adapter<HomeItemHolder> {
    public ArrayList<MenuItem> models;
    public FragmentManager manager;
    public FragmentActivity activity;

    public BadgeMenuAdapter(ArrayList<MenuItem> mainModels, FragmentManager manager, FragmentActivity activity) {
        this.models = mainModels;
        this.manager = manager;
        this.activity = activity;
    }


    // The item at position 6 is shown with the push badge layout
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if (position==6) {
            return 1;
        }
            return 0;
    }

    @Override
    public HomeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder RcyclerViewHolder;
        View v;
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());

        // View type 1 comes only from position 6; every other type falls through to the plain menu
        // layout.
        switch (viewType){
            case 1:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_main_push_badge,parent,false);
                RcyclerViewHolder=new HomeItemHolder(v,this.models,this.manager,activity);
                break;
            default:
                v=inflater.inflate(R.layout.home_menu_item,parent,false);
                RcyclerViewHolder=new HomeItemHolder(v,this.models,this.manager,activity);
                break;
        }
        return (HomeItemHolder) RcyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(HomeItemHolder holder, int position) {
         holder.iconView.setImageResource(models.get(position).getResIdImage());
         holder.titleText.setText(models.get(position).getMenuTitle());
         holder.descriptionText.setText(models.get(position).getMenuDescription());
        // The Badge row with id 1 is read again on every bind; when it is absent, the badge view
        // is left untouched.
        Badge badge = SugarRecord.findById(Badge.class, 1);

        if (badge!=null) {
            // The null check skips holders that have no badge view.
            if(holder.badgeView != null) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setBadgeNumber(badge.getBadge());
            }
        }
        // This runs after the block above, so a count of 0 is first shown and then hidden, while a
        // count of 3 stays visible showing 3.
        if (badge!=null && badge.getBadge()==0){
            if(holder.badgeView != null) {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }
}
