/*
 * Makes a home-menu row clickable and routes each click by the row's MenuItem. An item with no
 * fragment opens maps through the HomeFragment in the home frame. A SejamRegistrationFragment item
 * calls openSejamActivity when a saved "Internet" flag is true, and shows an error dialog
 * otherwise. Any other fragment replaces the home frame and goes on the back stack under its
 * simple class name. The row position comes from getAdapterPosition() at click time.
 */
package app.viewholder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import app.account.form.HomeFragment;
import app.sejam.register.SejamRegistrationFragment;
import app.payment.MenuItem;

import java.util.ArrayList;

public class HomeItemHolder extends MainItemHolder {

    public HomeItemHolder(View itemView, final ArrayList<MenuItem> mainModels, final FragmentManager fragmentManager, final FragmentActivity fragmentActivity) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainModels.get(getAdapterPosition()).getFragment() == null) {
                    // HomeFragment is looked up through the activity's support fragment manager,
                    // not the fragmentManager parameter. A null result makes the click do nothing.
                    HomeFragment homeFragment = (HomeFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
                    if (homeFragment != null) {
                        homeFragment.openMapsIfLocationEnabled();
                    }
                } else if (mainModels.get(getAdapterPosition()).getFragment() instanceof SejamRegistrationFragment) {
                    // Connectivity is read from a boolean saved under "Internet" in
                    // SecurePreferences, not from a live network check.
                    boolean connectionAvailable = new SecurePreferences(fragmentActivity).getBoolean("Internet");
                    if (connectionAvailable) {
                        HomeFragment homeFragment = (HomeFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
                        if (homeFragment != null) {
                            homeFragment.openSejamActivity();
                        }
                    } else {
                        // This shows a single-button error dialog with the feedback error message
                        // and a close label. The fragment is not opened.
                        MessageDialog messageDialog = new MessageDialog(fragmentActivity, 1);
                        messageDialog.setTitleText(fragmentActivity.getString(R.string.error));
                        messageDialog.setContentText(fragmentActivity.getString(R.string.feedback_error_message));
                        messageDialog.setConfirmText(fragmentActivity.getString(R.string.close));
                        messageDialog.show();
                    }
                } else {
                    // Only items whose fragment is neither null nor a SejamRegistrationFragment
                    // reach this transaction.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, mainModels.get(getAdapterPosition()).getFragment());
                    fragmentTransaction.addToBackStack(mainModels.get(getAdapterPosition()).getFragment().getClass().getSimpleName());
                    fragmentTransaction.commit();
                }
            }
        });
    }
}
