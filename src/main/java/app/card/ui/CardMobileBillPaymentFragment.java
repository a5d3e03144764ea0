/*
 * Collects a mobile number and a source card number, checks both, and sends a mobile-bill request
 * built from the phone number. onViewCreated wires three click handlers: the card row opens a
 * dialog of stored accounts that writes into cardNoInput, the contact row goes through
 * requestContactPermission and pickContact with the chosen number arriving in onActivityResult,
 * and the confirm button copies both inputs into the phoneNumber and cardNumber fields before
 * sending. showMobileBills builds its list from the phoneNumber that confirm stored and from the
 * card field. Every view lookup goes through findChildView, which needs viewRoot set first.
 */
package app.card.ui;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.adapter.CardBillAdapter;
import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.payment.Bill;
import app.net.RequestSender;
import app.bank.request.CommandCode;
import app.transfer.request.MobileBillRequest;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;

import java.util.ArrayList;

public class CardMobileBillPaymentFragment extends BaseFragment
{

    public EditText phoneInput, cardNoInput;
    public View viewRoot;

    /**
     * Tags both the permission request and the contact-pick activity, so onActivityResult matches
     * the pick result by this value.
     */
    public int contactRequestCode = 101;
    public String cardNumber, phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_public_mobile_bill_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // findChildView reads viewRoot, so this assignment must come before every lookup below or
        // they all return null.
        viewRoot = view;



        // Any host that is not BeforeLoginActivity is cast to HomeActivity to set the title.
        if (getActivity() instanceof BeforeLoginActivity)
        {
            ((BeforeLoginActivity) getActivity()).updateActionBar("CardMobileBillPaymentFragment", getString(R.string.pay_mobile_bill_with_card));
        }
        else
        {
            ((HomeActivity) getActivity()).updateToolbarForFragment("CardMobileBillPaymentFragment", getString(R.string.pay_mobile_bill_with_card));

        }


        DialogHelper appHelper = new DialogHelper(getActivity());
        SecurePreferences tinyDB = new SecurePreferences(getActivity());

        cardNoInput = (EditText) findChildView(R.id.etSourceCardNumber);
        // The watcher is given "-" as its separator, which is why confirm strips every "-" before
        // validating.
        cardNoInput.addTextChangedListener(new SeparatorTextWatcher(cardNoInput,"-"));
        phoneInput = (EditText) findChildView(R.id.etPhoneNumber);

        Button btnConfirm = (Button) findChildView(R.id.btnConfirm);
        RelativeLayout pickContact = (RelativeLayout) findChildView(R.id.pickContact);
        LinearLayout linSelectCardNumber = (LinearLayout) findChildView(R.id.lin_select_source_card);

        linSelectCardNumber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                ArrayList<String> accountNo, accountName, accountEntity;

                // The three lists are parallel and are read under keys prefixed by the stored
                // NationalCode when the user is logged in, or under the plain keys otherwise.
                if (tinyDB.getBoolean("isUserLogin"))
                {
                    accountNo = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNoList");
                    accountName = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList");
                    accountEntity = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList");
                }
                else
                {
                    accountNo = tinyDB.getEncryptedStringList("AccountNoList");
                    accountName = tinyDB.getEncryptedStringList("AccountNameList");
                    accountEntity = tinyDB.getEncryptedStringList("AccountEntityList");
                }

