/*
 * Pops the top entry of a given activity's support fragment back stack; the pop runs
 * asynchronously.
 */
package app.banking.ui;

import androidx.fragment.app.FragmentActivity;

import app.account.form.BaseFragment;

public class BackStackHandler extends BaseFragment {
    public void popBackStack(FragmentActivity fragmentActivity) {
        fragmentActivity.getSupportFragmentManager().popBackStack();
    }
}
