/*
 * Collects a mobile number, optionally from the contacts picker, and sends a mobile bill request
 * for the deposit passed in as "my_account". Confirm requires at least 11 characters that
 * DialogHelper.isValidMobileNumber accepts, and a non-empty second PIN when hasPassword is set.
 * showMobileBills lists two bills with DepositBillAdapter, handing it the account, action, flags
 * and the PIN and number kept from the last confirm. Views are looked up through findViewByIdSafe,
 * which depends on rootView being set at the start of onViewCreated.
 */
package app.deposit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.adapter.DepositBillAdapter;
import app.transfer.request.MobileBillRequest;
import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.payment.Bill;
import app.net.RequestSender;
import app.banking.ui.DialogHelper;

import java.util.ArrayList;

public class MobileBillFragment extends BaseFragment {

    public EditText mobileEditText, secondPinEditText;
    public String myAccount, mobileNumber, action, secondPin;
    public boolean hasPassword, hasTicket;
    public View rootView;

    /**
     * Serves both as the READ_CONTACTS permission request code and as the picker's activity
     * request code; onActivityResult matches on it.
     */
    public int permissionRequestCode = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_bill_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // Any host that is not BeforeLoginActivity is cast to HomeActivity, so this fragment
        // expects one of those two activities.
        if (getActivity() instanceof BeforeLoginActivity) {

            ((BeforeLoginActivity) getActivity()).updateActionBar("DepositMobileBillPaymentFragment", getString(R.string.pay_mobile_bill));

        } else {
            ((HomeActivity) getActivity()).updateToolbarForFragment("DepositMobileBillPaymentFragment", getString(R.string.pay_mobile_bill));
        }

        final DialogHelper appHelper = new DialogHelper(getActivity());

        // Fields are reset before the arguments are read. Without arguments the deposit number is
        // blank, both flags are false, and the PIN row keeps its layout visibility.
        myAccount = null;
        action = null;
        hasPassword = false;
        hasTicket = false;


        LinearLayout secondPinWrapper = findViewByIdSafe(R.id.secondPinWrapper);
        TextView txtDepositNumber = findViewByIdSafe(R.id.textView_depositNumber);
        mobileEditText = findViewByIdSafe(R.id.editText_mobile);
        secondPinEditText = findViewByIdSafe(R.id.editText_secondPin);
        Button btnConfirm = findViewByIdSafe(R.id.button_confirm);


        RelativeLayout pickContact = findViewByIdSafe(R.id.pickContact);


        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below Android M contacts access needs no runtime grant, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionAndPickContact();
                } else {
                    startContactPicker();
                }
            }
        });


        Bundle bundle = getArguments();

        if (bundle != null) {
            myAccount = bundle.getString("my_account");
            action = bundle.getString("action");
            hasPassword = bundle.getBoolean("hasPassword");
            hasTicket = bundle.getBoolean("hasTicket");
        }

        txtDepositNumber.setText(myAccount);

        if (hasPassword) {
            secondPinWrapper.setVisibility(View.VISIBLE);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileEditText.getText().toString();
                secondPin = secondPinEditText.getText().toString();

                // The length test runs first and short-circuits, so a 10-character entry fails
                // without calling isValidMobileNumber.
                if (mobileNumber.length() < 11 || !appHelper.isValidMobileNumber(mobileNumber)) {

                    showInvalidMobileError();
                    return;
                }

                // With hasPassword, an empty PIN stops with the fields-required error. Without it,
                // an empty PIN is replaced by a single space and a typed one is kept.
                if (hasPassword) {
                    if (secondPin.isEmpty()) {
                        showFieldsRequiredError();
                        return;
                    }
                } else {
                    if (secondPin.isEmpty()) {
                        secondPin = " ";
                    }
                }

                // Only the mobile number goes into the request; the PIN and number kept in fields
                // are used later by showMobileBills.
                MobileBillRequest mobileBillCommand = new MobileBillRequest(mobileNumber);

                String command = mobileBillCommand.buildRequest(getActivity());

                RequestSender request = new RequestSender(getActivity());
                request.sendCommand(command, null);
            }
        });
    }

    /**
     * Returns null for id -1 or when rootView is not yet set. Otherwise the result is cast to
     * whatever view type the caller assigns, so a wrong type fails at the assignment.
     */
    public final <T extends View> T findViewByIdSafe(int id) {
        if (id == -1) {
            return null;
        }
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    public void showInvalidMobileError() {

        MessageDialog dialog = new MessageDialog(getActivity(), 1);
        dialog.setTitleText(getString(R.string.error));
        dialog.setMessageText(getString(R.string.invalid_mobile_number));
        dialog.setButtonText(getString(R.string.close));
        dialog.show();

    }

    public void showFieldsRequiredError() {
        MessageDialog dialog = new MessageDialog(getActivity(), 1);
        dialog.setTitleText(getString(R.string.error));
        dialog.setMessageText(getString(R.string.please_fill_all_value));
        dialog.setButtonText(getString(R.string.close));
        dialog.show();
    }


    /**
     * Needs at least two bills: the adapter gets the bill at index 1 first and index 0 second, and
     * any later bills are left out.
     */
    public void showMobileBills(ArrayList<Bill> mobileBillModels) {

        RecyclerView billList;

        billList = findViewByIdSafe(R.id.mobileBillList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        billList.setLayoutManager(linearLayoutManager);

        ArrayList<Bill> adapterItems = new ArrayList<>();
        adapterItems.add(mobileBillModels.get(1));
        adapterItems.add(mobileBillModels.get(0));

        DepositBillAdapter billListAdapter = new DepositBillAdapter(adapterItems, getActivity().getSupportFragmentManager(), myAccount, action, hasPassword, hasTicket, secondPin, mobileNumber);
        billList.setAdapter(billListAdapter);
    }

    public final void checkPermissionAndPickContact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
            } else {
                startContactPicker();
            }
        } else {
            startContactPicker();
        }
    }

    public void startContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
        startActivityForResult(intent, permissionRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String number;

        // Only a successful pick is read. The first row's number is normalized and written to the
        // mobile field, and the cursor is closed whether or not it had a row.
        if (requestCode == permissionRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String[] projection = {Phone.NUMBER, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER};

                Cursor cursor = null;
                if (uri != null) {

                    cursor = getContext().getContentResolver().query(uri, projection,
                            null, null, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
                    number = cursor.getString(numberIndex);
                    // strip spaces and turn the +98 prefix into a leading 0
                    number = number.replace(" ", "");
                    // replace changes every "+98" in the string, not only a leading one.
                    number = number.replace("+98", "0");
                    mobileEditText.setText(number);
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }
}
