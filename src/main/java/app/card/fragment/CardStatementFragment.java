/*
 * Collects a card number and PIN for a card statement request, with a separate button that asks
 * for a one-time password for the entered card. The card field's watcher regroups digits with
 * dashes and, once the text reaches 19 characters, resumes a two-minute countdown from the start
 * time AppApplication keeps per card number, or resets the button. Confirm checks input lengths
 * and card validity, then sends a CardStatementRequest through RequestSender when the "Internet"
 * preference is set, or, on non-tablets without it, once SEND_SMS and READ_PHONE_STATE are
 * granted. The permission callback resends the request from the cardNumber, cardPin and
 * connectionManager fields that the Confirm click stored, so that click must come first.
 */
package app.card.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.bank.request.SendOtpRequest;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.card.request.CardStatementRequest;
import app.net.RequestSender;
import app.account.form.BaseFragment;
import app.payment.type.PaymentType;
import app.util.OtpTimerStarter;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener for the OTP request button only; Confirm and the saved-card row
 * have their own listeners.
 */
public class CardStatementFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated and read later by the saved-card row's click listener.
     */
    private SecurePreferences tinyDB;
    /**
     * Dashes removed. Set by both the Confirm and the OTP click, then read by sendBalanceRequest
     * and resetOtpButton.
     */
    private String cardNumber;
    /**
     * Set only by the Confirm click, for reuse after the permission result.
     */
    private String cardPin;
    private Button requestOtpButton;
    private EditText cardNumberField;
    private DialogHelper statementHelper;
    /**
     * Created only inside the Confirm click, and sendBalanceRequest depends on it.
     */
    private RequestSender connectionManager;
    /**
     * Fixed codes passed unchanged into every CardStatementRequest built here.
     */
    private String requestTypeCode = "000",
            pageCode = "00",
            channelCode = "01";

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_befor_login_card_statement_page, viewGroup, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The helper and preferences are created before any listener that uses them is attached.
        statementHelper = new DialogHelper(getActivity());
        tinyDB = new SecurePreferences(getActivity());
        requestOtpButton = view.findViewById(R.id.btnRequestOtp);
        requestOtpButton.setOnClickListener(this);
        // Stays false when no arguments were passed, and then the title goes to HomeActivity
        // instead.
        boolean before_login = false;
        Bundle args = getArguments();
        if (args != null) {
            before_login = args.getBoolean("before_login");
        }
        if (before_login) {
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateActionBar("CardStatementFragment", getString(R.string.card_statement));
            }
        } else {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("CardStatementFragment", getString(R.string.card_statement));
            }
        }

        cardNumberField = view.findViewById(R.id.edtCardNumber);
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A full card number (16 digits with separators) resumes or resets the OTP timer
                if (editable.length() == 19) {
                    String cardNumber = StringUtil.removeSeparator(editable.toString(), "-");
                    // The map is keyed by the card number without dashes; null means no start time
                    // is stored for that card.
                    Long startTime = AppApplication.getOtpRequestTimes().get(cardNumber);

                    if (startTime != null) {
                        Long endTime = System.currentTimeMillis();
                        long elapsedTime = endTime - startTime;
                        // A 120000 ms window. Started 45000 ms ago, 75000 ms remain and the timer
                        // resumes with that. Started 130000 ms ago, the result is -10000 and the
                        // button resets.
                        long inverseElapsedTime = 120 * 1000 - elapsedTime;
                        if (inverseElapsedTime <= 0) {
                            resetOtpButton();
                        } else {
                            OtpTimerStarter.getInstance().startCardTimer(requestOtpButton, inverseElapsedTime, cardNumber);
                        }
                    } else {
                        resetOtpButton();
                    }
                }

                try {
                    // The watcher is detached while the text is rewritten so setText does not
                    // re-enter afterTextChanged. It is reattached on both the normal and the
                    // exception path.
                    cardNumberField.removeTextChangedListener(this);
                    String value = cardNumberField.getText().toString();
                    if (!value.equals("")) {
                        // Only text made of digits, commas and dashes is regrouped; anything else
                        // is left as typed.
                        if (value.matches("[0-9,-]+")) {
                            String str = cardNumberField.getText().toString().replaceAll("-", "");
                            String newStr = "";
                            if (!str.startsWith("0")) {
                                newStr = StringUtil.insertSeparator(str, "-", 4, 1);
                            }
                            cardNumberField.setText(newStr);
                            // Puts the cursor at the end, because setText would otherwise move it
                            // to the start.
                            cardNumberField.setSelection(cardNumberField.getText().length());
                        }
                    }
                    cardNumberField.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cardNumberField.addTextChangedListener(this);
                }

            }
        });
        final EditText edtCardPin = view.findViewById(R.id.edtCardPin);
        edtCardPin.setTypeface(statementHelper.getAppTypeface());

        final Button btnConfirm = view.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dashes are removed so the length checks below count digits only.
                cardNumber = StringUtil.removeSeparator(cardNumberField.getText().toString(), "-");
                cardPin = edtCardPin.getText().toString();
                // Disabled against repeated taps; every path below re-enables it, including the
                // invalid-card return and showFillValuesError.
                btnConfirm.setEnabled(false);

                SecurePreferences tinyDB = new SecurePreferences(getActivity());
                connectionManager = new RequestSender(getContext());
                boolean gprs = tinyDB.getBoolean("Internet");

                // The PIN must be 5 to 12 characters and the card at least 16 digits. For example,
                // a 4-character PIN falls through to the fill-values error.
                if ((edtCardPin.getText().length() > 4 && edtCardPin.getText().length() < 13) && cardNumber.length() >= 16) {


                    if (!statementHelper.isValidCardNumber(cardNumber)) {
                        MessageDialog sDialog = new MessageDialog(getContext(), 1);
                        sDialog.setTitleText(getContext().getString(R.string.error));
                        sDialog.setContentText(getContext().getString(R.string.msg_invalid_card_no));
                        sDialog.setConfirmText(getContext().getString(R.string.close));
                        sDialog.show();
                        btnConfirm.setEnabled(true);
                        return;
                    }

                    if (gprs) {
                        // On tablets this condition is false, so the request is sent whatever
                        // isNetworkAvailable reports.
                        if (!statementHelper.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                MessageDialog pDialog = new MessageDialog(getActivity(), 3);
                                pDialog.setTitleText("");
                                pDialog.setContentText(getString(R.string.internet_off));
                                pDialog.setConfirmText(getString(R.string.close));
                                pDialog.show();
                            }
                        } else {

                            CardStatementRequest cardStatementCommand = new CardStatementRequest(cardNumber, cardPin, requestTypeCode, pageCode, channelCode, getContext());
                            String commandTxt = cardStatementCommand.buildRequest(getContext());
                            connectionManager.sendCommand(commandTxt, null);
                        }
                    } else if (!getResources().getBoolean(R.bool.tablet)) {
                        // Without internet the request goes out by SMS, which needs runtime permissions
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The request is sent only when both permissions are already granted;
                            // otherwise both are requested with code 102.
                            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                                    ||
                                    getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                                // Requested on the fragment, so the result arrives at this
                                // fragment's onRequestPermissionsResult with code 102.
                                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
                            } else {
                                CardStatementRequest cardStatementCommand = new CardStatementRequest(cardNumber, cardPin, requestTypeCode, pageCode, channelCode, getContext());
                                String commandTxt = cardStatementCommand.buildRequest(getContext());
                                connectionManager.sendCommand(commandTxt, null);
                            }
                        } else {
                            // Before API 23, permissions are granted at install time, so the
                            // request is sent directly.
                            CardStatementRequest cardStatementCommand = new CardStatementRequest(cardNumber, cardPin, requestTypeCode, pageCode, channelCode, getContext());
                            String commandTxt = cardStatementCommand.buildRequest(getContext());
                            connectionManager.sendCommand(commandTxt, null);
                        }
                    }
                    btnConfirm.setEnabled(true);
                } else {
                    showFillValuesError(btnConfirm);
                }
            }
        });

        // Opens the stored account list so a saved card can be picked instead of typed.
        RelativeLayout otherCard = view.findViewById(R.id.otherCard);
        otherCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> accountNoList;
                ArrayList<String> accountNameList;
                ArrayList<String> accountEntityList;


                // Three parallel lists are loaded under the same prefix rule:
                // national-code-prefixed keys when logged in, bare keys otherwise.
                if (tinyDB.getBoolean("isUserLogin")) {
                    accountNoList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNoList");
                    accountNameList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList");
                    accountEntityList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList");
                } else {
                    accountNoList = tinyDB.getEncryptedStringList("AccountNoList");
                    accountNameList = tinyDB.getEncryptedStringList("AccountNameList");
                    accountEntityList = tinyDB.getEncryptedStringList("AccountEntityList");
                }

                // The card field is passed to the dialog along with the lists and the command
                // code.
                statementHelper.showAccountListDialog(accountNoList, accountNameList, accountEntityList, cardNumberField, null, CommandCode.CARD_BALANCE_WITH_OUT_LOGIN);
            }
        });
    }

    /**
     * Handles only code 102. Both results must be granted, in request order: SEND_SMS at index 0,
     * READ_PHONE_STATE at index 1. Any denial, or fewer than two results, shows the helper's
     * showFingerprintPermissionError dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 102) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and up this asks again only when neither permission reports
                    // granted; otherwise the request is sent.
                    if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                            &&
                            getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
                    } else {
                        sendBalanceRequest();
                    }
                } else {
                    sendBalanceRequest();
                }
            } else {
                statementHelper.showFingerprintPermissionError();
            }
        }
    }

    /**
     * Rebuilds the statement request from the card number, PIN and RequestSender stored by the
     * last Confirm click.
     */
    private void sendBalanceRequest() {
        CardStatementRequest cardStatementCommand = new CardStatementRequest(cardNumber, cardPin, requestTypeCode, pageCode, channelCode, getContext());
        String commandTxt = cardStatementCommand.buildRequest(getContext());
        connectionManager.sendCommand(commandTxt, null);
    }


    /**
     * Re-enables Confirm before showing the fill-values dialog, so the user can retry after
     * correcting input.
     */
    private void showFillValuesError(Button button_confirm) {
        button_confirm.setEnabled(true);
        MessageDialog wDialog = new MessageDialog(getContext(), 1);
        wDialog.setTitleText(getString(R.string.error));
        wDialog.setContentText(getString(R.string.fill_values));
        wDialog.setConfirmText(getString(R.string.close));
        wDialog.show();
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public Button getRequestOtpButton() {
        return requestOtpButton;
    }

    /**
     * Restores the enabled state, fixed label and green background, and drops the stored start
     * time for the cardNumber field's value. If the view is not yet bound, only a short toast is
     * shown.
     */
    private void resetOtpButton() {
        if (requestOtpButton != null) {
            requestOtpButton.setEnabled(true);
            requestOtpButton.setText("درخواست رمز پویا");
            requestOtpButton.setBackgroundResource(R.drawable.button_style_green);
            AppApplication.getOtpRequestTimes().remove(cardNumber);
        } else {
            Toast.makeText(getActivity(), "مشکلی رخ داده است", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the OTP button. It needs exactly 16 digits once dashes are removed; for example
     * "1234-5678-1234-5678" passes, while 15 digits shows the invalid-card dialog.
     */
    @Override
    public void onClick(View view) {
        cardNumber = StringUtil.removeSeparator(cardNumberField.getText().toString(), "-");

        if (cardNumber != null && !cardNumber.isEmpty() && cardNumber.replaceAll("-", "").length() == 16) {
            // The request carries the card-statement payment type's value and title, so the reply
            // can be matched to this screen's purpose.
            SendOtpRequest sendOtpCommand = new SendOtpRequest(cardNumber, PaymentType.CARD_STATEMENT.getValue(), "0", PaymentType.CARD_STATEMENT.getTitle());
            String req = sendOtpCommand.buildRequest(getActivity());
            new RequestSender(getActivity()).sendCommand(req, null);
        } else {
            MessageDialog pDialog = new MessageDialog(getActivity(), 1);
            pDialog.setTitleText(getString(R.string.error));
            pDialog.setContentText(getString(R.string.msg_invalid_card_no));
            pDialog.setConfirmText(getString(R.string.close));
            pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onClick(MessageDialog sDialog) {
                    sDialog.closeDialog();
                }
            });
            pDialog.show();
        }
    }

    /**
     * Returns the last number stored by Confirm or the OTP button, without dashes, or null before
     * either was tapped.
     */
    public String getCardNumber() {
        return cardNumber;
    }
}
