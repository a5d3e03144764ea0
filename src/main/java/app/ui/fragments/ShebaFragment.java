/*
 * Deposit-number form that asks for the sheba of the entered deposit. onCreateView reads
 * before_login and titles whichever host activity it is in. inquire passes the trimmed number
 * through toEnglishDigits and rejects an empty one with an error dialog. Otherwise it sends a
 * DepositInquiryRequest whose command depends on the before-login flag.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.bank.request.DepositInquiryRequest;
import app.banking.ui.DialogHelper;
import app.ui.alert.MessageDialog;

/**
 * Sheba (IBAN) of a deposit number. Before login (argument before_login) it asks PUBLIC_SHEBA,
 * after login SHEBA.
 */
public class ShebaFragment extends BaseFragment {

    public EditText depositNumberField;
    public boolean beforeLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sheba, container, false);
        // False when there are no arguments, so the post-login SHEBA command is the default.
        beforeLogin = getArguments() != null && getArguments().getBoolean("before_login");
        // The host activity's type, not the before_login flag, picks which title bar is set.
        if (getActivity() instanceof BeforeLoginActivity)
            ((BeforeLoginActivity) getActivity()).updateActionBar("ShebaFragment", getString(R.string.sheba));
        else if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ShebaFragment", getString(R.string.sheba));

        depositNumberField = (EditText) rootView.findViewById(R.id.editText_sheba_deposit_number);
        Button submit = (Button) rootView.findViewById(R.id.button_sheba_submit);
        submit.setOnClickListener(v -> inquire());
        return rootView;
    }

    public final void inquire() {
        // Trimmed and passed through toEnglishDigits before the empty check, so a field of only
        // spaces is rejected below.
        String depositNo = new DialogHelper(getContext()).toEnglishDigits(depositNumberField.getText().toString().trim());
        if (depositNo.isEmpty()) {
            MessageDialog dialog = new MessageDialog(getContext(), 1);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText(getString(R.string.fill_values));
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
            return;
        }
        // For example, with before_login true the request carries PUBLIC_SHEBA; the flag itself
        // also goes in as the first argument.
        DepositInquiryRequest request = new DepositInquiryRequest(beforeLogin,
                beforeLogin ? CommandCode.PUBLIC_SHEBA : CommandCode.SHEBA, depositNo);
        createCommandSender().sendCommand(request.buildRequest(getContext()), null);
    }
}
