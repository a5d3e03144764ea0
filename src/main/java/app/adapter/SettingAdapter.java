/*
 * Shows a settings menu in a RecyclerView, one SettingItemHolder per FragmentMenuItem, inflated
 * from setting_list_item. Each holder gets the full item list and the fragment manager when it is
 * created. Binding copies only the icon resource and the title into the row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;

import app.payment.FragmentMenuItem;
import app.viewholder.SettingItemHolder;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter {

    public FragmentManager fragmentManager;
    public ArrayList<FragmentMenuItem> settings;

    public SettingAdapter(ArrayList<FragmentMenuItem> settingModels, FragmentManager fragmentManager) {
        this.settings = settingModels;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder always returns a SettingItemHolder whatever the
        // view type.
        bindViewHolder((SettingItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createViewHolder(parent);
    }

    public SettingItemHolder createViewHolder(ViewGroup parent) {
        return new SettingItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_list_item, parent, false), settings, fragmentManager);
    }

    /**
     * getIcon is passed to setImageResource, so it must be a drawable resource id.
     */
    public void bindViewHolder(SettingItemHolder holder, int pos) {
        holder.menuIconView.setImageResource(settings.get(pos).getIcon());
        holder.menuTitleView.setText(settings.get(pos).getTitle());
    }

    @Override
    public int getItemCount() {
        // One row per menu item; an empty list shows nothing.
        return this.settings.size();
    }
}
