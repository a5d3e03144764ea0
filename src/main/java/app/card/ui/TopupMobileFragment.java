/*
 * Drives a mobile top-up form. Operator and amount are chosen through a NumberPicker dialog, and a
 * phone contact can fill the mobile number and name. Confirming runs checks in order and, if all
 * pass, builds an OperatorRequest and hands it to RequestSender. Fragment arguments set
 * beforeLogin, and beforeLogin decides whether a card number row is shown, filled from stored
 * lists and validated. The contact flow runs from requestContactPermission through
 * onRequestPermissionsResult to openContactPicker and onActivityResult, and one request code ties
 * these steps together.
 */
package app.card.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.card.request.OperatorRequest;
import app.account.form.BaseFragment;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All views and listeners are wired in onCreateView, and the fields below carry state between
 * those listeners and the contact callbacks.
 */
public class TopupMobileFragment extends BaseFragment {
    private TextView operatorField, amountField;
    private EditText mobileField;
    /**
     * Holds the dialog most recently opened by showPicker, and each call replaces it.
     * PickerConfirmListener dismisses the dialog through this field.
     */
    AlertDialog pickerDialog = null;
    private ArrayList<String> amountList, operatorInfoList;
    private String myAccount = "";
    private DialogHelper bankHelper;
    /**
     * Mirrors the switch: when true, the amount is typed freely and the preset picker is not
     * opened.
     */
    private boolean switchChecked = false;
    private EditText cardNoField, contactNameField, topupAmountField;
    /**
     * Stays false when no arguments are supplied, which selects the logged-in layout with no card
     * row.
     */
    private boolean beforeLogin;
    private SecurePreferences prefs;
    private String cardNo;

