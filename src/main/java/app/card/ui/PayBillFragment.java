/*
 * Pays a bill identified by a bill id and a payment id, either from a fixed account when logged in
 * or from a card number before login. onCreateView reads the fragment arguments (account, command
 * name, mode and optional prefilled ids), shapes the views for the mode, and wires the confirm and
 * barcode buttons. Confirm trims leading zeros from the payment id, validates, and payBill sends a
 * BillInfoRequest; showBillConfirmation then either shows a toast or pushes a ConfirmFragment into
 * the container for the mode. The barcode path runs through openBarcodeScanner,
 * onRequestPermissionsResult and onActivityResult, which overwrites action, myAccount and both
 * ids. Before login, myAccount is replaced by the card number held in cardNo.
 */
package app.card.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.fragment.card.BarcodeScanner;

import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.mobile.bank.form.ConfirmFragment;
import app.bank.request.BillInfoRequest;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.BillPayment;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;

import java.util.ArrayList;

public class PayBillFragment extends BaseFragment
{


    public String myAccount;
    public EditText billIdInput, paymentIdInput, cardNoInput;
    public DialogHelper appHelper;
    public SecurePreferences tinyDB;
    /**
     * Parsed from the "action" argument and later used unconditionally in showBillConfirmation and
     * openBarcodeScanner, so arguments must supply it.
     */
    public CommandCode action;
    public boolean beforeLogin;
    /**
     * Empty defaults mean the before-login fields start blank when no prefilled ids are passed.
     */
    public String initialBillId = "", initialPaymentId = "";
    public String cardNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_pay_bill, container, false);
        appHelper = new DialogHelper(getContext());
        tinyDB = new SecurePreferences(getActivity());


        if (getArguments() != null && !getArguments().isEmpty())
        {
            myAccount = getArguments().getString("my_account");
            action = CommandCode.valueOf(getArguments().getString("action"));
            beforeLogin = getArguments().getBoolean("before_login");

            // Both ids must be present; if only one is given, both fields keep their empty
            // defaults.
            if (getArguments().getString("shG") != null && getArguments().getString("shP") != null)
            {
                initialBillId = getArguments().getString("shG");
                initialPaymentId = getArguments().getString("shP");
            }
        }


        // The title is only updated when the host activity matches the mode; otherwise it is left
        // as is.
        if (beforeLogin)
        {
            if (getActivity() instanceof BeforeLoginActivity)
            {
                ((BeforeLoginActivity) getActivity()).updateActionBar("PayBillFragment", getString(R.string.pay_bill));
            }
        }
        else
        {
            if (getActivity() instanceof HomeActivity)
            {
                ((HomeActivity) getActivity()).updateToolbarForFragment("PayBillFragment", getString(R.string.pay_bill));
            }

        }


        billIdInput = (EditText) rootView.findViewById(R.id.editText_pay_bill_bill_id);
        paymentIdInput = (EditText) rootView.findViewById(R.id.editText_pay_bill_payment_id);

        Button button_confirm = (Button) rootView.findViewById(R.id.button_pay_bill_confirm);
        Button button_barcode = (Button) rootView.findViewById(R.id.button_pay_bill_barcode);


        final TextView textView_account = (TextView) rootView.findViewById(R.id.textView_pay_bill_top_no);
        cardNoInput = (EditText) rootView.findViewById(R.id.editText_pay_bill_card_no);

        LinearLayout linearLayout_cardNo = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_paybill_cardNo);
        View view_line = (View)rootView.findViewById(R.id.view_fragment_pay_bill_line);
        RelativeLayout otherCard = (RelativeLayout) rootView.findViewById(R.id.otherCard);

        // Logged in, card entry is hidden and the fixed account is shown with "-" separators
        // inserted.
        if (!beforeLogin) {

            linearLayout_cardNo.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            otherCard.setVisibility(View.INVISIBLE);
            textView_account.setText(StringUtil.insertSeparator(myAccount, "-", 4,1));

        }
        else
        {
            linearLayout_cardNo.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            otherCard.setVisibility(View.VISIBLE);
            cardNoInput.addTextChangedListener(new SeparatorTextWatcher(cardNoInput,"-"));

            // Prefilled ids are applied only in before-login mode.
            billIdInput.setText(initialBillId);
            paymentIdInput.setText(initialPaymentId);


            linearLayout_cardNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ArrayList<String> accountNo, accountName, accountEntity;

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

                    appHelper.showAccountListDialog(accountNo, accountName, accountEntity, cardNoInput, null, CommandCode.SELECT_FROM_MY_CARD);
                }
            });

        }

        button_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String paymentId = paymentIdInput.getText().toString();
                // strip leading zeros from the payment id
                char[] charArray = paymentId.toCharArray();
                // Example: "000123" stops at i = 3 and becomes "123". An empty id stays empty. An
                // all-zero id such as "000" never breaks, so index stays 0 and it is kept whole.
                int index = 0;
                for (int i = 0; i < charArray.length; i++)
                {
                    if (charArray[i] != '0')
                    {
                        index = i;
                        break;
                    }
                }
                paymentId = paymentId.substring(index);
                // Stored in a field because showBillConfirmation and openBarcodeScanner read it
                // later as the account before login.
                cardNo = StringUtil.removeSeparator(cardNoInput.getText().toString(), "-");



                BillPayment eBillPayment = new BillPayment(billIdInput.getText().toString(), paymentId);




                // Before login the card must pass the helper check and have at least 16 digits;
                // logged-in mode skips all card checks.
                if (beforeLogin && ( !appHelper.isValidCardNumber(cardNo) || cardNo.length() < 16))
                {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitleText(getContext().getString(R.string.error));
                    messageDialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                    messageDialog.setButtonText(getContext().getString(R.string.close));
                    messageDialog.show();
                }
                else if (beforeLogin && !appHelper.isValidCardNumber(cardNo))
                {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitleText(getContext().getString(R.string.error));
                    messageDialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                    messageDialog.setButtonText(getContext().getString(R.string.close));
                    messageDialog.show();
                }
                else if (billIdInput.getText().toString().equals("") ||
                        paymentId.equals("") || eBillPayment.validate() != 0)
                {
                    // Reached when the bill id is empty, the trimmed payment id is empty, or
                    // BillPayment.validate returns nonzero.
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitleText(getString(R.string.error));
                    messageDialog.setMessageText(getString(R.string.fill_values));
                    messageDialog.setButtonText(getString(R.string.close));
                    messageDialog.show();
                }
                else
                {
                    // The bill id is sent as typed and the payment id without its leading zeros.
                    payBill(billIdInput.getText().toString(), paymentId);
                }
            }
        });

        button_barcode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Captured before scanning so openBarcodeScanner can pass it on as the account
                // before login.
                cardNo = StringUtil.removeSeparator(cardNoInput.getText().toString(), "-");

                openBarcodeScanner();
            }
        });

        return rootView;
    }

    public final void payBill(String billId, String paymentId)
    {
        // The third argument is true when logged in, telling the request which mode it serves.
        BillInfoRequest command = new BillInfoRequest(billId, paymentId, !beforeLogin);

        createCommandSender().sendCommand(command.buildRequest(requireContext()), null);
    }

    public void showBillConfirmation(boolean isPay, BillPayment eBillPayment)
    {
        // A true isPay only shows a toast; otherwise the details are collected for a confirmation
        // screen.
        if (isPay)
        {
            Toast toast = Toast.makeText(requireContext(), getString(R.string.bill_paid), Toast.LENGTH_LONG);
            toast.show();
        }
        else
        {

            // title and desc are parallel lists of six entries in the same order, so each title at
            // index i labels the desc at index i.
            ArrayList<String> title = new ArrayList<>();
            title.add(getString(R.string.title_card_no));
            title.add(getString(R.string.title_bill_type));
            title.add(getString(R.string.title_bill_title));
            title.add(getString(R.string.bill_id));
            title.add(getString(R.string.payment_id));
            title.add(getString(R.string.title_amount));

            ArrayList<String> desc = new ArrayList<>();
            if (beforeLogin)
            {
                // Before login the first row shows the card number rather than an account.
                myAccount = cardNo;
            }
            desc.add(myAccount);
            desc.add(eBillPayment.getServiceCode());
            desc.add(eBillPayment.getBillTitle());
            // The bill id comes from the input field, while the payment code, type, title and
            // amount come from eBillPayment.
            desc.add(billIdInput.getText().toString());
            desc.add(eBillPayment.getPaymentCode());
            desc.add(String.valueOf(eBillPayment.getAmount()));

            Bundle bundle = new Bundle();

            bundle.putString("command", action.name());
            bundle.putString("top_title", getString(R.string.confirm_pay_bill));
            bundle.putBoolean("before_login", beforeLogin);
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);

            ConfirmFragment confirmFragment = new ConfirmFragment();
            confirmFragment.setArguments(bundle);
            // The two modes host fragments in different containers; both add to the back stack so
            // Back returns to this screen.
            if (beforeLogin)
            {
                androidx.fragment.app.FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_before_login_frame, confirmFragment, "ConfirmFragment");
                transaction.commit();
            }
            else
            {
                androidx.fragment.app.FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment");
                transaction.commit();
            }
        }


    }

    public final void openBarcodeScanner()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            // Request code 101 is matched in onRequestPermissionsResult, which calls this method
            // again once the camera permission is granted.
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                return;
            }
        }


        Intent intent = new Intent(getActivity(), BarcodeScanner.class);
        if (beforeLogin)
        {
            // Copies the card captured by the barcode button so the scanner gets the card as its
            // account before login.
            myAccount = cardNo;
        }
        intent.putExtra("before_login", beforeLogin);
        intent.putExtra("command", action.name());
        intent.putExtra("top_title", getString(R.string.confirm_pay_bill));
        intent.putExtra("my_account", myAccount);

        // Result code 11 is matched in onActivityResult.
        startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The scanner returns the same keys used in the arguments; action, account and both ids
        // are overwritten and the ids are shown in the fields.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK)
        {
            action = CommandCode.valueOf(data.getStringExtra("command"));
            myAccount = data.getStringExtra("my_account");
            initialBillId = data.getStringExtra("shG");
            initialPaymentId = data.getStringExtra("shP");

            billIdInput.setText(initialBillId);
            paymentIdInput.setText(initialPaymentId);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {

            case 101: {

                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openBarcodeScanner();
                } else
                {
                    appHelper.showFingerprintPermissionError();
                }
                break;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Hides the soft keyboard when leaving the screen; when nothing has focus there is no
        // window token, so nothing is done.
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
