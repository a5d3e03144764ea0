/*
 * Shows the pre-login screen and, when its arguments carry a pay-bill command, immediately hands
 * over to the bill-payment screen.
 */
package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.card.ui.PayBillFragment;

public class BeforeLoginFragment extends BaseFragment {

    public BeforeLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_before_login, container, false);
        if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity()).updateActionBar("BeforeLoginFragment", "");
        }
        // Redirects only when the arguments name CARD_PAY_BILL; any other command, or none, leaves
        // this screen showing.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().containsKey("command")) {
            String command = getArguments().getString("command");
            if (command != null) {
                CommandCode payBillCode = CommandCode.CARD_PAY_BILL;
                if (command.equals(payBillCode.name())) {
                    PayBillFragment payBillFragment = new PayBillFragment();
                    Bundle args = new Bundle();
                    // The before_login flag is set, and the shG and shP values are passed on
                    // unchanged to the payment screen.
                    args.putBoolean("before_login", true);
                    args.putString("action", payBillCode.name());
                    args.putString("shG", getArguments().getString("shG"));
                    args.putString("shP", getArguments().getString("shP"));
                    payBillFragment.setArguments(args);
                    // Clearing the arguments stops the redirect from running again when this view
                    // is recreated, for example after Back pops the payment screen.
                    getArguments().clear();
                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    // Replaces the frame content and records a back-stack entry, so Back returns
                    // to this screen.
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, payBillFragment);
                    transaction.commit();
                }
            }
        }
        return view;
    }
}