    private int CONTACT_REQUEST_CODE = 101; // Request code for the contacts permission and the contact picker

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_topup_mobile, container,
                false);

        bankHelper = new DialogHelper(getContext());

        prefs = new SecurePreferences(getActivity());

        // The sync icon belongs to the host activity's layout, not this fragment's view, and the
        // null check covers hosts without it.
        if (!prefs.getBoolean("checkLogin")) {
            ImageView imageView_sync = getActivity().findViewById(R.id.imageView_activity_before_login_sync);
            if (imageView_sync != null)
                imageView_sync.setVisibility(View.GONE);
        }

        // Presets keep their comma separators for display, and the confirm handler strips the
        // commas, so "10,000" is sent as "10000".
        amountList = new ArrayList<>();
        amountList.add("10,000");
        amountList.add("20,000");
        amountList.add("50,000");
        amountList.add("100,000");
        amountList.add("200,000");

        RelativeLayout otherCard = root
                .findViewById(R.id.otherCard);

        //contactPicker
        RelativeLayout pickContact = root
                .findViewById(R.id.pickContact);

        contactNameField = root.findViewById(R.id.editText_topup_contactName);
        topupAmountField = root.findViewById(R.id.textView_topup_amount);
            // This view id is bound to amountField as well, so the comma SeparatorTextWatcher
            // applies to amounts entered through amountField too.
            topupAmountField.addTextChangedListener(new SeparatorTextWatcher(topupAmountField,","));


        // Starts empty so the operator picker shows nothing until arguments supply a list, because
        // showPicker returns early on an empty list.
        operatorInfoList = new ArrayList<>();

        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestContactPermission();
                } else {
                    // For older devices, open contact picker directly
                    openContactPicker();
                }
            }
        });


        // beforeLogin must be read before the branch below picks the host activity's title update.
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            beforeLogin = getArguments().getBoolean("before_login");
        }

        // otherCard is visible only under BeforeLoginActivity in before-login mode and INVISIBLE,
        // still taking space, under HomeActivity. For any other host it keeps its inflated
        // visibility.
        if (beforeLogin) {
            if (getActivity() instanceof BeforeLoginActivity) {
                BeforeLoginActivity activity = (BeforeLoginActivity) getActivity();
                activity.updateActionBar("CardTopupMobileFragment", getString(R.string.topup_mobile));
                otherCard.setVisibility(View.VISIBLE);
            }
        } else {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("CardTopupMobileFragment", getString(R.string.topup_mobile));
                otherCard.setVisibility(View.INVISIBLE);
            }
        }


        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            // Bundle.getStringArrayList returns null when the key is absent, and showPicker treats
            // null like an empty list.
            operatorInfoList = getArguments().getStringArrayList("operator_info_list");
            beforeLogin = getArguments().getBoolean("before_login");
        }

        TextView textView_top = (TextView) root.findViewById(R.id.textView_topup_top_no);
        operatorField = (TextView) root.findViewById(R.id.textView_topup_operator);
        amountField = (EditText) root.findViewById(R.id.textView_topup_amount);
        mobileField = (EditText) root.findViewById(R.id.editText_topup_mobileNo);
        Button button_confirm = (Button) root.findViewById(R.id.button_topup_confirm);
        cardNoField = (EditText) root.findViewById(R.id.editText_topup_card_no);
        SwitchCompat simpleSwitch = (SwitchCompat) root.findViewById(R.id.simpleSwitch);
        // Captures the switch's initial state, and the listener below keeps it in sync after that.
        switchChecked = simpleSwitch.isChecked();

        // Set the track colors for the switch
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{}
        };

        int[] thumbColors = new int[]{
                Color.GRAY,
                Color.RED,
        };

        ColorStateList thumbColorStateList = new ColorStateList(states, thumbColors);
        // Only the track tint is set from this list, and the thumb tint is not touched here.
        simpleSwitch.setTrackTintList(thumbColorStateList);

        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches clear the amount, so changing mode always starts from an empty
                // amount.
                if (isChecked) {
                    switchChecked = true;;
                    amountField.setText("");
                } else {
                    switchChecked = false;
                    amountField.setText("");
                }
            }
        });

        LinearLayout linearLayout_cardNo = (LinearLayout) root.findViewById(R.id.linearLayout_fragment_topup_cardNo);
        View view_line = root.findViewById(R.id.view_fragment_topup_line);
        // Logged-in mode hides the card row and shows myAccount with "-" separators added by
        // StringUtil.insertSeparator.
        if (!beforeLogin) {
            linearLayout_cardNo.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            String mobileNumber = StringUtil.insertSeparator(myAccount, "-", 4, 0);
            textView_top.setText(mobileNumber);
        } else {
            linearLayout_cardNo.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            cardNoField.addTextChangedListener(new SeparatorTextWatcher(cardNoField, "-"));
        }

        // Focus and click both open the preset picker unless the switch is on, in which case the
        // field only takes typed input.
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!switchChecked) {
                        showPicker(amountField, amountList);
                    }
                }
            }
        });

        operatorField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(operatorField, operatorInfoList);
            }
        });
        amountField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!switchChecked) {
                    showPicker(amountField, amountList);
                }
            }
        });

        // The card row is clickable only in before-login mode. Stored lists use keys prefixed with
        // the encrypted NationalCode when isUserLogin is set, and the bare key names otherwise.
        if (beforeLogin) {
            linearLayout_cardNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> cardNoList = new ArrayList<>();
                    ArrayList<String> cardNameList = new ArrayList<>();
                    ArrayList<String> cardBankList = new ArrayList<>();

                    if (prefs.getBoolean("isUserLogin")) {
                        cardNoList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
                        cardNameList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                        cardBankList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
                    } else {
                        cardNoList = prefs.getEncryptedStringList("AccountNoList");
                        cardNameList = prefs.getEncryptedStringList("AccountNameList");
                        cardBankList = prefs.getEncryptedStringList("AccountEntityList");
                    }

                    // The three lists are passed in matching order, with cardNoField as the target
                    // view for the chosen card.
                    bankHelper.showAccountListDialog(cardNoList, cardNameList, cardBankList, cardNoField, null, CommandCode.SELECT_FROM_MY_CARD);
                }
            });
        }

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty card field falls back to myAccount, which is how logged-in mode, with
                // the card row hidden, supplies a card number.
                cardNo = StringUtil.removeSeparator(cardNoField.getText().toString(), "-");
                if (cardNo.isEmpty()) {
                    cardNo = myAccount;
                }

                // Checks run in order: card first (before-login only), then empty amount or
                // mobile, then mobile length and format. The first failure shows an error dialog
                // and nothing is sent. For example, a 15-digit card fails here on length even if
                // isValidCardNumber accepts it.
                if (beforeLogin && (!bankHelper.isValidCardNumber(cardNo) || cardNo.length() < 16)) {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getContext().getString(R.string.error));
                    messageDialog.setMessage(getContext().getString(R.string.msg_invalid_card_no));
                    messageDialog.setButtonText(getContext().getString(R.string.close));
                    messageDialog.show();
                } else if (beforeLogin && !bankHelper.isValidCardNumber(cardNo)) {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getContext().getString(R.string.error));
                    messageDialog.setMessage(getContext().getString(R.string.msg_invalid_card_no));
                    messageDialog.setButtonText(getContext().getString(R.string.close));
                    messageDialog.show();
                } else {
                    if (amountField.getText().toString().equals("") || mobileField.getText().toString().equals("")) {
                        MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                        messageDialog.setTitle(getString(R.string.error));
                        messageDialog.setMessage(getString(R.string.fill_values));
                        messageDialog.setButtonText(getString(R.string.close));
                        messageDialog.show();
                    } else {
                        // A mobile number shorter than 11 characters, such as 10 digits, fails
                        // before isValidMobileNumber is consulted.
                        if (mobileField.getText().length() < 11 || !bankHelper.isValidMobileNumber(mobileField.getText().toString())) {
                            MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
                            messageDialog.setTitle(getString(R.string.error));
                            messageDialog.setMessage(getString(R.string.invalid_mobile_number));
                            messageDialog.setButtonText(getString(R.string.close));
                            messageDialog.show();
                        } else {
                            // substring(1) drops the first character, so "09000000000" is sent as
                            // "9000000000". The amount is sent without commas, and the contact
                            // name is sent as typed, empty if blank.
                            OperatorRequest getOperatorCommand = new
                                    OperatorRequest(mobileField.getText().toString().substring(1),
                                    StringUtil.removeSeparator(amountField.getText().toString(), ","),
                                    cardNo, contactNameField.getText().toString().isEmpty() ?
                                    "":contactNameField.getText().toString());

                            // The request string is built with the context and sent with a null
                            // second argument, so this fragment handles no response here.
                            String request = getOperatorCommand.buildRequest(getContext());
                            RequestSender requestSender = new RequestSender(getActivity());
                            requestSender.sendCommand(request, null);
                        }
                    }
                }
            }
        });

        return root;
    }

    /**
     * When READ_CONTACTS is missing, the user's answer arrives in onRequestPermissionsResult under
     * CONTACT_REQUEST_CODE, and the picker opens only from there.
     */
    private void requestContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Request permission if not granted
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_REQUEST_CODE);
            } else {
                // Open contact picker if permission already granted
                openContactPicker();
            }
        } else {
            // No need to request permission on older devices
            openContactPicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same code tags both the permission request and the picker activity, so it is checked
        // here and again in onActivityResult. An empty grantResults, which Android returns for an
        // interrupted request, is handled as a denial.
        if (requestCode == CONTACT_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, open contact picker
                openContactPicker();
            } else {
                // Permission denied, show error message
                bankHelper.showFingerprintPermissionError();
            }
        }
    }

    /**
     * Shows values as the display strings of a NumberPicker indexed from 0 to size minus 1, and
     * opens no dialog for a null or empty list. The picker is preselected to the entry that
     * matches the field's current text, so reopening after "50,000" starts at index 2, and with no
     * match it stays at 0.
     */
    private void showPicker(final TextView view, final List values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        View v = View.inflate(getContext(), R.layout.fragment_picker_dialog, null);

        NumberPicker picker = (NumberPicker) v.findViewById(R.id.picker);
        picker.setDisplayedValues((String[]) values.toArray(new String[0]));
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        // The wheel stops at the first and last entries instead of wrapping around.
        picker.setWrapSelectorWheel(false);
        // Blocks focus on the picker's inner edit text, so a value can be scrolled to but not
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!"".equals(view.getText())) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equals(view.getText().toString())) {
                    picker.setValue(i);
                    break;
                }
            }
        }

        Button confirm = (Button) v.findViewById(R.id.button_fragment_picker_dialog_confirm);
        // pickerDialog is assigned below before the dialog is shown, so the listener dismisses
        // this very dialog when confirm is clicked.
        confirm.setOnClickListener(new PickerConfirmListener(this, view, values, picker));

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(v);

        pickerDialog = dialog.create();
        pickerDialog.show();
    }

    public void openContactPicker() {
        // Picking from Phone.CONTENT_URI returns a URI for a single phone row, which is what lets
        // the query below read NUMBER.
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactIntent, CONTACT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, with a result other than OK, leaves the fields unchanged.
        if (requestCode == CONTACT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri contactUri = data.getData();

            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER};

            Cursor cursor = null;  // Declare cursor outside the if statement

            if (contactUri != null) {
                cursor = getContext().getContentResolver().query(contactUri, projection, null, null, null);
            }

            // Only the first row is read, and the number and name overwrite whatever the fields
            // held.
            if (cursor != null && cursor.moveToFirst()) {  // Check cursor before accessing data
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // Spaces are removed and each "+98" becomes "0", so "+98 900 000 0000" becomes
                // "09000000000".
                String number = cursor.getString(numberIndex).replace(" ","");
                mobileField.setText(number.replace("+98","0"));

                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(nameIndex);
                contactNameField.setText(name);
            }

            if (cursor != null) {
                cursor.close();  // Close cursor only if it was opened
            }
        }
    }

}
