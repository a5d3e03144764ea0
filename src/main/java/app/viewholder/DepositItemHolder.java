/*
 * Makes a deposit-menu row clickable. On click it finds the DepositFragment in the home frame and
 * uses the clicked MenuItem to decide what happens. An item with no fragment asks DepositFragment
 * for the deposit kind. Any other item swaps its fragment into the frame and adds it to the back
 * stack, unless an internet check blocks the swap. The "action" argument of the item's fragment
 * decides whether that check applies.
 */
package app.viewholder;

import android.view.View;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.deposit.DepositFragment;
import app.payment.MenuItem;

import java.util.ArrayList;

public class DepositItemHolder extends MainItemHolder {

    public DepositItemHolder(View itemView, final ArrayList<MenuItem> mainModels, final FragmentManager fragmentManager) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the home frame is empty, the click does nothing. If the frame holds a
                // fragment of another type, the cast throws ClassCastException.
                DepositFragment depositFragment = (DepositFragment) fragmentManager.findFragmentById(R.id.frameLayout_activity_home_frame);
                if (depositFragment != null) {
                    // The row is looked up by getAdapterPosition() at click time, so the list must
                    // still hold that index.
                    if (mainModels.get(getAdapterPosition()).getFragment() == null) {
                        depositFragment.requestDepositKind();
                    } else {
                        // The item's fragment must have arguments with an "action" string.
                        // Otherwise getArguments() or equals dereferences null and throws.
                        String action = mainModels.get(getAdapterPosition()).getFragment().getArguments().getString("action");
                        boolean connectionAvailable;
                        // Balance inquiry skips the internet check
                        if (action.equals(CommandCode.DEPOSIT_BALANCE.name())) {
                            connectionAvailable = false;
                        } else {
                            // connectionAvailable is true exactly when isInternetAvailable() is
                            // false, so a true value means no internet and blocks the swap.
                            connectionAvailable = !depositFragment.isInternetAvailable();
                        }
                        // When the swap is blocked, only a phone layout shows the no-SMS error.
                        // Other layouts return without any message.
                        if (connectionAvailable) {
                            if (depositFragment.isPhoneLayout()) {
                                depositFragment.showNoSmsError();
                            }
                        } else {
                            FragmentTransaction depositFragmentTransaction = fragmentManager.beginTransaction();
                            depositFragmentTransaction.replace(R.id.frameLayout_activity_home_frame, mainModels.get(getAdapterPosition()).getFragment());
                            // The back-stack entry is named with the fragment's simple class name.
                            depositFragmentTransaction.addToBackStack(mainModels.get(getAdapterPosition()).getFragment().getClass().getSimpleName());
                            depositFragmentTransaction.commit();
                        }
                    }
                }

            }
        });
    }
}
