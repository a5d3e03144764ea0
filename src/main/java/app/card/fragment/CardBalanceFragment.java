/*
 * Shows a card balance form and checks the card number, the PIN and, when opened with the
 * "before_login" argument, the CVV2 and expiry, then builds a CardBalanceRequest and passes it to
 * a RequestSender. The saved "Internet" flag picks the path. With the flag set, the request goes
 * out when a network is available or the device is a tablet. Without it, the SMS and phone-state
 * permissions are checked first, and if they must be asked for, onRequestPermissionsResult
 * finishes the send from the values stored in the fragment's fields. A separate button sends a
 * one-time-password request for the typed card, and the other-card row opens a list of saved
 * accounts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.bank.request.SendOtpRequest;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.card.request.CardBalanceRequest;
import app.net.RequestSender;
import app.payment.type.PaymentType;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

/**
 * The fragment itself handles only the OTP button; the confirm button, expiry text and other-card
 * row use their own anonymous listeners.
 */
public class CardBalanceFragment extends Fragment implements View.OnClickListener{

    public EditText cardNumberEdit,cvv2Edit;
    /**
     * These hold the values from the last confirm tap. They are fields rather than locals because
     * onRequestPermissionsResult reads them again to build the request after the permission dialog
     * closes. cardNumber is also seeded from the "cardNumber" argument.
     */
    public String cardNumber,cardPin,cvv2,expMonth,expYear;
    public RequestSender smsSender;
    public DialogHelper appHelper;
    public TextView pinExpText;
    public ViewGroup expDateWrapper,cvv2Wrapper;
    /**
     * Taken from the "before_login" argument. It decides whether CVV2 and expiry are shown and
     * read, and which host activity's title is updated.
     */
    public boolean beforeLogin;
    public Button requestOtpButton;
    /**
     * Only the other-card listener reads this instance; the confirm tap opens its own
     * SecurePreferences.
     */
    public SecurePreferences tinyDb;

