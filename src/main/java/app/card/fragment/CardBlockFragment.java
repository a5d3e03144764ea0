/*
 * Collects a card number and PIN, checks the PIN length, and sends a CardBlockRequest built from
 * the card number through a new RequestSender. As in the balance form, the saved "Internet" flag
 * chooses the path. With the flag set, the request goes out when a network is available or the
 * device is a tablet. Without it, the SMS and phone-state permissions are checked first and the
 * send completes from the permission result. The card number is kept in a field so that
 * sendBlockCommand can read it after the permission dialog.
 */
package app.card.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.StringUtil;
import app.card.request.CardBlockRequest;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.account.form.BaseFragment;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

public class CardBlockFragment extends BaseFragment {

    public DialogHelper appHelper;
    /**
     * Set by each confirm tap. sendBlockCommand reads cardNumberInput, possibly after a permission
     * round-trip.
     */
    public String cardPinInput, cardNumberInput;

    public CardBlockFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_befor_login_card_block_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appHelper = new DialogHelper(getActivity());
        // Only selects which host's title is updated; the form is the same either way.
        boolean beforeLogin=false;
        Bundle bundle=getArguments();
        if(bundle!=null){
            beforeLogin=bundle.getBoolean("before_login");
        }
        if(beforeLogin){
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateActionBar("CardBlockFragment", getString(R.string.card_block));
            }
        }
        else{
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("CardBlockFragment", getString(R.string.card_block));
            }

        }

        final EditText edtCardNumber = (EditText) view.findViewById(R.id.edtCardNumber);
        edtCardNumber.addTextChangedListener(new SeparatorTextWatcher(edtCardNumber,"-"));

        final EditText edtCardPin = (EditText) view.findViewById(R.id.edtCardPin);
        edtCardPin.setTypeface(appHelper.getAppTypeface());

        final Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored through the static setter so that sendBlockCommand, which takes no
                // arguments, can read it later.
                setCardNumberInput(CardBlockFragment.this, StringUtil.removeSeparator(edtCardNumber.getText().toString(),"-"));
                cardPinInput = edtCardPin.getText().toString();
                // The button is disabled on every tap, and is enabled again once the tap has been
                // handled.
                btnConfirm.setEnabled(false);

                SecurePreferences tinyDB=new SecurePreferences(getActivity());
                setSmsSender(CardBlockFragment.this, new RequestSender(getContext()));
                final boolean gprs = tinyDB.getBoolean("Internet");

                // The PIN must be 5 to 12 characters; a 4-character PIN goes to
                // showFillValuesError, which re-enables the button. The card number gets no length
                // check here.
                if(cardPinInput.length()>4 && cardPinInput.length()<13) {
                    if (gprs) {
                        // A tablet sends even without a detected network, and only a non-tablet
                        // sees internet_off.
                        if ((getAppHelper(CardBlockFragment.this).isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))) {
                            sendBlockCommand();
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                            sweetAlertDialog.setTitleText("");
                            sweetAlertDialog.setContentText(getString(R.string.internet_off));
                            sweetAlertDialog.setConfirmText(getString(R.string.close));
                            sweetAlertDialog.show();
                        }
                    } else if (!getResources().getBoolean(R.bool.tablet)) {
                        requestSmsPermission();
                    }
                    btnConfirm.setEnabled(true);
                }
                else{
                        showFillValuesError(btnConfirm);
                }
            }
        });
    }

    // The card number is kept for sendBlockCommand.
    public static String setCardNumberInput(CardBlockFragment fragment, String value) {
        fragment.cardNumberInput = value;
        return value;
    }

    public static String setCardPinInput(CardBlockFragment fragment, String value) {
        fragment.cardPinInput = value;
        return value;
    }

    // The sender is not kept; the value is only handed back.
    public static RequestSender setSmsSender(CardBlockFragment fragment, RequestSender value) {
        return value;
    }

    public static DialogHelper getAppHelper(CardBlockFragment fragment) {
        return fragment.appHelper;
    }

    public static String getCardPinInput(CardBlockFragment fragment) {
        return fragment.cardPinInput;
    }
    /**
     * The three static wrappers below forward to the instance methods with the fragment passed in.
     */
    public static void showFillValuesErrorOnConfirm(CardBlockFragment fragment, Button confirmButton) {
        fragment.showFillValuesError(confirmButton);
    }
    public static void onBlockWithInternet(CardBlockFragment fragment) {
        fragment.sendBlockCommand();
    }
    public static void onBlockWithoutInternet(CardBlockFragment fragment) {
        fragment.requestSmsPermission();
    }

    /**
     * Below API 23, permissions are granted at install, so the command is sent directly. From API
     * 23, both permissions are requested if either is missing, and the result handler calls back
     * into this method.
     */
    public final void requestSmsPermission() {
        if (Build.VERSION.SDK_INT >= 23)
            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 102 is the request code for the SMS permissions
                requestPermissions(new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE}, 102);
            } else
                sendBlockCommand();
        else
            sendBlockCommand();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // When both are granted, this re-enters requestSmsPermission, which now finds them
                // granted and sends. A denial shows the helper's permission error dialog.
                if(grantResults.length > 1 && grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED){
                    requestSmsPermission();
                }else {
                    appHelper.showFingerprintPermissionError();
                }
                return;
            }
        }
    }

    /**
     * A new RequestSender is created for each send and is not kept.
     */
    public final void sendBlockCommand() {
        CardBlockRequest cardBlockCommand = new CardBlockRequest(cardNumberInput, getActivity());
        new RequestSender(getActivity()).sendCommand(cardBlockCommand.buildRequest(getActivity()), null);
    }

    /**
     * Re-enables the button that was disabled at the start of the tap, then shows the error.
     */
    public final void showFillValuesError(Button confirmButton) {
        confirmButton.setEnabled(true);
        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.fill_values));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();

    }

}
