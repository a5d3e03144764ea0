/*
 * Provides a form for a sayad cheque inquiry on one account. onViewCreated reads the account,
 * action and hasPassword arguments, wires both buttons to onClick, and shows the second-PIN field
 * only when a password is required. Confirm validates the inputs and sends a ChequeSayadRequest.
 * The barcode button ensures camera permission and starts BarcodeScanner. onActivityResult then
 * copies the scanned number into the sayad ID field.
 */
package app.cheque;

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

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.fragment.card.BarcodeScanner;

import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.cheque.request.ChequeSayadRequest;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

public class SayadChequeFragment extends BaseFragment implements View.OnClickListener {
    public String sayadNumber;
    public EditText sayadIdInput;
    /**
     * Stays empty when there are no arguments; the header shows it as the deposit number.
     */
    public String myAccount = "";
    public EditText secondPinInput;
    public boolean hasPassword;
    public LinearLayout secondPinWrapper;
    /**
     * Parsed from the "action" argument and passed to the scanner as its "command" extra.
     */
    public CommandCode action;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sayad_cheque, container, false);
    }


    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        sayadIdInput = (EditText) v.findViewById(R.id.edtSayadId);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnBarcode = (Button) v.findViewById(R.id.button_barcode);

        btnConfirm.setOnClickListener(this);
        btnBarcode.setOnClickListener(this);

        secondPinInput = (EditText) v.findViewById(R.id.editText_secondPin);
        secondPinWrapper = (LinearLayout) v.findViewById(R.id.secondPinWrapper);

        if(getArguments() != null){
            myAccount = getArguments().getString("my_account");
            // Enum valueOf throws if the "action" string is null or not a CommandCode constant
            // name, so callers must pass a valid name.
            action = CommandCode.valueOf(getArguments().getString("action"));
            // The assignment both stores the flag for onClick and picks the PIN row's visibility.
            // Without arguments, hasPassword stays false and the row keeps its layout default.
            if(hasPassword = getArguments().getBoolean("hasPassword")){
                secondPinWrapper.setVisibility(View.VISIBLE);
            }else{
                secondPinWrapper.setVisibility(View.GONE);
            }
        }

        TextView depositNumber = (TextView) v.findViewById(R.id.textView_transfer_top_no);
        depositNumber.setText(myAccount);

        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("TransferFragment", "استعلام صیاد");

    }

    /**
     * Used when a required second PIN is left blank.
     */
    public void showFillAllError() {
        MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(R.string.please_fill_all_value));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            String sayadId = sayadIdInput.getText().toString();
            String depositNumber = null;
            if (getArguments() != null) {
                // The deposit number is read again from the arguments rather than taken from
                // myAccount, so it is null when there are no arguments.
                depositNumber = getArguments().getString("my_account");
            }
            // When no password is required, a single space is sent as the PIN instead of an empty
            // string.
            String secondPin = " ";
            if (hasPassword) {
                secondPin = secondPinInput.getText().toString();
                // The PIN check runs before the sayad ID check. With both fields empty, only the
                // fill-all error appears.
                if (secondPin.isEmpty()) {
                    showFillAllError();
                    return;
                }
            }

            if (!sayadId.isEmpty()) {
                ChequeSayadRequest sayadCommand = new ChequeSayadRequest(depositNumber, sayadId, secondPin);
                String createdCommand = sayadCommand.buildRequest(getActivity());
                RequestSender manager = new RequestSender(getActivity());
                manager.sendCommand(createdCommand, null);
            } else {
                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
                sweetAlertDialog.setTitleText(getString(R.string.error));
                sweetAlertDialog.setContentText(getString(R.string.sayad_id_empty_error));
                sweetAlertDialog.setConfirmText(getString(R.string.close));
                sweetAlertDialog.show();
            }

        } else if (v.getId() == R.id.button_barcode) {

            // Runtime camera permission applies only from API 23. Older versions open the scanner
            // straight away in the else branch.
            if (Build.VERSION.SDK_INT >= 23)
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // This branch only requests permission (request code 101) and does not start
                    // the scanner.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                } else {
                    Intent intent_Barcode = new Intent(getActivity(), BarcodeScanner.class);
                    intent_Barcode.putExtra("command", action.name());
                    // Request code 10 is the one onActivityResult matches to accept the scanned
                    // number.
                    startActivityForResult(intent_Barcode, 10);
                }
            else {
                Intent intent_Barcode = new Intent(getActivity(), BarcodeScanner.class);
                intent_Barcode.putExtra("command", action.name());
                startActivityForResult(intent_Barcode, 10);
            }

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            // Canceled or failed scans leave the typed sayad ID unchanged.
            if (resultCode == Activity.RESULT_OK) {
                sayadNumber = data.getStringExtra("sayadNumber");
                sayadIdInput.setText(sayadNumber);
            }
        }
    }

}
