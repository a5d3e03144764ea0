/*
 * Changes the second password with the same three-field flow as ChangePasswordFragment, but builds
 * a ChangeSecondPasswordRequest and applies no character-class rule to the new value. The submit
 * handler rejects short fields, an unchanged password and a mismatched repeat, each with an error
 * MessageDialog, before sending. The stored "Internet" flag picks between sending straight away
 * and the permission-guarded path. That path is checkPermissionsAndSend, then
 * sendChangeSecondPasswordSms, re-entered from onRequestPermissionsResult after the permission
 * prompt.
 */
package app.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.transfer.request.ChangeSecondPasswordRequest;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.account.form.BaseFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;

public class ChangeSecondPasswordFragment extends BaseFragment {

    public EditText oldPasswordField, newPasswordField, repeatPasswordField;
    public DialogHelper utils;
    /**
     * Refreshed from the stored "Internet" flag on every submit.
     */
    public boolean internetOn;
    public RequestSender smsSender;
    public SecurePreferences dataStore;

    public ChangeSecondPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_change_deposit_second_pin, container, false);

        // Only a HomeActivity host gets its toolbar updated, under the tag
        // "ChangeDepositSecondPasswordFragment" with the deposit second-PIN title.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ChangeDepositSecondPasswordFragment", getString(R.string.deposit_second_pin_page_title));

        utils = new DialogHelper(getContext());
       dataStore = new SecurePreferences(getContext());

        // The second-PIN layout uses the same field ids as the password change screen.
        oldPasswordField = (EditText) rootView.findViewById(R.id.editText_changePass_oldPass);
        newPasswordField = (EditText) rootView.findViewById(R.id.editText_changePass_newPass);
        repeatPasswordField = (EditText) rootView.findViewById(R.id.editText_changePass_repeat_newPass);

        oldPasswordField.setTypeface(utils.getAppTypeface());
        newPasswordField.setTypeface(utils.getAppTypeface());
        repeatPasswordField.setTypeface(utils.getAppTypeface());

        Button button_submit = (Button) rootView.findViewById(R.id.button_change_password_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetOn = dataStore.getBoolean("Internet");
                // Each field needs at least 8 characters; an empty field also fails here.
                if (oldPasswordField.getText().toString().length() < 8 || oldPasswordField.getText().toString().equals("") ||
                        newPasswordField.getText().toString().length() < 8 || newPasswordField.getText().toString().equals("") ||
                        repeatPasswordField.getText().toString().length() < 8 || repeatPasswordField.getText().toString().equals("")) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.fill_values));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                    return;
                }
                // The new value must differ exactly from the old one.
                if (oldPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.msg_repeat_new_pasword));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                    return;
                }
                // The repeat must equal the new value; after this the request is sent with no
                // further content rule.
                if (!newPasswordField.getText().toString().equals(repeatPasswordField.getText().toString())) {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.msg_confirm_password_not_match));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                    return;
                }

                // On a non-tablet build with no network, the internet_off dialog shows and nothing
                // is sent; a tablet build goes straight to sending.
                if (internetOn) {
                    if (!utils.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                        if (!getResources().getBoolean(R.bool.tablet)) {
                            MessageDialog dialog = new MessageDialog(getActivity(), 3);
                            dialog.setTitleText("");
                            dialog.setMessageText(getString(R.string.internet_off));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }
                    } else {

                        // The request text is built from the current field values and given to a
                        // new RequestSender with null as the second argument.
                        ChangeSecondPasswordRequest changePasswordCommand = new ChangeSecondPasswordRequest(oldPasswordField.getText().toString(), newPasswordField.getText().toString());
                        String changePassCommand = changePasswordCommand.buildRequest(getContext());
                        smsSender = new RequestSender(getContext());
                        smsSender.sendCommand(changePassCommand, null);
                    }
                } else {
                        // The permission-guarded path runs only on non-tablet builds.
                        if (!getResources().getBoolean(R.bool.tablet)) {
                            checkPermissionsAndSend();
                        }
                }

            }
        });


        return rootView;
    }



    /**
     * Sends at once below Android M; from M on it sends only when SEND_SMS and READ_PHONE_STATE
     * are both granted, and otherwise requests both under code 102.
     */
    public final void checkPermissionsAndSend() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED ||
                getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[] { Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_PHONE_STATE }, 102);
            else sendChangeSecondPasswordSms();
        }else {
            sendChangeSecondPasswordSms();
        }
    }

    /**
     * Reads the fields again when sending, so after the permission prompt it uses whatever they
     * hold at that moment.
     */
    public final void sendChangeSecondPasswordSms() {
        ChangeSecondPasswordRequest changePasswordCommand = new ChangeSecondPasswordRequest(oldPasswordField.getText().toString(), newPasswordField.getText().toString());
        String changePassCommand = changePasswordCommand.buildRequest(getContext());
        smsSender = new RequestSender(getContext());
        smsSender.sendCommand(changePassCommand, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needs both grants; an empty result array from a cancelled request fails the length test
        // and shows the error. On success checkPermissionsAndSend runs again and now sends.
        if (requestCode == 102) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndSend();
            }else {
                utils.showFingerprintPermissionError();
            }
        }
    }

}
