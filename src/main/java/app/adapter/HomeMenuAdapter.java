/*
 * Binds menu items into DepositItemHolder rows that all use the same menu layout. The framework
 * callbacks delegate to createHolder and bindHolder, and each holder receives the shared model
 * list and FragmentManager.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;

import app.payment.MenuItem;
import app.viewholder.DepositItemHolder;

import java.util.ArrayList;

public class HomeMenuAdapter extends RecyclerView.Adapter {
    public ArrayList<MenuItem> models;
    public FragmentManager manager;

    public HomeMenuAdapter(ArrayList<MenuItem> mainModels, FragmentManager manager) {
        this.models = mainModels;
        this.manager = manager;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((DepositItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public DepositItemHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_menu_item, parent, false);
        return new DepositItemHolder(view,this.models,this.manager);
    }

    public void bindHolder(DepositItemHolder holder, int position) {
        holder.iconView.setImageResource(models.get(position).getResIdImage());
        holder.titleText.setText(models.get(position).getMenuTitle());
        // A null or empty description hides the description view; the null test comes first so
        // equals is never called on null.
        if (models.get(position).getMenuDescription() == null || models.get(position).getMenuDescription().equals(""))
            holder.descriptionText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }
}
