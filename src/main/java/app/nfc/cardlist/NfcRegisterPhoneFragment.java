/*
 * Registers a mobile number for the card service, or skips registration when the number matches
 * the one already stored. On view creation it clears the "NFCInitializer" flag, disables the sync
 * and map controls in the host activity, and pre-fills the number field from stored preferences.
 * When the confirm button is clicked, the number's length and format are checked, then the
 * internet flag. A number that matches the stored one is saved and the card list opens. Any other
 * number is sent in a register request. On first runs a three-item help dialog is shown.
 */
package app.nfc.cardlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.NfcRegisterRequest;
import app.account.form.BaseFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;

import java.util.ArrayList;

public class NfcRegisterPhoneFragment extends BaseFragment {
    private EditText phoneEditText;
    private DialogHelper helpTips;
    private SecurePreferences session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nfc_register_phone, container, false);

        if (getActivity() instanceof BeforeLoginActivity)
            ((BeforeLoginActivity) getActivity()).updateActionBar("NfcRegisterPhoneFragment", getString(R.string.registering));

        session = new SecurePreferences(getContext());
        helpTips = new DialogHelper(getContext());

        // Reset on every view creation; only the matched-number path below sets it back to true.
        session.putBoolean("NFCInitializer", false);
        // Uses the activity's view tree, so the host layout must contain both of these views or
        // findViewById returns null here.
        getActivity().findViewById(R.id.relativeLayout_activity_before_login_sync).setEnabled(false);
        getActivity().findViewById(R.id.relativeLayout_activity_before_login_map).setEnabled(false);

        phoneEditText = (EditText) rootView.findViewById(R.id.editText_fragment_nfc_register_number);
        // The stored number is kept without its leading zero; for example, a stored "9121234567"
        // appears in the field as "09121234567".
        phoneEditText.setText("0".concat(session.getEncryptedString("MobileNo")));
        Button button = (Button) rootView.findViewById(R.id.button_fragment_nfc_register_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean gprs = session.getBoolean("Internet");
                // Fails when there are fewer than 10 characters or when DialogHelper rejects the
                // number, so a 10-character string with the wrong format still shows the error.
                if (phoneEditText.getText().length() < 10 || !helpTips.isValidMobileNumber(phoneEditText.getText().toString())) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.invalid_mobile_number));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                } else if (!gprs) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.msg_plz_enable_your_internet_register));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                } else {
                    String nfcMobileNo = phoneEditText.getText().toString();
                    // Normalises to a leading zero; for example, "9121234567" becomes
                    // "09121234567", while "09121234567" is left as it is.
                    if (!nfcMobileNo.startsWith("0")) {
                        nfcMobileNo = "0".concat(phoneEditText.getText().toString());
                    }

                    // Number already registered on this device: go straight to the card list
                    if (nfcMobileNo.contains(session.getEncryptedString("MobileNo"))) {
                        // The match is a substring test, so the stored number without its zero
                        // matches the normalised input that carries it. On a match the number is
                        // saved and the initializer flag is set before navigating away.
                        session.putEncryptedString("NFCMobileNo", nfcMobileNo);
                        session.putBoolean("NFCInitializer", true);

                        NfcCardListFragment nfcCardListFragment = new NfcCardListFragment();
                        Bundle bundle = new Bundle();
                        // Both flags are passed to the card list as arguments that control its
                        // display.
                        bundle.putBoolean("visibleIcon", true);
                        bundle.putBoolean("exhibition", true);
                        nfcCardListFragment.setArguments(bundle);

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Added to the back stack, so pressing back from the card list returns to
                        // this registration screen.
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, nfcCardListFragment);
                        transaction.commit();
                    } else {
                        // Any other number goes to the server as a register request; this fragment
                        // does not handle the response.
                        NfcRegisterRequest nfcRegisterCommand = new NfcRegisterRequest(getContext(), nfcMobileNo);
                        String command = nfcRegisterCommand.buildRequest(getContext());
                        RequestSender connectionManager = new RequestSender(getContext());
                        connectionManager.sendCommand(command, null);
                    }
                }
            }
        });

        // This fragment only reads "NFCNotFirstRun" and never sets it, so the help dialog keeps
        // appearing until something else stores true.
        if (!session.getBoolean("NFCNotFirstRun")) {
            ArrayList<String> securityWarningDesc = new ArrayList<>();
            ArrayList<Integer> securityWarningIcon = new ArrayList<>();
            securityWarningDesc.add(getString(R.string.help_nfc_register_des1));
            securityWarningDesc.add(getString(R.string.help_nfc_register_des2));
            securityWarningDesc.add(getString(R.string.help_nfc_register_des3));
            // One icon value per description, keeping the two lists the same length; all three are
            // 0.
            securityWarningIcon.add(0);
            securityWarningIcon.add(0);
            securityWarningIcon.add(0);
            helpTips.showWarningDialog(getString(R.string.help), securityWarningDesc, securityWarningIcon);
        }

        return rootView;
    }
}
