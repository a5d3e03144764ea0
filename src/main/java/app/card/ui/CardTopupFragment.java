/*
 * Collects the inputs for a card top-up (operator, amount, mobile number, an optional contact name
 * and, before login, a card number) and hands them to CardPinFragment in a Bundle. The operator
 * and amount choices come from a flat string list passed in the arguments. That list is parsed
 * once in onCreateView for operator names, and again in showPicker to fill the amounts and to
 * resolve paymentServiceId for the chosen amount. Choosing an operator clears and rebuilds the
 * amounts, so an amount can only be picked after an operator. The contact button goes through the
 * READ_CONTACTS check and then the system picker, whose result fills the mobile and name fields in
 * onActivityResult.
 */
package app.card.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.ui.alert.MessageDialog;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.account.form.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Its state lives in public fields that are shared between the click listeners set up in
 * onCreateView and the picker dialog built in showPicker.
 */
public class CardTopupFragment extends BaseFragment {

    public TextView operatorView;
    public TextView amountView;
    public EditText mobileNoView;
    /**
     * Display names of the operators found in operatorInfoList, in list order; it is filled once
     * in onCreateView and shown by the operator picker.
     */
    public ArrayList<String> operatorNames;
    /**
     * Formatted amounts for the currently chosen operator; they are cleared on each operator tap
     * and refilled when the operator picker is confirmed.
     */
    public ArrayList<String> amounts;
    public DialogHelper transactionHelper;
    public EditText cardNoView;
    /**
     * Card number with separators removed, read each time confirm is pressed.
     */
    public String cardNo;
    /**
     * Picker dialog currently shown. The picker's confirm listener dismisses whatever this field
     * holds, so showPicker reassigns it on every call.
     */
    public AlertDialog dialog=null;
    public SecurePreferences preferenceHelper2;
    /**
     * Taken from the arguments; it decides whether the user types a card number or myAccount is
     * used, and which activity container the next fragment goes into.
     */
    public boolean beforeLogin;
    public String myAccount = "";
    /**
     * Service id that matches the chosen operator and amount; it stays null until an amount is
     * confirmed in the picker.
     */
    public String paymentServiceId;
    /**
     * Flat list of blocks, each an operator code, a count of the entries that follow, then that
     * many entries as service id and amount pairs, for example [919, 4, s1, 5, s2, 10, 935, 2, s3,
     * 2].
     */
    public ArrayList<String> operatorInfoList;
    /**
     * Serves both as the permission request code and as the contact picker's activity request
     * code; onRequestPermissionsResult and onActivityResult each check it.
     */
    public int contactPickRequestCode = 101;
    public EditText contactNameView;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, which is
     * why the inputs arrive through arguments.
     */
    public CardTopupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topup, container, false);
        transactionHelper=new DialogHelper(getContext());
        preferenceHelper2= new SecurePreferences(getActivity());

        operatorNames = new ArrayList<>();
        amounts = new ArrayList<>();
        operatorInfoList = new ArrayList<>();

        final RelativeLayout otherCard = (RelativeLayout) rootView.findViewById(R.id.otherCard);
        final RelativeLayout pickContact = (RelativeLayout) rootView.findViewById(R.id.pickContact);
        contactNameView = (EditText) rootView.findViewById(R.id.editText_topup_contactName);

        // Runtime permissions exist from API 23, so READ_CONTACTS is checked before opening the
        // picker only on those versions.
        pickContact.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= 23){
                checkContactPermission();
            }else{
                launchContactPicker();
            }
        });

        // Without arguments, myAccount stays empty, operatorInfoList stays the empty list created
        // above and beforeLogin stays false.
        if (getArguments() != null && !getArguments().isEmpty()){
            myAccount = getArguments().getString("my_account");
            operatorInfoList = getArguments().getStringArrayList("operator_info_list");
            beforeLogin=getArguments().getBoolean("before_login");
        }
            // The host activity gets its title updated, and the other-card row is shown only in
            // the before-login flow.
            if (beforeLogin){
                if (getActivity() instanceof BeforeLoginActivity){
                    ((BeforeLoginActivity) getActivity()).updateActionBar("CardTopupFragment",getString(R.string.card_topup));
                    otherCard.setVisibility(View.VISIBLE);
                }
            }else{
                if (getActivity() instanceof HomeActivity){
                    ((HomeActivity) getActivity()).updateToolbarForFragment("CardTopupFragment",getString(R.string.card_topup));
                    otherCard.setVisibility(View.INVISIBLE);
                }
            }
        final TextView topNoView = (TextView) rootView.findViewById(R.id.textView_topup_top_no);
        operatorView = (TextView) rootView.findViewById(R.id.textView_topup_operator);
        amountView = (TextView) rootView.findViewById(R.id.textView_topup_amount);
        mobileNoView = (EditText) rootView.findViewById(R.id.editText_topup_mobileNo);
        Button confirmButton = (Button) rootView.findViewById(R.id.button_topup_confirm);

        cardNoView = (EditText) rootView.findViewById(R.id.editText_topup_card_no);
        LinearLayout cardNoLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_topup_cardNo);
        View lineView = rootView.findViewById(R.id.view_fragment_topup_line);

        // After login the source account is fixed and shown as myAccount with "-" separators.
        // Before login the card field is shown instead and reformatted with "-" as the user types.
        if (!beforeLogin){
            cardNoLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            topNoView.setText(StringUtil.insertSeparator(myAccount, "-", 4, 0));
        }else{
            cardNoLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            cardNoView.addTextChangedListener(new SeparatorTextWatcher(cardNoView, "-"));

        }
        // Each operator block: operator code, entry count, then service id / amount pairs
        int operatorListIndex = 0;
        // operatorListIndex always points at the next operator code, and when i reaches the count
        // just after it, the index jumps past the count and its entries. With the example list,
        // codes are read at 0 and 6 because 0+2+4 = 6, and the next block would start at 6+2+2 =
        // 10. Codes other than the three matched add no name.
        for (int i = 0; i < operatorInfoList.size(); i++) {
            if (i == operatorListIndex){
                switch (operatorInfoList.get(i)) {
                    case "919":
                        operatorNames.add(getString(R.string.hamrah_aval));
                        break;
                    case "921":
                        operatorNames.add(getString(R.string.ritel));
                        break;
                    case "935":
                        operatorNames.add(getString(R.string.irancell));
                        break;
                }
            }
            if (i == operatorListIndex + 1){
                operatorListIndex = operatorListIndex + 2 + Integer.parseInt(operatorInfoList.get(i));
            }
        }

        operatorView.setOnClickListener(view -> {
                showPicker(operatorView, operatorNames, true);
                // showPicker only shows the dialog and returns, so these clears run before the
                // user confirms; confirming then refills amounts for the chosen operator.
                amounts.clear();
                amountView.setText("");
                operatorView.setText("");
        });

        amountView.setOnClickListener(view -> {
            // Amounts exist only after an operator is chosen, so an empty operator field shows an
            // error instead of the picker.
            if (operatorView.getText().toString().equals("")) {
                MessageDialog dialog = new MessageDialog(getActivity(), 1);
                dialog.setTitleText(getActivity().getString(R.string.error));
                dialog.setMessageText(getActivity().getString(R.string.msg_null_not_operator));
                dialog.setCloseText(getActivity().getString(R.string.close));
                dialog.show();
            }else {
                showPicker(amountView, amounts, false);
            }
        });
        if (beforeLogin){
            cardNoLayout.setOnClickListener(view -> {
                ArrayList<String> accountNoListMy;
                ArrayList<String> accountNameListMy;
                ArrayList<String> accountEntityListMy;

                // For a logged-in user, the saved account lists are stored under keys prefixed
                // with the national code; otherwise the unprefixed lists are read. The chosen
                // account is written into cardNoView.
                if (preferenceHelper2.getBoolean("isUserLogin")) {
                    accountNoListMy = preferenceHelper2.getEncryptedStringList(preferenceHelper2.getEncryptedString("NationalCode") + "AccountNoList");
                    accountNameListMy = preferenceHelper2.getEncryptedStringList(preferenceHelper2.getEncryptedString("NationalCode") + "AccountNameList");
                    accountEntityListMy = preferenceHelper2.getEncryptedStringList(preferenceHelper2.getEncryptedString("NationalCode") + "AccountEntityList");
                } else {
                    accountNoListMy = preferenceHelper2.getEncryptedStringList("AccountNoList");
                    accountNameListMy = preferenceHelper2.getEncryptedStringList("AccountNameList");
                    accountEntityListMy = preferenceHelper2.getEncryptedStringList("AccountEntityList");
                }
                transactionHelper.showAccountListDialog(accountNoListMy, accountNameListMy, accountEntityListMy, cardNoView, null, CommandCode.SELECT_FROM_MY_CARD);
            });
        }

        confirmButton.setOnClickListener(view -> {
            // The separators added by SeparatorTextWatcher are stripped before validation, and
            // before cardNo can replace myAccount.
            cardNo = StringUtil.removeSeparator(cardNoView.getText().toString(), "-");
            // Before login the card number must be at least 16 characters and pass
            // isValidCardNumber. After login no card check applies, because myAccount is used.
            if (beforeLogin && (!transactionHelper.isValidCardNumber(cardNo)||cardNo.length()<16)){
                MessageDialog dialog = new MessageDialog(getContext(), 1);
                dialog.setTitleText(getContext().getString(R.string.error));
                dialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                dialog.setCloseText(getContext().getString(R.string.close));
                dialog.show();
            }else if (beforeLogin && !transactionHelper.isValidCardNumber(cardNo)){
                MessageDialog dialog = new MessageDialog(getContext(), 1);
                dialog.setTitleText(getContext().getString(R.string.error));
                dialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                dialog.setCloseText(getContext().getString(R.string.close));
                dialog.show();
            }else
            if (!operatorView.getText().toString().equals("") && !amountView.getText().toString().equals("") && !mobileNoView.getText().toString().equals("")){
                // The mobile number must be at least 11 characters and pass isValidMobileNumber.
                if (mobileNoView.getText().length() >= 11 && transactionHelper.isValidMobileNumber(mobileNoView.getText().toString())){
                    Bundle bundle = new Bundle();
                    // Before login the typed card is sent as my_account, so CardPinFragment
                    // receives the source under one key in both flows.
                    if (beforeLogin)
                        myAccount =cardNo;
                    bundle.putString("my_account", myAccount);
                    bundle.putString("action", CommandCode.CARD_TOPUP.name());
                    bundle.putString("top_title", getString(R.string.card_topup));
                    bundle.putString("operator", operatorView.getText().toString());
                    // Separators are removed, so a shown amount such as 50,000 is sent as 50000.
                    bundle.putString("amount", StringUtil.removeSeparator(amountView.getText().toString(), ","));
                    // The first character is dropped, so an 11-character number starting with 0 is
                    // sent as its last 10 characters.
                    bundle.putString("mobile_no", mobileNoView.getText().toString().substring(1));
                    bundle.putString("paymentServiceId", paymentServiceId);
                    bundle.putBoolean("before_login", beforeLogin);
                    bundle.putString("contact_name", !contactNameView.getText().toString().isEmpty() ? contactNameView.getText().toString() : "");
                    CardPinFragment cardPinFragment = new CardPinFragment();
                    cardPinFragment.setArguments(bundle);
                    // Each flow replaces its own activity's frame and adds the change to the back
                    // stack, so Back returns to this form.
                    if (beforeLogin) {
                        androidx.fragment.app.FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                        t.addToBackStack(null);
                        t.replace(R.id.frameLayout_activity_before_login_frame, cardPinFragment, "CardPinFragment");
                        t.commit();
                    } else {
                        androidx.fragment.app.FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                        t.addToBackStack(null);
                        t.replace(R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment");
                        t.commit();
                    }
                }else
                {
                    MessageDialog dialog = new MessageDialog(getActivity(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.invalid_mobile_number));
                    dialog.setCloseText(getString(R.string.close));
                    dialog.show();
                }
            }
            else {
                MessageDialog dialog = new MessageDialog(getContext(), 1);
                dialog.setTitleText(getString(R.string.error));
                dialog.setMessageText(getString(R.string.fill_values));
                dialog.setCloseText(getString(R.string.close));
                dialog.show();
            }
        });

        return rootView;
    }

    /**
     * Opens the picker at once when READ_CONTACTS is held or the platform is below API 23.
     * Otherwise it asks for the permission, and onRequestPermissionsResult opens the picker once
     * the permission is granted.
     */
    public final void checkContactPermission(){
        if (Build.VERSION.SDK_INT >= 23){
            int readContactPermissionCheckResult = getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (readContactPermissionCheckResult != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, contactPickRequestCode);
            }else {
                launchContactPicker();
            }
        }else {
            launchContactPicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a first grant result of PERMISSION_GRANTED opens the picker; an empty result array,
        // as Android gives for a cancelled request, takes the other branch.
        if (requestCode == contactPickRequestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                launchContactPicker();
            }else {
                transactionHelper.showFingerprintPermissionError();
            }
        }
    }

    /**
     * Shows values in a NumberPicker dialog and, on confirm, writes the chosen value into view.
     * For the operator picker it also fills amounts from that operator's block, and for the amount
     * picker it looks up paymentServiceId. Both branches walk operatorInfoList with the same block
     * stepping as onCreateView.
     */
    public final void showPicker(final TextView view, final List<String> values, final boolean isOperator) {
        View dialogView = View.inflate(getContext(), R.layout.fragment_picker_dialog, null);
        final NumberPicker numberPicker;
        numberPicker = (NumberPicker) dialogView.findViewById(R.id.picker);

        numberPicker.setDisplayedValues(values.toArray(new String[0]));
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.size() - 1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!"".equals(view.getText())) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equals(view.getText())) {
                    numberPicker.setValue(i);
                    break;
                }
            }
        }
        Button confirm = (Button) dialogView.findViewById(R.id.button_fragment_picker_dialog_confirm);
        confirm.setOnClickListener(view1 -> {
            view.setText(values.get(numberPicker.getValue()));
            if (isOperator) {
                // The chosen operator's block runs from operatorInfoFirstIndex to
                // operatorInfoLastIndex, both -1 until its code is found. With the example list
                // and 919, first = 2 and last = 2+4 = 6. Offsets 1 and 3 (indexes 3 and 5) are
                // amounts, so 5 and 10 are added as 50000 and 100000 formatted with ",".
                int operatorListIndex = 0, operatorInfoFirstIndex = -1, operatorInfoLastIndex = -1;
                for (int i = 0; i < operatorInfoList.size(); i++) {
                    if (i == operatorListIndex) {
                        if (view.getText().toString().equals(getString(R.string.hamrah_aval))){
                            if (operatorInfoList.get(i).equals("919")){
                                operatorInfoFirstIndex = operatorListIndex+2;
                                operatorInfoLastIndex = operatorInfoFirstIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                            }
                        } else if (view.getText().toString().equals(getString(R.string.ritel))) {
                            if (operatorInfoList.get(i).equals("921")){
                                operatorInfoFirstIndex = operatorListIndex+2;
                                operatorInfoLastIndex = operatorInfoFirstIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                            }
                        } else if (view.getText().toString().equals(getString(R.string.irancell))) {
                            if (operatorInfoList.get(i).equals("935")){
                                operatorInfoFirstIndex = operatorListIndex+2;
                                operatorInfoLastIndex = operatorInfoFirstIndex + Integer.parseInt(operatorInfoList.get(i + 1));

                            }
                        }
                    }
                    // The count check comes first as an else-if, so a block's count is never taken
                    // for an amount and the index moves on to the next code.
                    if (i == operatorListIndex + 1){
                        operatorListIndex = operatorListIndex + 2 + Integer.parseInt(operatorInfoList.get(i));
                    }else if(i >= operatorInfoFirstIndex && i <= operatorInfoLastIndex) {
                        if ((i-operatorInfoFirstIndex)%2==1) {
                            amounts.add(StringUtil.insertSeparator(operatorInfoList.get(i) + "0000",",",3,0));
                        }
                    }
                }
            } else {
                // Reverses the amount formatting: commas are removed and the four zeros appended
                // when amounts was built are cut off, so 100,000 becomes 10 and can be compared
                // with the raw list entry.
                String val = view.getText().toString();
                val = StringUtil.removeSeparator(val, ",");
                val = val.substring(0, val.length()-4);
                int operatorListIndex = 0, operatorInfoFirstIndex = -1, operatorInfoLastIndex = -1;
                for (int i = 0; i < operatorInfoList.size(); i++) {
                    if (i == operatorListIndex) {
                        if (operatorView.getText().toString().equals(getString(R.string.hamrah_aval))){
                            if (operatorInfoList.get(i).equals("919")){
                                operatorInfoFirstIndex = operatorListIndex+2;
                                operatorInfoLastIndex = operatorInfoFirstIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                            }
                        } else if (operatorView.getText().toString().equals(getString(R.string.ritel))) {
                            if (operatorInfoList.get(i).equals("921")){
                                operatorInfoFirstIndex = operatorListIndex+2;
                                operatorInfoLastIndex = operatorInfoFirstIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                            }
                        } else if (operatorView.getText().toString().equals(getString(R.string.irancell))) {
                            if (operatorInfoList.get(i).equals("935")){
                                operatorInfoFirstIndex = operatorListIndex+2;
                                operatorInfoLastIndex = operatorInfoFirstIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                            }
                        }
                    }
                    if (i == operatorListIndex + 1){
                        operatorListIndex = operatorListIndex + 2 + Integer.parseInt(operatorInfoList.get(i));
                    }else if(i >= operatorInfoFirstIndex && i <= operatorInfoLastIndex) {
                        // Service ids sit at even offsets, each followed by its amount. With the
                        // example list and 10, index 2 is skipped because index 3 holds 5, and
                        // index 4 matches, setting paymentServiceId to s2 and ending the walk.
                        if ((i-operatorInfoFirstIndex)%2==0) {
                            if (operatorInfoList.get(i + 1).equals(val)) {
                                paymentServiceId = operatorInfoList.get(i);
                                break;
                            }
                        }
                    }
                }
            }
            // This is the field assigned below before show, so by the time the button can be
            // pressed it refers to this picker's dialog.
            dialog.dismiss();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    public void launchContactPicker(){
        // Picking from phone-number rows returns a URI for one number, which onActivityResult then
        // queries for the number and display name.
        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContact, contactPickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and leaves the fields unchanged.
        if (requestCode == contactPickRequestCode && resultCode == Activity.RESULT_OK){
            Uri contactUri = data.getData();
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER};
            Cursor cursor = null;
            // Without a URI no query runs and the cursor stays null, so neither field is filled.
            if (contactUri != null) {
                cursor = getContext().getContentResolver().query(contactUri, projection, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // Spaces are removed and each +98 is replaced with 0, so +98 followed by ten
                // digits becomes an 11-character number that meets the confirm check's length
                // rule.
                String number = cursor.getString(numberIndex).replace(" ", "");
                mobileNoView.setText(number.replace("+98", "0"));
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(nameIndex);
                contactNameView.setText(name);
                String text = "onActivityResult: " + number;
                String text2 = "onActivityResult: " + name;
            }
            // The cursor is closed whether or not a row was read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
