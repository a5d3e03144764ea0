/*
 * Collects a bill ID and payment ID for paying from the deposit passed in as "my_account". The IDs
 * are either typed in or filled from the BarcodeScanner activity (request code 10) after a camera
 * permission check (request code 101). On confirm, leading zeros are stripped from the payment ID
 * and BillPayment validation must return 0. When hasPassword is set, a second PIN of at least 8
 * characters is also required before a BillInfoRequest is sent. showPaymentResult either shows a
 * paid toast or opens ConfirmFragment with matching title and description lists plus the command,
 * PIN and password flag kept in fields.
 */
package app.deposit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.fragment.card.BarcodeScanner;

import app.bank.request.BillInfoRequest;
import app.bank.request.CommandCode;
import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.mobile.bank.form.ConfirmFragment;
import app.banking.ui.BillPayment;
import app.banking.ui.DialogHelper;

import java.util.ArrayList;

public class DepositPayBillFragment extends BaseFragment implements View.OnClickListener {

    public EditText secondPinEditText, billIdEditText, paymentIdEditText;
    /**
     * Both the confirm path and the barcode result overwrite these, and showPaymentResult forwards
     * whichever values were set last.
     */
    public String cardNumber, secondPin;
    public boolean hasPassword;
    public LinearLayout secondPinWrapper;

    /**
     * Parsed from the "action" argument only when "my_account" is present; it is later sent as
     * "command" to the barcode scanner and to ConfirmFragment.
     */
    public CommandCode serviceCommand;

