/*
 * Collects the inputs for a payment against a file (file number, source deposit or the
 * automatic-deposit option, full or partial settlement, and amount) and passes them as a Bundle to
 * ConfirmPayDebitCreditFileFragment. onViewCreated loads the three parallel deposit lists from
 * SecurePreferences, binds the views and attaches every listener. The operation-type dialog, the
 * confirm button and the final visibility check all share the operationType field. The confirm
 * listener validates in a fixed order, stopping at the first empty required field, before it
 * replaces this fragment in the home frame.
 */
package app.account.form;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentTransaction;

import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.bank.request.CommandCode;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class DepositFileFragment extends BaseFragment {


    /**
     * Receives the deposit picked in the list dialog, because this field is passed to
     * showDepositListDialog as its target.
     */
    public EditText depositNumberInput;
    public CheckBox autoDepositCheckBox;
    public EditText operationTypeInput;
    /**
     * Index into the local types array chosen in the dialog: 0 hides the amount and sends
     * R.string.all_amount, and any other value requires a typed amount. The default 1 starts the
     * form in the amount-required state.
     */
    public int operationType = 1;
    public EditText amountInput;
    public EditText fileNumberInput;
    /**
     * Static, so one value is shared by every instance. It is read only at the end of
     * onViewCreated, where false hides the amount field whatever operationType holds.
     */
    public static boolean showAmount = true;
    /**
     * Parallel lists, matched by position, that are handed together to the deposit list dialog;
     * onViewCreated replaces all three.
     */
    public ArrayList<String> depositNumbers = new ArrayList<String>();
    public ArrayList<String> depositTypes = new ArrayList<String>();
    public ArrayList<String> depositOwnerTypes = new ArrayList<String>();

    public DepositFileFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_debit_credit_file, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retained instance keeps operationType across configuration changes, so a recreated
        // view starts with the last chosen settlement mode when the check at the end of this
        // method runs.
        setRetainInstance(true);
        SecurePreferences tinyDB = new SecurePreferences(getContext());

        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNoList");
            tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList");
            tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList");

        } else {
            tinyDB.getEncryptedStringList("AccountNoList");
            tinyDB.getEncryptedStringList("AccountNameList");
            tinyDB.getEncryptedStringList("AccountEntityList");
        }
        // When logged in, the keys are prefixed with the stored national code so each user's
        // deposit lists stay separate; otherwise the unprefixed keys are read.
        if (tinyDB.getBoolean("isUserLogin")) {
            depositNumbers = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");
            depositTypes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Owner_Type_List");
        } else {
            depositNumbers = tinyDB.getEncryptedStringList("Deposit_No_List");
            depositTypes = tinyDB.getEncryptedStringList("Deposit_Type_List");
            depositOwnerTypes = tinyDB.getEncryptedStringList("Deposit_Owner_Type_List");

        }

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity())
                    .updateToolbarForFragment("PayDebitCreditFileFragment", "پرداخت پرونده اعتباری");
        }
        getActivity().findViewById(R.id.add_card).setVisibility(View.GONE);
        final DialogHelper appHelper = new DialogHelper(getActivity());

        // Empty when no arguments were supplied; Bundle.getString can still yield null if the
        // arguments lack the "fileNumber" key.
        String tempFileNumber = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            tempFileNumber = bundle.getString("fileNumber");
        }
        // Copied into a final local so the confirm listener can capture it.
        final String fileNumber = tempFileNumber;
        final LinearLayout amountContainer = view.findViewById(R.id.amountContainer);
        final LinearLayout depositContainer = view.findViewById(R.id.depositContainer);
        ImageButton selectDeposit = view.findViewById(R.id.selectDeposit);
        depositNumberInput = view.findViewById(R.id.edtDepositNumber);
        fileNumberInput = view.findViewById(R.id.edtFileNumber);
        fileNumberInput.setText(fileNumber);
        autoDepositCheckBox = view.findViewById(R.id.checkBox_fragment_public_service_internet);
        // The change listener only fires on later toggles, so the starting state of the checkbox
        // is applied here by hand.
        if (autoDepositCheckBox.isChecked()) {
            depositContainer.setVisibility(View.GONE);
        } else {
            depositContainer.setVisibility(View.VISIBLE);
        }
        autoDepositCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    depositContainer.setVisibility(View.GONE);
                } else {
                    depositContainer.setVisibility(View.VISIBLE);
                }
            }
        });


        selectDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets all three lists and writes the chosen deposit into
                // depositNumberInput, which the confirm button later reads.
                appHelper.showDepositListDialog(depositNumbers,
                        depositTypes,
                        depositOwnerTypes,
                        depositNumberInput, null, CommandCode.DEPOSIT_TRANSFER, false);
            }
        });
        // Order matters: the picked position becomes operationType, and position 0 is the
        // full-settlement case that hides the amount.
        final String[] types = {"تسویه کامل بدهی", "تسویه بخشی از بدهی"};


        operationTypeInput = view.findViewById(R.id.edtTypeOfOperation);
        operationTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("انتخاب کنید:");

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, types);
                dialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row of types; for example, tapping the second row
                        // sets 1, shows the amount field and puts that row's text into the input.
                        operationType = which;
                        if (operationType == 0) {
                            amountContainer.setVisibility(View.GONE);
                        } else {
                            amountContainer.setVisibility(View.VISIBLE);
                        }
                        operationTypeInput.setText(types[which]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        amountInput = view.findViewById(R.id.edtAmount);
        amountInput.addTextChangedListener(new SeparatorTextWatcher(amountInput, ","));
        Button confirmButton = view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                // Sends the file number from the arguments, not the current text of
                // fileNumberInput.
                extras.putString("fileNumber", fileNumber);
                if (autoDepositCheckBox.isChecked()) {
                    // In auto mode a resource string is sent in place of a deposit number, and the
                    // "auto" flag added below lets the receiver tell the two cases apart.
                    extras.putString("depositNumber", getString(R.string.auto_deposit));
                } else {
                    // An empty deposit with auto mode off shows an error dialog and returns before
                    // anything is navigated.
                    if (depositNumberInput.getText().toString().isEmpty()) {
                        MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
                        sweetAlertDialog.setContentText(getString(R.string.fill_values));
                        sweetAlertDialog.setTitleText(getString(R.string.error));
                        sweetAlertDialog.show();
                        return;
                    } else {
                        extras.putString("depositNumber", depositNumberInput.getText().toString());
                    }
                }
                extras.putBoolean("auto", autoDepositCheckBox.isChecked());
                // Full settlement sends the all_amount resource string and ignores whatever is in
                // the amount field.
                if (operationType == 0) {
                    extras.putString("amount", getString(R.string.all_amount));
                } else {
                    if (amountInput.getText().toString().isEmpty()) {
                        MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
                        sweetAlertDialog.setContentText(getString(R.string.fill_values));
                        sweetAlertDialog.setTitleText(getString(R.string.error));
                        sweetAlertDialog.show();
                        return;

                    } else {
                        // Sent as the field's text, including anything SeparatorTextWatcher wrote
                        // into it, with no numeric parsing here.
                        extras.putString("amount", amountInput.getText().toString());
                    }
                }
                ConfirmPayDebitCreditFileFragment fragment = new ConfirmPayDebitCreditFileFragment();
                fragment.setArguments(extras);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Back-stack entry lets the back key return to this form, with its retained
                // fields, from the confirmation screen.
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                transaction.commit();
            }
        });
        // Runs last, so showAmount and operationType together decide the initial amount
        // visibility. With the defaults (true and 1) the amount is shown.
        if(showAmount && operationType != 0){
            amountContainer.setVisibility(View.VISIBLE);
        }else{
            amountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
