/*
 * Lets the user enter or pick a mobile number, checks it, and sends a mobile bill request for the
 * card passed in "my_account". onViewCreated stores the root view, reads the arguments and wires
 * the confirm and contact-picker buttons. A successful confirm saves mobileNumber, which
 * showBillList later passes with myAccount and action to MobileBillAdapter, so showBillList
 * depends on a confirm having happened first. The contact picker, after a permission check on API
 * 23 and up, puts the chosen number into the input through onActivityResult.
 */
package app.card.ui;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.adapter.MobileBillAdapter;
import app.banking.ui.DialogHelper;
import app.bank.request.StringUtil;
import app.net.RequestSender;
import app.payment.Bill;
import app.ui.alert.MessageDialog;
import app.transfer.request.MobileBillRequest;

import java.util.ArrayList;

public class MobileBillPaymentFragment  extends BaseFragment {
    public View rootView;
    /**
     * One code, 101, is used both for the contacts permission request and for the picker result
     * that onActivityResult checks.
     */
    public int contactRequestCode = 101;
    public EditText mobileInput;
    /**
     * Set only when confirm is pressed and later passed on by showBillList.
     */
    public String mobileNumber;
    public String myAccount;
    public String action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_bill_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        if (getArguments () != null) {
            myAccount = getArguments ().getString ("my_account");
            action = getArguments ().getString ("action");
        }
        // Any host other than BeforeLoginActivity is cast to HomeActivity, so a different activity
        // would throw ClassCastException.
        if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity ()).updateActionBar ("CardMobileBillPaymentFragment", getString (R.string.pay_mobile_bill_with_card));
        } else {
            ((HomeActivity) getActivity ()).updateToolbarForFragment ("CardMobileBillPaymentFragment", getString (R.string.pay_mobile_bill_with_card));
        }

        DialogHelper appHelper = new DialogHelper (getActivity ());
        TextView txtDepositNumber = findChildView(R.id.textView_depositNumber);
        mobileInput = findChildView (R.id.editText_mobile);
        Button btnConfirm = findChildView(R.id.button_confirm);
        RelativeLayout pickContact = findChildView(R.id.pickContact);
        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VERSION_CODES.M is API 23, the same limit requestContactPick checks again. Older
                // devices open the picker directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    requestContactPick();
                }else {
                    openContactPicker();
                }
            }
        });
        // Shows the card number from the arguments split by "-" separators.
        txtDepositNumber.setText(StringUtil.insertSeparator(myAccount, "-",  4, 1));
        btnConfirm.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                mobileNumber = mobileInput.getText ().toString ();
                // A number shorter than 11 characters is rejected before isValidMobileNumber runs.
                // Rejected input only shows the error dialog and sends nothing.
                if (mobileNumber.length () < 11 || !appHelper.isValidMobileNumber (mobileNumber)) {
                    showInvalidNumberDialog ();
                } else {
                    MobileBillRequest mobileBillCommand = new MobileBillRequest (mobileNumber);
                    String command = mobileBillCommand.buildRequest (getActivity ());
                    RequestSender requestSender = new RequestSender(getActivity());
                    requestSender.sendCommand(command, null);
                }
            }
        });
    }

    /**
     * Returns null before onViewCreated stores rootView and for id -1. The cast to T is unchecked,
     * so a wrong target type fails only when the result is used.
     */
    public final <T extends View> T findChildView(int resourceId) {
        if (resourceId == -1) return null;
        return ((rootView != null) ? (T) rootView.findViewById(resourceId) : null);
    }

    public void showInvalidNumberDialog () {
        MessageDialog messageDialog = new MessageDialog(getActivity (), 1);
        messageDialog.setTitle(getString(R.string.error));
        messageDialog.setMessage(getString(R.string.invalid_mobile_number));
        messageDialog.setConfirmText(getString(R.string.close));
        messageDialog.show();
    }

    /**
     * Needs at least two bills, and both must be Bill. Fewer throws
     * IndexOutOfBoundsException, and another type fails the cast.
     */
    public void showBillList(ArrayList<Bill> bills) {
        RecyclerView billList =  findChildView(R.id.mobileBillList);
        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // Set Vertical Orientation
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        billList.setLayoutManager(linearLayoutManager);

        ArrayList<Bill> models = new ArrayList<> ();
        // The first two bills are added in reverse order, index 1 and then index 0. Any further
        // bills are ignored.
        Bill model1 = (Bill) bills.get(1);
        models.add(model1);
        model1 = (Bill) bills.get(0);
        models.add(model1);

        // The raw ArrayList cast only satisfies the adapter's constructor type. The adapter also
        // receives the card, action and the mobile number saved at confirm.
        MobileBillAdapter billAdapter = new MobileBillAdapter((ArrayList) models, getActivity ().getSupportFragmentManager (), myAccount, action, mobileNumber);
        billList.setAdapter(billAdapter);
    }

    /**
     * On API 23 and up, the picker opens only if READ_CONTACTS is already granted.
     */
    public final void requestContactPick(){
        if(Build.VERSION.SDK_INT >= 23){
            if(getActivity ().checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                String [] permissons = {"android.permission.READ_CONTACTS"};
                // Asks for the permission instead of opening the picker, so nothing is picked on
                // this tap.
                requestPermissions(permissons, contactRequestCode);
            }else {
                openContactPicker();
            }
        } else{
            openContactPicker();
        }
    }

    public void openContactPicker(){
        Intent intent =  new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, contactRequestCode );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if(requestCode == contactRequestCode && resultCode == Activity.RESULT_OK){
            Uri contactUri =data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER};
            Cursor cursor=null;
            if (contactUri != null) {
                cursor= getContext().getContentResolver().query(contactUri, projection, null, null, null);
            }
            if(null != cursor && cursor.moveToFirst()){
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // Spaces are removed and "+98" is replaced by "0". For example, "+98 900 000 0000"
                // becomes "09000000000", 11 characters, which passes the length check.
                String phoneNumber = cursor.getString(phoneIndex).replace(" ", "");
                mobileInput.setText(phoneNumber.replace("+98", "0"));
            }
            if(null != cursor){
                cursor.close();
            }
        }
    }
}
