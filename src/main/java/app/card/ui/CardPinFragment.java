/*
 * Collects a card's PIN, CVV2 and expiry date and turns them into the card banking request chosen
 * by the "action" argument. onCreateView copies the arguments into fields, picks a PaymentType,
 * sets keyboard actions and field visibility, resumes the dynamic-password button countdown from
 * an app-wide map of start times, and sets the toolbar title. The confirm button runs submit,
 * which checks input lengths and connectivity and then calls sendCommand, either directly or after
 * SMS and phone-state permissions are granted. The dynamic-password button uses this fragment as
 * its click listener and sends a SendOtpRequest for the current card and PaymentType.
 * openConfirmFragment passes the entered card data on to ConfirmFragment and needs expYear and
 * expMonth, which sendCommand's owner-name case sets.
 */
package app.card.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.mobile.bank.form.ConfirmFragment;
import app.bank.request.CommandCode;
import app.bank.request.ParameterCommand;
import app.bank.request.SendOtpRequest;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionState;
import app.card.request.CardBlockRequest;
import app.card.request.CardInfoRequest;
import app.card.request.CardPinChangeRequest;
import app.card.request.CardStatementRequest;
import app.card.request.CardTransferToDepositRequest;
import app.card.request.CharityTransferRequest;
import app.card.request.DepositOwnerNameRequest;
import app.card.request.MobileBillPaymentRequest;
import app.card.request.MobileTopupRequest;
import app.card.request.PayBatchBillRequest;
import app.card.request.PayBillRequest;
import app.card.request.TopupRequest;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.payment.type.PaymentType;
import app.util.OtpTimerStarter;
import wallet.request.AddBalanceRequest;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CardPinFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreateView and used for the typeface, the expiry picker, the network check and
     * dialog dismissal.
     */
    public DialogHelper settings;
    /**
     * Replaced with a new instance on every submit. sendCommand reuses whichever instance the last
     * submit created, including when it runs from the permission callback.
     */
    public RequestSender requestSender;

    /**
     * validateInputs accepts a PIN of 5 to 12 characters and a CVV2 of 3 or 4 characters.
     */
    public EditText pinEditText, cvv2EditText;
    public TextView expDateText;
    public LinearLayout cvv2Wrapper, expDateWrapper;
    public Button confirmButton, otpButton;

    /**
     * Most strings start as "" so later concat and replace calls have a value when an argument is
     * absent. expMonth and expYear stay null until sendCommand's
     * GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME case fills them.
     */
    public String topTitle = "", accountNumber = "", destAccount = "", amount = "", expMonth, expYear;
    /**
     * depositNumber is set only for GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME, and
     * openConfirmFragment reads it from there.
     */
    public String billId = "", paymentId = "", billType = "", newPin = "", depositNumber, charityCode = "", paymentServiceId = "", charityName = "";

    public SecurePreferences storage;
    /**
     * Orientation at creation time, compared in onConfigurationChanged to decide whether to
     * dismiss the open dialog.
     */
    public int orientation;
    /**
     * Parsed from the "action" argument. submit, sendCommand and onClick all branch on it.
     */
    public CommandCode command;
    /**
     * hasInternet is read from the stored "Internet" flag on each submit. beforeLogin is set only
     * by the cases that read "before_login", and it stays false otherwise.
     */
    public boolean hasInternet, beforeLogin;
    public String operator, mobileNo, contactName;
    /**
     * Chosen per command in onCreateView. Its value and title go into the dynamic-password
     * request, and its description is set on the PaymentType object itself.
     */
    public PaymentType actionType;
    /**
     * Taken from the "desc" argument for the public deposit transfer. sendCommand reads indices 0
     * to 3, so the list needs at least four entries.
     */
    public ArrayList<String> descriptions;
    /**
     * Parallel lists for batch bill payment, passed unchanged to PayBatchBillRequest.
     */
    public ArrayList<String> billIdList, paymentIdList;


    public CardPinFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_card_pin, container, false);
        orientation = getResources().getConfiguration().orientation;

        settings = new DialogHelper(getContext());
        storage = new SecurePreferences(getContext());

        cvv2Wrapper = (LinearLayout) rootView.findViewById(R.id.cvv2_wrapper);
        expDateWrapper = (LinearLayout) rootView.findViewById(R.id.exp_date_wrapper);
        expDateText = (TextView) rootView.findViewById(R.id.textView_card_pin_exp);
        pinEditText = (EditText) rootView.findViewById(R.id.editText_card_pin_pin);
        pinEditText.setTypeface(settings.getAppTypeface());
        cvv2EditText = (EditText) rootView.findViewById(R.id.editText_card_pin_cvv2);
        confirmButton = (Button) rootView.findViewById(R.id.button_fragment_card_pin_confirm);
        // The button starts enabled. submit disables it when the stored internet flag is off, and
        // showFillValuesError enables it again.
        enableConfirmButton();

        // With no arguments, command stays null and accountNumber stays "", so nothing below is
        // configured for a specific operation.
        if (getArguments() != null && !getArguments().isEmpty()) {

            topTitle = getArguments().getString("top_title");

            accountNumber = getArguments().getString("my_account");

            // Start times are kept in an application-wide map keyed by card number, so a countdown
            // survives the fragment being recreated for the same card.
            Long startTime = (Long) AppApplication.getOtpRequestTimes().get(accountNumber);

            otpButton = (Button) rootView.findViewById(R.id.btnRequestOtp);
            if (startTime != null) {
                Long endTime = System.currentTimeMillis();

                long elapsedTime = endTime - startTime;

                // The dynamic password has a two-minute window of 120000 ms. For example, a
                // request started 45000 ms ago leaves 120000 - 45000 = 75000 ms, and that value is
                // handed to startCardTimer.
                long remaining = (2 * 60 * 1000) - elapsedTime;

                // An expired entry is reset, and resetOtpButton also removes it from the shared
                // map.
                if (remaining <= 0)
                    resetOtpButton();
                else
                    OtpTimerStarter.getInstance().startCardTimer(otpButton, remaining, accountNumber);
            } else {
                resetOtpButton();
            }
            // This fragment's onClick handles the button, sending a dynamic-password request for
            // accountNumber.
            otpButton.setOnClickListener(this);


            // Enum valueOf throws if the argument is null or does not match a CommandCode name
            // exactly.
            command = CommandCode.valueOf(getArguments().getString("action"));

            // Each case picks the keyboard action. NEXT moves focus onward to the other card
            // fields, and DONE closes the keyboard after the PIN.
            switch (command) {
                case CARD_BALANCE:
                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    actionType = PaymentType.CARD_BALANCE;

                    break;

                case GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:
                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    depositNumber = getArguments().getString("depositNumber");
                    amount = getArguments().getString("amount");
                    actionType = PaymentType.CARD_TO_DEPOSIT_TRANSFER;
                    // The destination deposit number becomes the description shown for this
                    // payment type.
                    actionType.setDescription(depositNumber);

                    break;

                case CARD_TRANSFER:
                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    destAccount = getArguments().getString("des_account");
                    amount = getArguments().getString("amount");
                    actionType = PaymentType.CARD_TRANSFER;
                    actionType.setDescription(destAccount);

                    break;

                case CARD_STATEMENT:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    actionType = PaymentType.CARD_STATEMENT;

                    break;

                case CARD_PAY_BILL:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    billId = getArguments().getString("bill_id");

                    paymentId = getArguments().getString("payment_id");

                    billType = getArguments().getString("bill_type");

                    amount = getArguments().getString("amount");

                    beforeLogin = getArguments().getBoolean("before_login");

                    String billName = getArguments().getString("billName");

                    // The same command maps to a logged-in or before-login PaymentType, depending
                    // on the "before_login" argument.
                    actionType = beforeLogin ? PaymentType.CARD_PAY_BILL_BEFORE_LOGIN : PaymentType.CARD_PAY_BILL;
                    actionType.setDescription(billName);

                    break;

                case CARD_PAY_BATCH_BILL:
                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    billIdList = getArguments().getStringArrayList("bill_id_list");
                    paymentIdList = getArguments().getStringArrayList("payment_id_list");
                    actionType = PaymentType.CARD_PAY_BILL;
                    break;

                // Both topup commands share this setup. Only beforeLogin decides which PaymentType
                // they get.
                case TOPUP_MOBILE_PUBLIC:
                case TOPUP_MOBILE:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    operator = getArguments().getString("operator");
                    amount = getArguments().getString("amount");
                    paymentServiceId = getArguments().getString("paymentServiceId");
                    mobileNo = getArguments().getString("mobile_no");
                    beforeLogin = getArguments().getBoolean("before_login");
                    contactName = getArguments().getString("contact_name");

                    actionType = beforeLogin ? PaymentType.CARD_TOPUP_BEFORE_LOGIN : PaymentType.CARD_TOPUP;
                    // Builds the description from the operator, a space, the amount, a space and a
                    // fixed suffix. Commas are stripped before formatting, so "10,000" reaches
                    // formatAmount as "10000". operator and amount must be non-null here.
                    actionType.setDescription(operator.concat(" ").concat(StringUtil.formatAmount(amount.replace(",", ""))).concat(" ").concat("ریالی"));
                    break;

                case CARD_PIN:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    actionType = PaymentType.CARD_CHANGE_PIN_2;


                    newPin = getArguments().getString("new_pin");
                    // A PIN change moves no money, so amount is fixed at "0" for the
                    // dynamic-password request.
                    amount = "0";
                    break;
                case CARD_TOPUP:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    operator = getArguments().getString("operator");
                    amount = getArguments().getString("amount");
                    paymentServiceId = getArguments().getString("paymentServiceId");
                    mobileNo = getArguments().getString("mobile_no");
                    beforeLogin = getArguments().getBoolean("before_login");
                    contactName = getArguments().getString("contact_name");


                    // CARD_TOPUP uses the CHARGE payment types, unlike the TOPUP commands above.
                    actionType = beforeLogin ? PaymentType.CARD_CHARGE_BEFORE_LOGIN : PaymentType.CARD_CHARGE;
                    actionType.setDescription(operator.concat(" ").concat(StringUtil.formatAmount(amount.replace(",", ""))).concat(" ").concat("ریالی"));
                    break;

                case GET_MOBILE_BILL_WITH_CARD:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);


                    billId = getArguments().getString("billId");
                    paymentId = getArguments().getString("paymentId");
                    mobileNo = getArguments().getString("mobileNumber");
                    amount = getArguments().getString("amount");
                    billType = getArguments().getString("billType");

                    // The mobile bill cases choose their login variant from the command itself,
                    // not from a "before_login" argument.
                    actionType = PaymentType.PAY_PHONE_BILL_WITH_LOGIN;
                    break;
                case PUBLIC_PAY_MOBILE_BILL_WITH_CARD:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);


                    billId = getArguments().getString("billId");
                    paymentId = getArguments().getString("paymentId");
                    mobileNo = getArguments().getString("mobileNumber");
                    amount = getArguments().getString("amount");
                    billType = getArguments().getString("billType");

                    actionType = PaymentType.PAY_PHONE_BILL_BEFORE_LOGIN;
                    break;

                case PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    ArrayList<String> titles = getArguments().getStringArrayList("title");
                    descriptions = getArguments().getStringArrayList("desc");

                    actionType = PaymentType.CARD_TO_DEPOSIT_TRANSFER_BEFORE_LOGIN;
                    // Index 1 of the received list is used as the description.
                    if (descriptions != null)
                        actionType.setDescription(descriptions.get(1));

                    break;

                case CARD_BLOCK:
                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // Blocking a card needs only the PIN, so the expiry, CVV2 and dynamic-password
                    // controls are hidden. submit checks only the PIN length for this command.
                    expDateWrapper.setVisibility(View.GONE);
                    cvv2Wrapper.setVisibility(View.GONE);
                    otpButton.setVisibility(View.GONE);
                    actionType = PaymentType.CARD_BLOCK;

                    break;

                case CHARITY_TRANSFER:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    amount = getArguments().getString("amount");
                    charityCode = getArguments().getString("charity_code");
                    paymentServiceId = getArguments().getString("code");
                    charityName = getArguments().getString("charity_name");
                    beforeLogin = getArguments().getBoolean("before_login");

                    actionType = beforeLogin ? PaymentType.CARD_CHARITY_BEFORE_LOGIN : PaymentType.CARD_CHARITY;
                    actionType.setDescription("کمک به ".concat(charityName));

                    break;

                case WALLET_ADD_BALANCE:
                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    amount = getArguments().getString("amount");
                    actionType = PaymentType.WALTTED_ADD_BALANCE;

                    break;

                case SEJAM_PAYMENT:

                    pinEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    amount = getArguments().getString("amount");

                    // These wrappers are made visible explicitly for this command rather than
                    // relying on their layout state.
                    expDateWrapper.setVisibility(View.VISIBLE);
                    cvv2Wrapper.setVisibility(View.VISIBLE);

                    actionType = PaymentType.SEJAM_PAYMENT;

                    break;
            }
        }

        // beforeLogin stays false unless an argument set it, so command is only read here after
        // the switch above has assigned it. TOPUP_MOBILE can carry before_login but is not in this
        // list, so it falls through to the HomeActivity branch.
        if (beforeLogin && (command.equals(CommandCode.TOPUP_MOBILE_PUBLIC)
                || command.equals(CommandCode.CARD_TOPUP)
                || command.equals(CommandCode.CHARITY_TRANSFER)
                || command.equals(CommandCode.CARD_PAY_BILL))) {
            // Before-login flows update the before-login activity's action bar, logged-in flows
            // update the home toolbar, and the wallet branch edits the home action bar views
            // directly.
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateActionBar("CardPinFragment", topTitle);
            }
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("CardPinFragment", topTitle);
        } else if (TransactionState.getInstance().getCommandCode() != null && TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_ADD_BALANCE)) {
            // Set title manually like above if-block
            TextView textView = (TextView) requireActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
            textView.setText("افزایش موجودی کیف پول");

            // Back Button Logic:
            ImageButton back = getActivity().findViewById(R.id.imageButton_activity_home_actionbar_back);
            back.setVisibility(View.VISIBLE);
            back.setImageResource(R.drawable.ic_back);
            // Back pops the fragment back stack, returning to whatever was shown before this
            // screen.
            back.setOnClickListener(this::goBack);
        }

        TextView textView_top = (TextView) rootView.findViewById(R.id.textView_card_pin_top);
        // The card number is shown with dashes added by insertSeparator. openConfirmFragment calls
        // it with a last argument of 1 instead of 0.
        textView_top.setText(StringUtil.insertSeparator(accountNumber, "-", 4, 0));

        confirmButton.setOnClickListener(this::submit);

        expDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes into expDateText. Later code expects two characters, a slash,
                // then two characters, because it reads substring(0, 2) and substring(3, 5).
                settings.showExpiryDatePicker(expDateText);
            }
        });

        return rootView;
    }

    private void goBack(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void submit(View view) {
        requestSender = new RequestSender(getContext());

        // This stored flag is separate from live connectivity, which is checked through
        // settings.isNetworkAvailable below.
        hasInternet = storage.getBoolean("Internet");

        // The button stays disabled until showFillValuesError re-enables it.
        if (!hasInternet) {
            disableConfirmButton();
        }

        // Most commands follow the same path. If the flag is on, the command is sent when the
        // network is available or on a tablet build, and phones otherwise see an internet_off
        // dialog. If the flag is off, phones go through the permission request before sending, and
        // tablet builds do nothing.
        switch (command) {
            case CARD_BALANCE:

            case PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:
            case TOPUP_MOBILE_PUBLIC:
            case WALLET_ADD_BALANCE:
            case SEJAM_PAYMENT:
                // CARD_BALANCE falls through into this group. This group and the next one run the
                // same checks.
                if (validateInputs()) {
                    if (hasInternet) {
                        if (settings.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))
                            sendCommand();
                        else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                sweetAlertDialog.setTitleText("");
                                sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                sweetAlertDialog.setConfirmText(getString(R.string.close));
                                sweetAlertDialog.show();
                            }
                        }
                    } else {
                        if (!getResources().getBoolean(R.bool.tablet))
                            requestPermissionsAndSend();
                    }

                } else
                    showFillValuesError();

                break;

            case CARD_TRANSFER:

            case CARD_STATEMENT:

            case TOPUP_MOBILE:

            case GET_MOBILE_BILL_WITH_CARD:
            case PUBLIC_PAY_MOBILE_BILL_WITH_CARD:

            case CARD_PAY_BILL:
            case CARD_PAY_BATCH_BILL:

            case GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:

            case CARD_PIN:
                if (validateInputs()) {
                    if (hasInternet) {
                        if (settings.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))
                            sendCommand();
                        else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                sweetAlertDialog.setTitleText("");
                                sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                sweetAlertDialog.setConfirmText(getString(R.string.close));
                                sweetAlertDialog.show();
                            }
                        }
                    } else {
                        if (!getResources().getBoolean(R.bool.tablet))
                            requestPermissionsAndSend();
                    }
                } else
                    showFillValuesError();
                break;

            case CARD_BLOCK:
                // The same PIN length rule as validateInputs, from 5 to 12 characters. CVV2 and
                // expiry are not checked because they are hidden for this command.
                if (pinEditText.getText().length() > 4 && pinEditText.getText().length() < 13) {
                    if (hasInternet) {
                        if (settings.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))
                            sendCommand();
                        else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                sweetAlertDialog.setTitleText("");
                                sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                sweetAlertDialog.setConfirmText(getString(R.string.close));
                                sweetAlertDialog.show();
                            }
                        }
                    } else {
                        if (!getResources().getBoolean(R.bool.tablet))
                            requestPermissionsAndSend();
                    }
                } else
                    showFillValuesError();
                break;

            // CARD_TOPUP skips the stored-flag, network and permission checks and sends
            // immediately through requestSender.
            case CARD_TOPUP:
                if (validateInputs()) {
                    // The substrings take the two parts around the slash, so "03/11" yields "03"
                    // and "11". validateInputs requires at least 5 characters, which these
                    // substrings need.
                    TopupRequest cardTopupCommand = new TopupRequest(
                            beforeLogin,
                            accountNumber,
                            pinEditText.getText().toString(),
                            cvv2EditText.getText().toString(),
                            expDateText.getText().toString().substring(0, 2),
                            expDateText.getText().toString().substring(3, 5),
                            paymentServiceId,
                            amount,
                            operator,
                            mobileNo,
                            getActivity(),
                            contactName,
                            mobileNo);

                    String requestCardTopup = cardTopupCommand.buildRequest(getContext());

                    requestSender.sendCommand(requestCardTopup, null);
                } else {
                    showFillValuesError();
                }
                break;

            case CHARITY_TRANSFER:
                if (validateInputs()) {
                    // Dashes are removed from the card number and the CVV2 is trimmed before
                    // building the charity request.
                    CharityTransferRequest cardCharityTransferCommand = new CharityTransferRequest(
                            accountNumber.replaceAll("-", ""),
                            pinEditText.getText().toString(),
                            cvv2EditText.getText().toString().trim(),
                            expDateText.getText().toString().substring(0, 2),
                            expDateText.getText().toString().substring(3, 5),
                            amount,
                            charityName,
                            charityCode,
                            paymentServiceId,
                            getActivity());

                    String requestCardCharityTransfer = cardCharityTransferCommand.buildRequest(getContext());
                    requestSender.sendCommand(requestCardCharityTransfer, null);
                } else {
                    showFillValuesError();
                }
                break;
        }
    }

    /**
     * All three must hold: PIN length 5 to 12, CVV2 length 3 or 4, and expiry text of at least 5
     * characters. For example, PIN "1234" fails, and "12345" with CVV2 "123" and expiry "03/11"
     * passes.
     */
    public final boolean validateInputs() {
        return (pinEditText.getText().length() > 4 && pinEditText.getText().length() < 13
                && cvv2EditText.getText().length() > 2 && cvv2EditText.getText().length() < 5
                && expDateText.getText().length() > 4);
    }

    public final void requestPermissionsAndSend() {
        if (Build.VERSION.SDK_INT >= 23) {
            // A request is made when either SEND_SMS or READ_PHONE_STATE is not granted. If
            // both are already granted, the command is sent at once. Below API 23 nothing is
            // asked, because permissions are granted at install time.
            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 102 is matched in onRequestPermissionsResult, which retries the
                // send.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
            } else {
                sendCommand();
            }
        } else {
            sendCommand();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Both results must be granted. On success, requestPermissionsAndSend runs again,
        // re-checks the permissions and then calls sendCommand.
        if (requestCode == 102) {
            // Results are empty when the request was cancelled
            if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
                requestPermissionsAndSend();
            else
                settings.showFingerprintPermissionError();
        }
    }

    /**
     * Called only after the checks in submit or after permissions resolve. Commands with no case
     * here, such as SEJAM_PAYMENT, send nothing from this method.
     */
    public final void sendCommand() {

        switch (command) {
            case CARD_BALANCE:
                // LinkedHashMap keeps the parameters in the order they are put: card, PIN, CVV2
                // and date.
                LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
                arrayMap.put("CardNumber", accountNumber);
                arrayMap.put("pin2", pinEditText.getText().toString());
                arrayMap.put("cvv2", cvv2EditText.getText().toString().trim());
                // The slash is removed from the expiry, so "03/11" is sent as "0311".
                arrayMap.put("date", expDateText.getText().toString().replace("/", ""));

                ParameterCommand commandBuilder = new ParameterCommand(CommandCode.CARD_BALANCE, arrayMap);
                String requestXXX = commandBuilder.buildRequest(getActivity());
                requestSender.sendCommand(requestXXX, null);

                break;

            case CARD_TRANSFER:

                CardInfoRequest cardInfoCommand = new CardInfoRequest(
                        accountNumber,
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString(),
                        expDateText.getText().toString().substring(0, 2),
                        expDateText.getText().toString().substring(3, 5),
                        amount,
                        destAccount,
                        getActivity());

                String requestCardInfo = cardInfoCommand.buildRequest(getContext());
                requestSender.sendCommand(requestCardInfo, null);
                break;

            case CARD_BLOCK:

                // Only the card number without dashes is sent. The PIN checked in submit is not
                // passed to CardBlockRequest.
                CardBlockRequest cardBlockCommand = new CardBlockRequest(accountNumber.replaceAll("-", ""), getActivity());
                requestSender.sendCommand(cardBlockCommand.buildRequest(getContext()), null);
                break;

            case CARD_STATEMENT:

                CardStatementRequest cardStatementCommand = new CardStatementRequest(
                        accountNumber,
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString().trim(),
                        expDateText.getText().toString().substring(0, 2),
                        expDateText.getText().toString().substring(3, 5),
                        getActivity());

                String requestCardStatement = cardStatementCommand.buildRequest(getContext());
                requestSender.sendCommand(requestCardStatement, null);
                break;

            case CARD_PAY_BILL:

                PayBillRequest cardPayBillCommand = new PayBillRequest(
                        beforeLogin,
                        accountNumber,
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString().trim(),
                        expDateText.getText().toString().substring(0, 2),
                        expDateText.getText().toString().substring(3, 5),
                        billId,
                        paymentId,
                        amount,
                        billType,
                        getActivity());
                String requestPayBill = cardPayBillCommand.buildRequest(getContext());
                requestSender.sendCommand(requestPayBill, null);
                break;

            case CARD_PAY_BATCH_BILL:
                PayBatchBillRequest cardPayBatchBillCommand = new PayBatchBillRequest(
                        accountNumber,
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString().trim(),
                        expDateText.getText().toString().substring(0, 2),
                        expDateText.getText().toString().substring(3, 5),
                        billIdList,
                        paymentIdList);
                String requestPayBatchBill = cardPayBatchBillCommand.buildRequest(getContext());
                requestSender.sendCommand(requestPayBatchBill, null);
                break;

            case TOPUP_MOBILE_PUBLIC:
            case TOPUP_MOBILE:
                // This case validates the inputs again here, in addition to the check in submit.
                if (validateInputs()) {
                    MobileTopupRequest cardTopupPublicMobileCommand = new MobileTopupRequest(
                            beforeLogin,
                            accountNumber,
                            pinEditText.getText().toString(),
                            cvv2EditText.getText().toString().trim(),
                            expDateText.getText().toString().substring(0, 2),
                            expDateText.getText().toString().substring(3, 5),
                            amount,
                            mobileNo,
                            getActivity(),
                            contactName);
                    String requestTopupPublicMobile = cardTopupPublicMobileCommand.buildRequest(getContext());
                    requestSender.sendCommand(requestTopupPublicMobile, null);
                } else {
                    showFillValuesError();
                }
                break;

            case CARD_PIN:

                CardPinChangeRequest cardChangePinCommand = new CardPinChangeRequest(
                        accountNumber,
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString().trim(),
                        expDateText.getText().toString().substring(0, 2),
                        expDateText.getText().toString().substring(3, 5),
                        newPin,
                        getActivity());

                String requestCardChangePin = cardChangePinCommand.buildRequest(getContext());
                requestSender.sendCommand(requestCardChangePin, null);

                break;

            case GET_MOBILE_BILL_WITH_CARD:

                // The final argument is false here and true in the public case below. That flag is
                // the only difference between the two requests.
                MobileBillPaymentRequest cardPayMobileBillCommand = new MobileBillPaymentRequest(
                        mobileNo,
                        accountNumber.replaceAll("-", ""),
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString().trim(),
                        expDateText.getText().toString().replace("/", ""),
                        this.billId,
                        this.paymentId,
                        this.billType,
                        this.amount,
                        false);

                String requestCardPayMobileBill = cardPayMobileBillCommand.buildRequest(getActivity());
                requestSender.sendCommand(requestCardPayMobileBill, null);

                break;

            case PUBLIC_PAY_MOBILE_BILL_WITH_CARD:


                MobileBillPaymentRequest cardPayMobileBillCommand2 = new MobileBillPaymentRequest(
                        mobileNo,
                        accountNumber.replaceAll("-", ""),
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString().trim(),
                        expDateText.getText().toString().replace("/", ""),
                        this.billId,
                        this.paymentId,
                        this.billType,
                        this.amount,
                        true);

                String requestCardPayMobileBill2 = cardPayMobileBillCommand2.buildRequest(getActivity());
                requestSender.sendCommand(requestCardPayMobileBill2, null);


                break;

            case GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:
                // The expiry is split at the slash: part 0 goes to expYear and part 1 to expMonth.
                // openConfirmFragment joins them back as year then month, so "03/11" becomes
                // "0311".
                String[] date = expDateText.getText().toString().split("/");
                expYear = date[0];
                expMonth = date[1];

                // Only the deposit number is sent here, to look up the owner's name. The PIN, CVV2
                // and expiry stay in the views and fields until openConfirmFragment reads them.
                DepositOwnerNameRequest cardTransferToDepositOwnerNameCommand = new DepositOwnerNameRequest(depositNumber);

                String requestDepositOwnerName = cardTransferToDepositOwnerNameCommand.buildRequest(getActivity());
                RequestSender manager = new RequestSender(getActivity());
                manager.sendCommand(requestDepositOwnerName, null);

                break;

            case PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:

                // The list is read by position: index 0, then indices 1 to 3 after the PIN, CVV2
                // and expiry. The expiry parts are joined without the slash.
                CardTransferToDepositRequest cardTransferToDepositCommand2 = new CardTransferToDepositRequest(
                        descriptions.get(0),
                        pinEditText.getText().toString(),
                        cvv2EditText.getText().toString(),
                        expDateText.getText().toString().split("/")[0].concat(expDateText.getText().toString().split("/")[1]),
                        descriptions.get(1),
                        descriptions.get(2),
                        descriptions.get(3)
                );

                String requestCardTransferToDeposit2 = cardTransferToDepositCommand2.buildRequest(getActivity());
                requestSender.sendCommand(requestCardTransferToDeposit2, null);

                break;

            case WALLET_ADD_BALANCE:

                // The mobile number comes from encrypted storage. This constructor takes the CVV2
                // before the PIN, unlike the other requests here.
                AddBalanceRequest walletAddBalanceCommand = new AddBalanceRequest(
                        storage.getEncryptedString("MobileNo"),
                        this.amount,
                        accountNumber,
                        cvv2EditText.getText().toString().trim(),
                        pinEditText.getText().toString(),
                        expDateText.getText().toString().replace("/", "")
                );

                String requestWalletAddBalance = walletAddBalanceCommand.buildRequest(getContext());
                requestSender.sendCommand(requestWalletAddBalance, null);

                // Save source card number
                TransactionState.getInstance().setSourceCardNumber(accountNumber);

                break;
        }
    }

    public void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    public void disableConfirmButton() {
        confirmButton.setEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // orientation is not updated here, so the comparison is always against the orientation at
        // creation. Rotating back to it leaves the dialog open.
        if (newConfig.orientation != orientation)
            settings.dismissDialog();
    }

    public final void showFillValuesError() {
        // The button is re-enabled because submit may have disabled it before validation failed.
        enableConfirmButton();
        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.fill_values));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();

    }


    public void openConfirmFragment(String deposit_owner) {

        // These locals shadow the topTitle field. The two lists are parallel, so each title pairs
        // with the description at the same index.
        ArrayList<String> topTitle, desc;
        topTitle = new ArrayList<>();
        topTitle.add(getString(R.string.title_card_no));
        topTitle.add(getString(R.string.title_dst_deposit_no));
        topTitle.add(getString(R.string.title_dst_deposit_owner));
        topTitle.add(getString(R.string.title_amount));

        desc = new ArrayList<>();
        // Entries: the formatted card number, the deposit number, the owner name from the lookup,
        // and the amount.
        desc.add(StringUtil.insertSeparator(this.accountNumber, "-", 4, 1));
        desc.add(this.depositNumber);
        desc.add(deposit_owner);
        desc.add(amount);


        Bundle args = new Bundle();
        args.putString("my_account", this.accountNumber);
        args.putStringArrayList("title", topTitle);
        args.putStringArrayList("desc", desc);
        args.putString("command", CommandCode.GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME.name());
        args.putString("top_title", getString(R.string.confirm_transfer_from_card_to_deposit));
        args.putString("amount", this.amount);
        args.putString("cvv2", cvv2EditText.getText().toString());
        // The PIN and CVV2 are copied from the views into the arguments so ConfirmFragment can
        // send the transfer.
        args.putString("pin2", pinEditText.getText().toString());

        // expYear and expMonth must already have been set by sendCommand's owner-name case, or
        // concat fails on null.
        args.putString("expDate", expYear.concat(expMonth));

        ConfirmFragment confirmFragment = new ConfirmFragment();

        confirmFragment.setArguments(args);

        // ConfirmFragment replaces the home frame and is added to the back stack, so back returns
        // to this screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment");
        ft.commit();

    }

    public final void resetOtpButton() {
        // otpButton is looked up in onCreateView before any call here. A toast is shown if it was
        // not found.
        if (otpButton != null) {
            otpButton.setEnabled(true);
            otpButton.setText("درخواست رمز پویا");
            otpButton.setBackgroundResource(R.drawable.button_style_green);
            // Removing the start time means the next creation for this card shows the button
            // ready, with no countdown.
            AppApplication.getOtpRequestTimes().remove(accountNumber);
        } else {
            Toast.makeText(getActivity(), "مشکلی رخ داده است", Toast.LENGTH_SHORT).show();
        }
    }

    public Button getOtpButton() {
        return otpButton;
    }

    @Override
    public void onClick(View v) {
        // The card number must have exactly 16 characters after removing dashes. For example,
        // "1234-5678-9012-3456" passes and a 15-digit number shows the invalid card dialog.
        if (accountNumber == null || accountNumber.isEmpty() || accountNumber.replaceAll("-", "").length() != 16) {
            MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.msg_invalid_card_no));
            sweetAlertDialog.setConfirmText(getString(R.string.close));
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> sweetAlertDialog1.close());
            sweetAlertDialog.show();
            return;
        }

        String tx = "VALUE: " + actionType.getValue();

        // Commands that move no money send amount "0" in the dynamic-password request. This
        // overwrites the amount field.
        if (command.equals(CommandCode.CARD_BALANCE) || command.equals(CommandCode.CARD_STATEMENT) || command.equals(CommandCode.CARD_PIN) || command.equals(CommandCode.CARD_BLOCK) || command.equals(CommandCode.CARD_BLOCK_WITH_OUT_LOGIN)) {
            amount = "0";
        }

        // The request carries the card, the payment type's value and title, and the amount. It
        // uses its own RequestSender, so it does not depend on submit having run.
        SendOtpRequest sendOtpCommand = new SendOtpRequest(accountNumber, actionType.getValue(), amount, actionType.getTitle());

        String requestSendOtp = sendOtpCommand.buildRequest(getActivity());
        RequestSender request = new RequestSender(getActivity());
        request.sendCommand(requestSendOtp, null);
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