                // The dialog writes the chosen card into cardNoInput, where confirm picks it up
                // like typed text.
                appHelper.showAccountListDialog(accountNo, accountName, accountEntity, cardNoInput, null, CommandCode.SELECT_FROM_MY_CARD);



            }
        });

        pickContact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // From Android M on, the contacts permission has to be checked at runtime before
                // picking; older versions go straight to the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    requestContactPermission();
                }
                else
                {
                    pickContact();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                phoneNumber = phoneInput.getText().toString();
                // Example: "1111-2222-3333-4444" becomes "1111222233334444", 16 digits, which
                // passes the length check below.
                cardNumber = cardNoInput.getText().toString().replaceAll("-","");

                // The phone is checked first, so when both values are bad only the mobile error
                // dialog appears.
                if (phoneNumber.length() >= 10 && appHelper.isValidMobileNumber(phoneNumber))
                {
                    if (cardNumber.length() >= 16 && appHelper.isValidCardNumber(cardNumber))
                    {
                        // Only the phone number goes into the request; the card number stays in
                        // the field for later use.
                        MobileBillRequest mobileBillRequest = new MobileBillRequest(phoneNumber);
                        String command = mobileBillRequest.buildRequest(getActivity());
                        new RequestSender(getActivity()).sendCommand(command, null);
                    }
                    else
                    {
                        showInvalidCardDialog();
                    }
                }
                else
                {
                    showInvalidMobileDialog();
                }
            }
        });
    }

    public final <T extends View> T findChildView(int id)
    {
        // Also returns null when viewRoot is not yet set, so callers get null instead of an
        // exception in both cases.
        if (id == View.NO_ID)
        {
            return null;
        }
        if (viewRoot != null)
        {
            return viewRoot.findViewById(id);
        }
        return null;
    }

    public void showInvalidMobileDialog()
    {
        MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
        messageDialog.setTitleText(getString(R.string.error));
        messageDialog.setMessageText(getString(R.string.invalid_mobile_number));
        messageDialog.setButtonText(getString(R.string.close));
        messageDialog.show();
    }

    public void showInvalidCardDialog()
    {
        MessageDialog messageDialog = new MessageDialog(getContext(), 1);
        messageDialog.setTitleText(getContext().getString(R.string.error));
        messageDialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
        messageDialog.setButtonText(getContext().getString(R.string.close));
        messageDialog.show();
    }

    public void showMobileBills(ArrayList<Bill> mobileBillModels)
    {
        RecyclerView recyclerView = (RecyclerView) findChildView(R.id.mobileBillList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        ArrayList<Bill> billModels = new ArrayList<>();
        // Takes the second bill and then the first, so the list passed in must hold at least two
        // bills, and index 1 is shown on top.
        billModels.add(mobileBillModels.get(1));
        billModels.add(mobileBillModels.get(0));

        // The adapter gets the card text as displayed, with its "-" separators, and the phone
        // number captured at confirm.
        CardBillAdapter cardBillAdapter = new CardBillAdapter((ArrayList) billModels, getActivity().getSupportFragmentManager(), cardNoInput.getText().toString(),phoneNumber);
        recyclerView.setAdapter(cardBillAdapter);

    }

    public final void requestContactPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // When the permission is missing it is only requested and the method returns; the
            // picker opens here only if the permission is already granted.
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, contactRequestCode);
                return;
            }
            pickContact();
            return;
        }
        pickContact();
    }

    public void pickContact()
    {
        // Picking from the phone content URI returns a URI for a single phone-number row.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, contactRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == contactRequestCode && resultCode == Activity.RESULT_OK)
        {
            Uri contactData = data.getData();
            Cursor c = null;
            String number;
            // "data1" is the phone-number column of a phone row; only that column is read below.
            String[] strArr = new String[]{"data1", "display_name", ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER};
            if (contactData != null)
            {
                c = getContext().getContentResolver().query(contactData, strArr, null, null, null);
            }
            if (c != null && c.moveToFirst())
            {
                // Example: "+98 912 345 6789" loses its spaces to "+989123456789" and is then set
                // as "09123456789".
                number = c.getString(c.getColumnIndex("data1")).replace(" ", "");
                // convert the international prefix to the local format
                phoneInput.setText(number.replace("+98","0"));
            }
            // The cursor is closed whenever the query returned one, including when it had no rows.
            if (c != null)
            {
                c.close();
            }
        }
    }
}