    /**
     * These defaults hold until a confirm tap overwrites them, and beforeLogin stays false when no
     * arguments are set.
     */
    public CardBalanceFragment() {
        cvv2="000";
        expMonth="00";
        expYear="01";
        beforeLogin=false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_befor_login_card_balance_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper and preferences are created before any listener is attached because the click
        // handlers reach them through the static getters.
        appHelper = new DialogHelper(getActivity());
        tinyDb=new SecurePreferences(getActivity());
        requestOtpButton=(Button) view.findViewById(R.id.btnRequestOtp);
        requestOtpButton.setOnClickListener(this);
        // Bundle.getBoolean gives false for a missing key, so arguments without "before_login"
        // give the logged-in layout.
        Bundle bundle=getArguments();
        if(bundle!=null){
            beforeLogin=bundle.getBoolean("before_login");
            cardNumber=bundle.getString("cardNumber");
        }
        pinExpText=(TextView)view.findViewById(R.id.textView_card_pin_exp);
        expDateWrapper=(ViewGroup)view.findViewById(R.id.exp_date_wrapper);
        cvv2Edit=(EditText)view.findViewById(R.id.editText_card_pin_cvv2);
        cvv2Wrapper=(ViewGroup)view.findViewById(R.id.cvv2_wrapper);
        // The picker writes the chosen date back into pinExpText, and the confirm tap then parses
        // that text by position.
        pinExpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.showExpiryDatePicker(pinExpText);
            }
        });
        // The instanceof checks mean a host of any other type gets no title update, while field
        // visibility still follows the flag.
        if(beforeLogin){
            expDateWrapper.setVisibility(View.VISIBLE);
            cvv2Wrapper.setVisibility(View.VISIBLE);
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateActionBar("CardBalanceFragment", getString(R.string.card_balance));
            }
        }else{
            expDateWrapper.setVisibility(View.GONE);
            cvv2Wrapper.setVisibility(View.GONE);
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("CardBalanceFragment", getString(R.string.card_balance));
            }

        }

        // The card number view is looked up after the arguments are read so that the "cardNumber"
        // argument can prefill it.
        cardNumberEdit = (EditText) view.findViewById(R.id.edtCardNumber);
        // The "-" given to the watcher is the same separator that StringUtil.removeSeparator
        // strips before validation here and in the OTP handler.
        cardNumberEdit.addTextChangedListener(new SeparatorTextWatcher(cardNumberEdit,"-"));
        if(cardNumber!=null){
            cardNumberEdit.setText(cardNumber);
        }
        EditText edtCardPin = (EditText) view.findViewById(R.id.edtCardPin);
        edtCardPin.setTypeface(appHelper.getAppTypeface());

        final Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        // Checks run in order: PIN and card length, then isValidCardNumber, then CVV2 and expiry,
        // and only then the send path. Each failure shows its own dialog and stops there.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When beforeLogin is not set, cvv2, expMonth and expYear get fixed strings and the
                // CVV2 and expiry fields are not read.
                if(!beforeLogin){
                    // With beforeLogin false, these fixed values pass the CVV2 and expiry check
                    // below: "000" has three characters, and neither "0000" nor "01" is empty.
                    cvv2="000";
                    expMonth="0000";
                    expYear="01";
                }
                else{
                    cvv2=getCvv2Edit(CardBalanceFragment.this).getText().toString().trim();
                    // The expiry text is read by position as the picker writes it, so "08/27"
                    // gives "08" and "27". Shorter text leaves both parts empty, so the
                    // fill-values error below is shown.
                    String exp = getPinExpText(CardBalanceFragment.this).getText().toString();
                    expMonth = exp.length() > 4 ? exp.substring(0,2) : "";
                    expYear = exp.length() > 4 ? exp.substring(3,5) : "";
                }

                // Stored in fields, not locals, so that the permission callback can rebuild the
                // same request.
                cardNumber = StringUtil.removeSeparator(getCardNumberEdit(CardBalanceFragment.this).getText().toString(),"-");
                cardPin = edtCardPin.getText().toString();

                SecurePreferences tinyDB=new SecurePreferences(getActivity());
                smsSender = new RequestSender(getContext());
                // The flag read here chooses between the network path and the SMS-permission path
                // below.
                final boolean gprs = tinyDB.getBoolean("Internet");

                // The PIN must be 5 to 12 characters and the separator-free card number at least
                // 16. For example, a 4-character PIN or a 15-digit card goes to
                // showErrorOnConfirm. getCardNumber() here is the instance method, which reads the
                // same field as the static getCardNumber(fragment).
                if(edtCardPin.getText().length()>4 && edtCardPin.getText().length()<13 && getCardNumber().length()>=16 ){
                    if(!getAppHelper(CardBalanceFragment.this).isValidCardNumber(getCardNumber())){
                        MessageDialog sweetAlertDialog = new MessageDialog(CardBalanceFragment.this.getContext(), 1);
                        sweetAlertDialog.setTitleText(CardBalanceFragment.this.getContext().getString(R.string.error));
                        sweetAlertDialog.setContentText(CardBalanceFragment.this.getContext().getString(R.string.msg_invalid_card_no));
                        sweetAlertDialog.setConfirmText(CardBalanceFragment.this.getContext().getString(R.string.close));
                        sweetAlertDialog.show();
                    }
                    else {
                        // In the beforeLogin case, a CVV2 such as "12" or an expiry too short to
                        // split fails here with the fill-values dialog.
                        if(getCvv2(CardBalanceFragment.this).isEmpty() || getCvv2(CardBalanceFragment.this).length()<3 || getExpMonth(CardBalanceFragment.this).isEmpty() || getExpYear(CardBalanceFragment.this).isEmpty()){
                            MessageDialog sweetAlertDialog = new MessageDialog(CardBalanceFragment.this.getContext(), 1);
                            sweetAlertDialog.setTitleText(CardBalanceFragment.this.getContext().getString(R.string.error));
                            sweetAlertDialog.setContentText(CardBalanceFragment.this.getContext().getString(R.string.fill_values));
                            sweetAlertDialog.setConfirmText(CardBalanceFragment.this.getContext().getString(R.string.close));
                            sweetAlertDialog.show();
                        }else {
                            // With the flag set, a tablet (the R.bool.tablet resource) sends even
                            // when isNetworkAvailable is false, and only a non-tablet sees
                            // internet_off.
                            if (gprs) {
                                if ((getAppHelper(CardBalanceFragment.this).isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))) {
                                    CardBalanceRequest cardBalanceCommand = new CardBalanceRequest(getCardNumber(), getCardPin(CardBalanceFragment.this),getCvv2(CardBalanceFragment.this),
                                            getExpMonth(CardBalanceFragment.this),getExpYear(CardBalanceFragment.this),getContext());
                                    String command = cardBalanceCommand.buildRequest(getContext());
                                    smsSender.sendCommand(command, null);
                                } else if (!getResources().getBoolean(R.bool.tablet)) {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                    sweetAlertDialog.setTitleText("");
                                    sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog.show();
                                }
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                // Runtime permissions apply only from API 23. If either permission
                                // is missing, both are requested, and the send resumes in
                                // onRequestPermissionsResult with the field values set above.
                                if (Build.VERSION.SDK_INT >= 23
                                        && (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                                        || getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                                    // 102 is the request code for the SMS permissions
                                    requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
                                } else {
                                    // Built from the same arguments as the network branch.
                                    CardBalanceRequest cardBalanceCommand = new CardBalanceRequest(getCardNumber(), getCardPin(CardBalanceFragment.this),getCvv2(CardBalanceFragment.this),
                                            getExpMonth(CardBalanceFragment.this),getExpYear(CardBalanceFragment.this),getContext());
                                    String command = cardBalanceCommand.buildRequest(getContext());
                                    smsSender.sendCommand(command, null);
                                }
                            }
                        }
                    }
                }
                else {
                    showErrorOnConfirm(CardBalanceFragment.this, btnConfirm);
                }

            }
        });
        // A logged-in user's lists are stored under keys prefixed with the encrypted
        // "NationalCode" value; a guest's lists use the bare key names. The card number field is
        // passed to the dialog as its target view.
        RelativeLayout otherCard=(RelativeLayout)view.findViewById(R.id.otherCard);
        otherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> accountNoL, accountNameL,accountEntityL;
                if(getTinyDb(CardBalanceFragment.this).getBoolean("isUserLogin")){
                    accountNoL=getTinyDb(CardBalanceFragment.this).getEncryptedStringList(getTinyDb(CardBalanceFragment.this).getEncryptedString("NationalCode")+"AccountNoList");
                    accountNameL=getTinyDb(CardBalanceFragment.this).getEncryptedStringList(getTinyDb(CardBalanceFragment.this).getEncryptedString("NationalCode")+"AccountNameList");
                    accountEntityL=getTinyDb(CardBalanceFragment.this).getEncryptedStringList(getTinyDb(CardBalanceFragment.this).getEncryptedString("NationalCode")+"AccountEntityList");
                }
                else {
                    accountNoL=getTinyDb(CardBalanceFragment.this).getEncryptedStringList("AccountNoList");
                    accountNameL=getTinyDb(CardBalanceFragment.this).getEncryptedStringList("AccountNameList");
                    accountEntityL=getTinyDb(CardBalanceFragment.this).getEncryptedStringList("AccountEntityList");

                }
                getAppHelper(CardBalanceFragment.this).showAccountListDialog(accountNoL, accountNameL,accountEntityL,getCardNumberEdit(CardBalanceFragment.this),null, CommandCode.CARD_BALANCE_WITH_OUT_LOGIN);
            }
        });
    }

    /**
     * The static getters and setters below take the fragment explicitly and read or write its
     * public fields; the anonymous listeners use them instead of touching the fields directly.
     */
    public static SecurePreferences getTinyDb(CardBalanceFragment fragment) {
        return fragment.tinyDb;
    }

    public static EditText getCardNumberEdit(CardBalanceFragment fragment) {
        return fragment.cardNumberEdit;
    }

    public static TextView getPinExpText(CardBalanceFragment fragment) {
        return fragment.pinExpText;
    }

    public static EditText getCvv2Edit(CardBalanceFragment fragment) {
        return fragment.cvv2Edit;
    }

    public static RequestSender getSmsSender(CardBalanceFragment fragment) {
        return fragment.smsSender;
    }

    public static RequestSender setSmsSender(CardBalanceFragment fragment, RequestSender value) {
        fragment.smsSender = value;
        return value;
    }

    public static String getCardPin(CardBalanceFragment fragment) {
        return fragment.cardPin;
    }

    public static String setCardPin(CardBalanceFragment fragment, String value) {
        fragment.cardPin = value;
        return value;
    }

    public static String getCardNumber(CardBalanceFragment fragment) {
        return fragment.cardNumber;
    }

    public static String setCardNumber(CardBalanceFragment fragment, String value) {
        fragment.cardNumber = value;
        return value;
    }

    public static DialogHelper getAppHelper(CardBalanceFragment fragment) {
        return fragment.appHelper;
    }

    public static String getCvv2(CardBalanceFragment fragment) {
        return fragment.cvv2;
    }

    public static String setCvv2(CardBalanceFragment fragment, String value) {
        fragment.cvv2 = value;
        return value;
    }

    public static String getExpMonth(CardBalanceFragment fragment) {
        return fragment.expMonth;
    }

    /**
     * Delegates to showFillValuesError, which also re-enables the given button.
     */
    public static void showErrorOnConfirm(CardBalanceFragment fragment, Button confirmButton) {
        fragment.showFillValuesError(confirmButton);
    }

    public static String setExpMonth(CardBalanceFragment fragment, String value) {
        fragment.expMonth = value;
        return value;
    }

    public static String getExpYear(CardBalanceFragment fragment) {
        return fragment.expYear;
    }

    public static String setExpYear(CardBalanceFragment fragment, String value) {
        fragment.expYear = value;
        return value;
    }

    /**
     * Only request code 102 is handled; any other code falls through the switch and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // Both entries must be granted. A single-entry or partly denied result goes to the
                // helper's permission error dialog.
                if(grantResults.length > 1 && grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED){

                    if (Build.VERSION.SDK_INT >= 23
                            && getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                            && getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE}, 102);
                    } else{
                        // The request is rebuilt from the fields stored by the confirm tap, so
                        // those fields must stay unchanged between the tap and this callback.
                        CardBalanceRequest cardBalanceCommand = new CardBalanceRequest(getCardNumber(), getCardPin(this),getCvv2(this),
                                getExpMonth(this),getExpYear(this),getContext());
                        String command = cardBalanceCommand.buildRequest(getContext());
                        // Uses the RequestSender stored by the confirm tap, which runs before any
                        // permission request from this fragment.
                        getSmsSender(this).sendCommand(command, null);
                    }
                }else {
                    getAppHelper(this).showFingerprintPermissionError();
                }
                return;
            }
        }
    }

    /**
     * Re-enables the given button before showing the fill-values dialog.
     */
    public final void showFillValuesError(Button confirmButton) {
        confirmButton.setEnabled(true);
        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.fill_values));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();

    }

    public Button getRequestOtpButton(){
        return requestOtpButton;
    }

    @Override
    public void onClick(View view) {

        cardNumber = StringUtil.removeSeparator(cardNumberEdit.getText().toString(), "-");

        // The card number must be exactly 16 characters once any remaining "-" is removed. For
        // example, "1234-56" gives 6 and shows the invalid-card dialog, whose confirm listener
        // closes it.
        if(cardNumber==null || cardNumber.isEmpty() || cardNumber.replaceAll("-","").length()!=16){
            MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.msg_invalid_card_no));
            sweetAlertDialog.setConfirmText(getString(R.string.close));
            sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onClick(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.close();
                }
            });
            sweetAlertDialog.show();
            return;
        }

        // The third argument is a fixed "0"; the card balance payment type supplies both the value
        // and the title.
        final SendOtpRequest sendOtpCommand = new SendOtpRequest(cardNumber,
                PaymentType.CARD_BALANCE.getValue(), "0",
               PaymentType.CARD_BALANCE.getTitle());
        String command = sendOtpCommand.buildRequest(getActivity());
        // A new sender is created for each tap, and the smsSender field is left as it was.
        RequestSender sender = new RequestSender(getActivity());
        sender.sendCommand(command, null);
    }
    /**
     * Reads the same field as the static getCardNumber(fragment).
     */
    public String getCardNumber() {
        return cardNumber;
    }
}
