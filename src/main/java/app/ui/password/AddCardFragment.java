/*
 * Shows a form for registering a wallet card. The mobile number and national code are filled from
 * encrypted preferences and locked, and the user types the name and last name. onCreateView
 * creates the preference store and helper before inflating, so onViewCreated can read stored
 * values. A tap on the send button runs onClick, which validates the fields in order, checks
 * connectivity and only then builds and sends an AddCardRequest. Each failure shows a dialog and
 * stops the submission.
 */
package app.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

import app.ui.binding.AddWalletCardBinding;
import app.ui.alert.MessageDialog;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.net.RequestSender;
import wallet.request.AddCardRequest;
import app.account.form.BaseFragment;
import app.util.NationalCodeValidator;

public class AddCardFragment extends BaseFragment implements View.OnClickListener {

    public AddWalletCardBinding binding;
    public SecurePreferences storage;
    public DialogHelper connectionChecker;

    public static AddCardFragment newInstance() {
        AddCardFragment fragment = new AddCardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both helpers are created here, before onViewCreated reads from storage and before
        // onClick checks the network; creating them any later would leave these fields null on
        // first use.
        storage = new SecurePreferences(getActivity());
        connectionChecker = new DialogHelper(getActivity());
        binding = AddWalletCardBinding.inflate(inflater, container, false);

        return binding.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title and header icons belong to the host activity's layout, not this fragment's, so
        // they are looked up through getActivity(). The icons are hidden here, and other screens
        // may show them again.
        TextView titleTextView = getActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
        titleTextView.setText("ثبت کارت");

        getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
        getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);

        // Stored values are shown read-only: removing the key listener blocks typing, so the
        // submitted mobile number and national code are the ones saved in preferences.
        binding.edtMobile.setText(storage.getEncryptedString("MobileNo"));
        binding.edtMobile.setKeyListener(null);

        binding.edtNationalCode.setText(storage.getEncryptedString("NationalCode"));
        binding.edtNationalCode.setKeyListener(null);

        binding.btnSend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Checks run in a fixed order and the first failure wins. An empty name, last name,
        // national code or mobile number shows the same fill-in error, and the national code goes
        // to the validator only when all four are filled.
        if (binding.edtName.getText().toString().isEmpty()) {
            showEmptyFieldError();
            return;

        } else if (binding.edtLastName.getText().toString().isEmpty()) {
            showEmptyFieldError();
            return;

        } else if (binding.edtNationalCode.getText().toString().isEmpty()) {
            showEmptyFieldError();
            return;

        } else if (binding.edtMobile.getText().toString().isEmpty()) {
            showEmptyFieldError();
            return;

        } else if (!NationalCodeValidator.isValidNationalCode(binding.edtNationalCode.getText().toString())) {
            showInvalidNationalCodeError();
            return;
        }

        // Connectivity is checked only after the form passes, so an offline user with an
        // incomplete form sees the field error first.
        if (!connectionChecker.isNetworkAvailable()) {
            MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
            sweetAlertDialog.setTitleText("");
            sweetAlertDialog.setContentText(getString(R.string.internet_off));
            sweetAlertDialog.setConfirmText(getString(R.string.close));
            sweetAlertDialog.show();
            return;
        }

        RequestSender manager = new RequestSender(getActivity());

        // Field texts are read again at submit time, so the request carries exactly the values
        // that passed validation above.
        AddCardRequest addWalletCardCommand
                = new AddCardRequest(
                binding.edtName.getText().toString(),
                binding.edtLastName.getText().toString(),
                binding.edtNationalCode.getText().toString(),
                binding.edtMobile.getText().toString());
        manager.sendCommand(addWalletCardCommand.buildRequest(getActivity()), null);
    }

    /**
     * Both error helpers show a single-button dialog and change nothing on close, leaving the form
     * as it was for correction.
     */
    public final void showEmptyFieldError() {
        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.fill_values));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();
    }

    public final void showInvalidNationalCodeError() {
        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.wrong_national_code));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();
    }

}
