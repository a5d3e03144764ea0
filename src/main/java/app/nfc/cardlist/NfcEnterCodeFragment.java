/*
 * Collects the activation code for the card-service key exchange and sends it to the server. When
 * the confirm button is clicked, the code length is checked first, then the stored internet flag,
 * and only then is a key-exchange request built from the code and the stored temporary mobile
 * number and handed to a request sender. Each failed check shows an error dialog and sends
 * nothing. A second, underlined link only pops back to the previous screen so the user can start
 * over.
 */
package app.nfc.cardlist;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import app.account.NfcKeyExchangeRequest;
import app.account.form.BaseFragment;
import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;

public class NfcEnterCodeFragment extends BaseFragment {
    private EditText codeEditText;
    private SecurePreferences session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nfc_enter_code, container, false);

        if (getActivity() instanceof BeforeLoginActivity)
            ((BeforeLoginActivity) getActivity()).updateActionBar("NfcEnterCodeFragment", getString(R.string.verify_enter));

        // Created before the click listener is attached; the listener reads this field each time
        // it runs.
        session = new SecurePreferences(getContext());

        codeEditText = (EditText) rootView.findViewById(R.id.editText_fragment_nfc_enter_code);
        Button ConfirmButton = (Button) rootView.findViewById(R.id.button_fragment_nfc_enter_code_confirm);
        ConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click, not cached at view creation, so toggling the connection
                // setting between clicks takes effect.
                boolean gprs = session.getBoolean("Internet");
                // Only the character count is checked: "12345" (5 characters) shows the error
                // dialog, while any six or more characters, digits or not, pass on to the next
                // check.
                if (codeEditText.getText().length() < 6) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.invalid_activation_number_nfc));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                } else if (!gprs) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.msg_plz_enable_your_internet_key_exchange));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                } else {
                    // The mobile number comes from the encrypted "NFCMobileNoTemp" entry, not from
                    // user input on this screen.
                    NfcKeyExchangeRequest nfcKeyExchangeCommand = new NfcKeyExchangeRequest(codeEditText.getText().toString(), session.getEncryptedString("NFCMobileNoTemp"));
                    String command = nfcKeyExchangeCommand.buildRequest(getContext());
                    RequestSender connectionManager = new RequestSender(getContext());
                    // No listener object is passed with the command; this fragment does nothing
                    // further after sending.
                    connectionManager.sendCommand(command, null);
                }
            }
        });

        TextView verifyEditText = (TextView) rootView.findViewById(R.id.textView_fragment_nfc_enter_code_again);
        // The underline marks the text as a tappable link.
        verifyEditText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        verifyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's normal back handling, which returns to the previous
                // screen on the back stack.
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }
}
