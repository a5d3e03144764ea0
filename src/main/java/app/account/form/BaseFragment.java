/*
 * Shared base for the account form screens. It builds a preferences helper when attached and a
 * request sender bound to the host activity. It also adds fragments to a container with or without
 * a back-stack entry, shows two yes/no confirmation dialogs built the same way, and sets the title
 * on a SejamActivity host. Each helper reads the activity, context or fragment manager, so the
 * fragment must be attached before any of them is called.
 */
package app.account.form;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.banking.ui.SecurePreferences;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import app.util.SecurityGuard;

public class BaseFragment extends Fragment {

    /**
     * Stays null until onAttach runs, and is rebuilt from the new context on every attach, so
     * subclasses can rely on it only from onAttach onward.
     */
    public SecurePreferences preferenceHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferenceHelper = new SecurePreferences(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume with the current activity; the returned instance isn't kept here.
        SecurityGuard.getInstance(getActivity());
    }

    public RequestSender createCommandSender(){
        // Returns a fresh sender on each call; requireActivity throws IllegalStateException if the
        // fragment isn't attached.
        return new RequestSender(requireActivity());
    }

    public void replaceFragmentWithBackStackName(int containerViewId, Fragment fragment, String backStackName) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = requireFragmentManager().beginTransaction();
        // Uses add rather than replace, so the fragment already in the container stays underneath;
        // popping this entry undoes only the add.
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.addToBackStack(backStackName);
        fragmentTransaction.commit();
    }

    public void replaceFragment(int containerViewId, Fragment fragment, boolean backStack) {
        // true records a back-stack entry with a null name, so Back undoes the add; false commits
        // with no entry, so the added fragment stays until something removes it.
        if (backStack) {
            replaceFragmentWithBackStackName(containerViewId, fragment, null);
        } else {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = requireFragmentManager().beginTransaction();
            fragmentTransaction.add(containerViewId, fragment);
            fragmentTransaction.commit();
        }
    }

    public void showConfirmInformationDialog(MessageDialog.OnButtonClickListener onPositiveClick, MessageDialog.OnButtonClickListener onNegativeClicked) {
        MessageDialog dialog = new MessageDialog(requireContext(), 3);
        dialog.setTitleText(getString(R.string.sejam_confirm_information));
        dialog.setContentText(getString(R.string.sejam_do_you_confirm_information));
        dialog.setCancelText(getString(R.string.sejam_no));
        dialog.setConfirmText(getString(R.string.sejam_yes));
        // A null negative listener falls back to closing the dialog, so callers may pass only the
        // positive action.
        dialog.setCancelClickListener(onNegativeClicked == null ? MessageDialog::close : onNegativeClicked);
        dialog.setConfirmClickListener(onPositiveClick);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showDeleteAccountDialog(MessageDialog.OnButtonClickListener onPositiveClick, MessageDialog.OnButtonClickListener onNegativeClicked) {
        MessageDialog dialog = new MessageDialog(requireContext(), 3);
        dialog.setTitleText(getString(R.string.sejam_delete_account));
        dialog.setContentText(getString(R.string.sejam_are_you_sure_want_to_delete));
        dialog.setCancelText(getString(R.string.sejam_no));
        dialog.setConfirmText(getString(R.string.sejam_yes));
        dialog.setCancelClickListener(onNegativeClicked == null ? MessageDialog::close : onNegativeClicked);
        dialog.setConfirmClickListener(onPositiveClick);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setActivityTitle(int resId) {
        // The cast throws ClassCastException if the host isn't a SejamActivity; the null check
        // only covers a detached fragment.
        SejamActivity activity = (SejamActivity) getActivity();
        if (activity != null) {
            activity.setTitle(resId);
        }
    }
}
