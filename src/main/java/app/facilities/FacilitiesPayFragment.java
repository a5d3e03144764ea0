/*
 * Collects a facility payment amount and sends it on in one of two modes, chosen by the
 * otherFacility argument. In own-facility mode the deposit and facility numbers come from the
 * arguments, and confirm opens ConfirmFragment with parallel title and description lists. In
 * other-facility mode an account picker dialog, fed by stored account lists, is bound to the
 * facility field, and confirm sends a FacilityOwnerRequest directly. onPause hides the soft
 * keyboard, and onConfigurationChanged closes the picker dialog when the orientation changes.
 */
package app.facilities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.mobile.bank.form.ConfirmFragment;
import app.net.RequestSender;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.facility.FacilityOwnerRequest;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;

import java.util.ArrayList;

public class FacilitiesPayFragment extends BaseFragment {

    private EditText facilityNoEdit;
    private EditText amountEdit;
    /**
     * Kept as a field because both the click listeners and onConfigurationChanged use the same
     * dialog helper.
     */
    private DialogHelper accountPicker;
    private String depositNo = "";
    private String facilityNo = "";
    private boolean otherFacility;
    /**
     * These three lists are parallel and are always passed together to showAccountListDialog.
     */
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<String> accountNos = new ArrayList<>();
    private ArrayList<String> accountEntities = new ArrayList<>();
    /**
     * Captured once in onCreateView and compared in onConfigurationChanged.
     */
    private int orientation;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facilities_pay, container, false);

        SecurePreferences tinyDB = new SecurePreferences(getContext());
        accountPicker = new DialogHelper(getContext());

        orientation = this.getResources().getConfiguration().orientation;

        // A logged-in user's lists are read under keys prefixed with the stored NationalCode
        // value, so a code C reads "CAccountNoList". Otherwise the unprefixed keys are used.
        if (tinyDB.getBoolean("isUserLogin")){
            accountNos = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNoList");
            accountNames = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntities = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNos = tinyDB.getEncryptedStringList("AccountNoList");
            accountNames = tinyDB.getEncryptedStringList("AccountNameList");
            accountEntities = tinyDB.getEncryptedStringList("AccountEntityList");
        }

        // Without arguments, otherFacility stays false and both numbers stay "", so the
        // own-facility layout shows empty numbers.
        if (getArguments() != null && !getArguments().isEmpty()) {
            otherFacility = getArguments().getBoolean("otherFacility");
            if (otherFacility) {
                // Other-facility mode reads "my_account" and leaves facilityNo as "", since the
                // facility field is filled on screen instead.
                depositNo = getArguments().getString("my_account");
            } else {
                depositNo = getArguments().getString("deposit");
                facilityNo = getArguments().getString("facility");
            }
        }

        TextView textView_deposit_top = rootView.findViewById(R.id.textView_facility_pay_top_no);
        textView_deposit_top.setText(depositNo);

        facilityNoEdit = rootView.findViewById(R.id.editText_facility_pay_no);

        amountEdit = rootView.findViewById(R.id.editText_facility_pay_amount);
        // The watcher adds "," separators while typing; confirm strips the same "," before
        // checking or sending the amount.
        amountEdit.addTextChangedListener(new SeparatorTextWatcher(amountEdit, ","));

        Button button_confirm = rootView.findViewById(R.id.button_facility_pay_confirm);

        if (otherFacility) {

            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("FacilitiesPayFragment", getString(R.string.facilities_other_pay));
            }

            ImageButton imageButton_other_facility = rootView.findViewById(R.id.imageButton_facility_pay_list_account);

            imageButton_other_facility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image button and the account-list layout open the same dialog with the
                    // three account lists, facilityNoEdit and FACILITIES_PAY.
                    accountPicker.showAccountListDialog(accountNos, accountNames, accountEntities, facilityNoEdit, null, CommandCode.FACILITIES_PAY);
                }
            });

            RelativeLayout relativeLayout_account_list = rootView.findViewById(R.id.relativeLayout_fragment_facility_pay_account_list);

            relativeLayout_account_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountPicker.showAccountListDialog(accountNos, accountNames, accountEntities, facilityNoEdit, null, CommandCode.FACILITIES_PAY);
                }
            });

            // Made visible here only in other-facility mode.
            relativeLayout_account_list.setVisibility(View.VISIBLE);

        } else {
            // Own-facility mode prefills the field with the number passed in the arguments.
            facilityNoEdit.setText(facilityNo);

            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("FacilitiesPayFragment", getString(R.string.facilities_pay));
            }
        }

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String amount = StringUtil.removeSeparator(amountEdit.getText().toString(), ",");

                if (otherFacility) {

                    // Other-facility mode needs both an amount and a facility number before
                    // anything is sent.
                    if (amount.equals("") || facilityNoEdit.getText().toString().equals("")) {

                        MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                        messageDialog.setTitleText(getString(R.string.error));
                        messageDialog.setContentText(getString(R.string.fill_values));
                        messageDialog.setConfirmText(getString(R.string.close));
                        messageDialog.show();

                    } else {
                        // The facility number is taken from the edit text at click time; depositNo
                        // comes from the arguments, and the amount is already stripped of
                        // separators.
                        FacilityOwnerRequest facilityOwnerCommand = new FacilityOwnerRequest(facilityNoEdit.getText().toString(), depositNo, amount);
                        String facilityOwnerStrCommand = facilityOwnerCommand.buildRequest(getActivity());

                        RequestSender connectionManager = new RequestSender(getActivity());
                        connectionManager.sendCommand(facilityOwnerStrCommand, null);
                    }

                } else {

                    // Only the amount is checked here, because the facility number is fixed by the
                    // arguments.
                    if (amount.equals("")){
                        MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                        messageDialog.setTitleText(getString(R.string.error));
                        messageDialog.setContentText(getString(R.string.fill_values));
                        messageDialog.setConfirmText(getString(R.string.close));
                        messageDialog.show();
                    } else {
                        // title and desc are parallel: entry i of title labels entry i of desc
                        // (deposit number, facility number, amount, in that order).
                        ArrayList<String> title = new ArrayList<>();
                        title.add(getString(R.string.title_deposit_no));
                        title.add(getString(R.string.title_facility_no));
                        title.add(getString(R.string.title_amount));

                        ArrayList<String> desc = new ArrayList<>();
                        desc.add(depositNo);
                        desc.add(facilityNo);
                        desc.add(amount);

                        Bundle bundle = new Bundle();
                        bundle.putString("command", CommandCode.FACILITIES_PAY.name());
                        bundle.putString("top_title", getString(R.string.facilities_pay_confirm));
                        bundle.putBoolean("otherFacility", otherFacility);
                        bundle.putStringArrayList("title", title);
                        bundle.putStringArrayList("desc", desc);

                        ConfirmFragment confirmFragment = new ConfirmFragment();
                        confirmFragment.setArguments(bundle);

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        // The "ConfirmFragment" tag lets the fragment manager find this fragment
                        // by tag later.
                        transaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment");
                        transaction.commit();

                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getCurrentFocus returns null when no view has focus, in which case there is no keyboard
        // window to hide.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != orientation) {
            accountPicker.dismissDialog();
        }

    }

}