    public DialogHelper appHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit_pay_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        secondPinWrapper = view.findViewById(R.id.secondPinWrapper);
        secondPinEditText = view.findViewById(R.id.editText_secondPin);
        appHelper = new DialogHelper(getActivity());

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment(DepositPayBillFragment.class.getSimpleName(), getString(R.string.pay_bill));
        }

        Bundle bundle = getArguments(); // get the arguments from fragment

        TextView depositNumber = view.findViewById(R.id.textView_pay_bill_top_no);

        // When "my_account" is absent, cardNumber stays null and hasPassword stays false, so the
        // PIN row is hidden.
        if (bundle != null && bundle.getString("my_account") != null) {
            cardNumber = bundle.getString("my_account");
            hasPassword = bundle.getBoolean("hasPassword");

            depositNumber.setText(cardNumber);

            // valueOf needs the exact name of a CommandCode constant; any other string, or null,
            // throws.
            serviceCommand = CommandCode.valueOf(getArguments().getString("action"));// action passed on to the confirm step
        }
        if (hasPassword) {
            secondPinWrapper.setVisibility(View.VISIBLE);
        } else {
            secondPinWrapper.setVisibility(View.GONE);
        }

        billIdEditText = view.findViewById(R.id.editText_pay_bill_bill_id);
        paymentIdEditText = view.findViewById(R.id.editText_pay_bill_payment_id);

        Button confirmPayBillButton = view.findViewById(R.id.button_pay_bill_confirm);
        confirmPayBillButton.setOnClickListener(this);

        Button openBarcodeScannerButton = view.findViewById(R.id.button_pay_bill_barcode);
        openBarcodeScannerButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_pay_bill_barcode:

                openBarcodeScanner();
                break;
            case R.id.button_pay_bill_confirm: {

                String paymentId = paymentIdEditText.getText().toString();
                char[] paymentIdChars = paymentId.toCharArray();
                int index = 0;
                // Finds the first non-zero character: "00123" gives index 2 and so "123". If every
                // character is '0' the loop never breaks, index stays 0, and "000" is kept as is;
                // an empty field stays empty.
                for (int i = 0; i < paymentIdChars.length; i++) {
                    if (paymentIdChars[i] != '0') {
                        index = i;
                        break;
                    }
                }
                paymentId = paymentId.substring(index);
                BillPayment eBillPayment = new BillPayment(billIdEditText.getText().toString(), paymentId);

                // The bill ID is checked as typed, while the payment ID is checked after zero
                // stripping. Both must be non-empty and validate must return 0, or the fill_values
                // error is shown.
                if (!billIdEditText.getText().toString().equals("") && !paymentId.equals("") && eBillPayment.validate() == 0) {
                    verifyAndPay(billIdEditText.getText().toString(), paymentId);
                } else {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.fill_values));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Stores the typed PIN in the field before checking it, so showPaymentResult can pass it on.
     * With hasPassword, an empty PIN and a too-short PIN each show their own error and nothing is
     * sent: 7 characters fail, 8 go through. Without hasPassword the PIN is not checked.
     */
    public final void verifyAndPay(String bill_id, String payment_id) {
        secondPin = secondPinEditText.getText().toString();

        if (hasPassword) {

            if (!secondPin.isEmpty()) {

                if (secondPin.length() >= 8) {

                    sendPayBillCommand(bill_id, payment_id);

                } else {
                    MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.second_pin_length_limit));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                }

            } else {
                MessageDialog dialog = new MessageDialog(getContext(), 1);
                dialog.setTitleText(getString(R.string.error));
                dialog.setMessageText(getString(R.string.second_pin_must_not_empty));
                dialog.setButtonText(getString(R.string.close));
                dialog.show();
            }
        } else {

            sendPayBillCommand(bill_id, payment_id);
        }
    }

    public final void sendPayBillCommand(String billId, String payId) {
        BillInfoRequest command = new BillInfoRequest(billId, payId, false);

        // createCommandSender comes from BaseFragment; the request carries only the two IDs and
        // false, and its reply is not read here.
        createCommandSender().sendCommand(command.buildRequest(requireContext()), null);
    }

    /**
     * When isPay is true, only a toast is shown. Otherwise title and desc are built as parallel
     * lists, so desc entry k is the value for title k; reordering one without the other mislabels
     * the confirm screen.
     */
    public void showPaymentResult(boolean isPay, BillPayment eBillPayment) {
        if (isPay) {
            Toast.makeText(requireContext(), getString(R.string.bill_paid), Toast.LENGTH_LONG).show();
        } else {
            ArrayList<String> title = new ArrayList<>(), desc = new ArrayList<>();
            title.add(getString(R.string.title_card_no));
            title.add(getString(R.string.title_bill_type));
            title.add(getString(R.string.title_bill_title));
            title.add(getString(R.string.bill_id));
            title.add(getString(R.string.payment_id));
            title.add(getString(R.string.title_amount));

            desc.add(cardNumber);
            desc.add(eBillPayment.getServiceCode());
            desc.add(eBillPayment.getBillTitle());
            // The bill ID shown comes from the edit text at this moment, not from eBillPayment.
            desc.add(billIdEditText.getText().toString());
            desc.add(eBillPayment.getPaymentCode());
            desc.add(String.valueOf(eBillPayment.getAmount()));

            Bundle args = new Bundle();
            args.putString("command", serviceCommand.name());
            args.putBoolean("hasPassword", hasPassword);
            args.putString("top_title", getString(R.string.confirm_pay_bill));
            args.putString("secondPin", secondPin);
            args.putStringArrayList("title", title);
            args.putStringArrayList("desc", desc);

            ConfirmFragment confirmFragment = new ConfirmFragment();
            confirmFragment.setArguments(args);

            // The confirm screen replaces whatever is in the home frame and is put on the back
            // stack, so Back returns to this form.
            androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.frameLayout_activity_home_frame, confirmFragment, ConfirmFragment.class.getSimpleName());
            ft.commit();
        }
    }

    public final void openBarcodeScanner() {
        // From Android M on, CAMERA is a runtime permission. Without it a request with code 101 is
        // made, and onRequestPermissionsResult calls this method again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        101);
            } else {
                // The scanner always starts with a single-space PIN; the value it returns replaces
                // secondPin in onActivityResult.
                secondPin = " ";
                Intent i = new Intent(getActivity(), BarcodeScanner.class);
                i.putExtra("command", serviceCommand.name());
                i.putExtra("secondPin", secondPin);
                i.putExtra("top_title", getString(R.string.confirm_pay_bill));
                i.putExtra("my_account", cardNumber);
                startActivityForResult(i, 10);
            }

        } else {
            secondPin = " ";
            Intent i = new Intent(getActivity(), BarcodeScanner.class);
            i.putExtra("command", serviceCommand.name());
            i.putExtra("secondPin", secondPin);
            i.putExtra("top_title", getString(R.string.confirm_pay_bill));
            i.putExtra("my_account", cardNumber);
            startActivityForResult(i, 10);

        }
    }

    public String billIdFromBarcode, paymentIdFromBarcode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for request 10 is used. The returned PIN, card number and
        // "shG"/"shP" IDs replace the fields and fill both edit texts, which the user then
        // confirms as usual.
        if (requestCode == 10) {

            if (resultCode == Activity.RESULT_OK) {

                data.getStringExtra("command");
                secondPin = data.getStringExtra("secondPin");
                data.getStringExtra("top_title");
                cardNumber = data.getStringExtra("my_account");
                billIdFromBarcode = data.getStringExtra("shG");
                paymentIdFromBarcode = data.getStringExtra("shP");

                billIdEditText.setText(billIdFromBarcode);
                paymentIdEditText.setText(paymentIdFromBarcode);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 101) {

            // only the camera permission is requested, so there is a single result
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openBarcodeScanner();
            } else {
                // A denied or empty result shows the helper's permission error instead of opening
                // the scanner.
                appHelper.showFingerprintPermissionError();
            }
        }
    }

}
