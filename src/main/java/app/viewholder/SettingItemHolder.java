/*
 * Row holder for a settings menu that binds the title and icon views. On a row click it replaces
 * the home frame with the fragment held by the FragmentMenuItem at the clicked position and adds
 * the change to the back stack. The position comes from getAdapterPosition() at click time.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.payment.FragmentMenuItem;

import java.util.ArrayList;

public class SettingItemHolder extends RecyclerView.ViewHolder {
    public TextView menuTitleView;
    public ImageView menuIconView;

    public SettingItemHolder(View v, final ArrayList<FragmentMenuItem> settingModels, final FragmentManager fragmentManager) {
        super(v);
        menuTitleView = (TextView) v.findViewById(R.id.txtMenuTitle);
        menuIconView = (ImageView) v.findViewById(R.id.menuIcon);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // During a pending layout getAdapterPosition() returns -1, and get would then
                // throw.
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, settingModels.get(getAdapterPosition()).getFragment());
                // Unlike the home and deposit rows, addToBackStack gets null instead of the fragment's class
                // name.
                fragmentTransaction.addToBackStack(null);
                // commit() schedules the swap on the main thread, so it happens after onClick
                // returns rather than during it.
                fragmentTransaction.commit();
            }
        });
    }
}
