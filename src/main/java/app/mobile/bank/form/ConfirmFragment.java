/*
 * Shows a confirmation screen for the banking command named by the "command" argument, and on
 * confirm either sends that command's request or opens a CardPinFragment to collect card data.
 * onCreateView copies the arguments into fields, sets the host toolbar, fills the header text and
 * the row list (through buildList), and wires both buttons. The confirm handler switches on the
 * command's ordinal. Some cases build a request object and pass its buildRequest string to
 * RequestSender.sendCommand; others push a CardPinFragment; the rest go through a connectivity or
 * SMS-permission check that ends in sendTransaction. titles and descriptions are parallel lists:
 * index 0 of descriptions feeds the header, and indexes from 1 become rows.
 */
package app.mobile.bank.form;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.DepositTransferDescription;
import com.orm.SugarRecord;

import app.account.form.BaseFragment;
import app.card.ui.CardPinFragment;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.card.request.CardTransferRequest;
import app.facility.FacilityPayRequest;
import app.transfer.request.ContinuousDepositTransfer;
import app.transfer.request.DepositPayaRequest;
import app.transfer.request.DepositSatnaTransferRequest;
import app.transfer.request.DepositTransferRequest;
import app.transfer.request.DepositTransferWithPassword;
import app.transfer.request.PayBillRequest;
import app.transfer.request.PayMobileBillRequest;
import app.banking.ui.DialogHelper;
import app.banking.ui.ResultItem;
import app.banking.ui.ResultListAdapter;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

public class ConfirmFragment extends BaseFragment {

    /**
     * Row models for the ResultListAdapter; final so the adapter built in onCreateView keeps
     * seeing the same list that buildList clears and refills.
     */
    private final ArrayList<ResultItem> listModels = new ArrayList<>();

    /**
     * Picks the before-login toolbar and fragment container over the home ones; read from
     * arguments for ordinal 20 and forced true or false for ordinals 109 and 107.
     */
    private boolean beforeLogin;
    /**
     * Parallel to descriptions: titles.get(i) labels descriptions.get(i), and row i of the list is
     * built from that pair.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> descriptions = new ArrayList<>();

    /**
     * These "" defaults only last until onCreateView reads the arguments, because Bundle.getString
     * returns null for an absent key.
     */
    private String topTitle = "";
    /**
     * pin2 and cvv2 are read only for ordinals 125 and 13 and go into the card request objects.
     */
    private String pin2 = "";
    private String cvv2 = "";
    private String expYear = "";
    private String expMonth = "";
    /**
     * Used with ordinal 125, while ordinal 13 sends expYear and expMonth separately.
     */
    private String expDate;
    private String startDate = "";
    private String termLength = "";
    private String transactionCount = "";
    private String termType = "";
    /**
     * A single space " " here means "no second password": case 120 sends " " when this is null or
     * empty, and sendTransaction case 33 tests for " " to choose the request without a password.
     */
    private String secondPin;
    private String contactName = "";
    private String amount = "";
    private String mobileNo = "";
    /**
     * Shown grouped by "-" in the header for ordinals 107 and 109; sendTransaction strips the "-"
     * separators before login.
     */
    private String myAccount;
    /**
     * In sendTransaction case 33, an empty ticket selects the false flag on the transfer request,
     * though the ticket is passed either way.
     */
    private String ticket;
    private String paymentId;
    private String payId;
    private String reason;
    private String billId;
    /**
     * Filled by buildList from the bill-type row and forwarded in the case 20 bundle, so buildList
     * must run before the confirm click.
     */
    private String billName;

    /**
     * Disabled at the start of every confirm click to block a second submission; only
     * enableConfirmButton or a new onCreateView turns it back on.
     */
    private Button confirmButton;

    /**
     * The ordinal of this value selects every branch in this class, so the case numbers depend on
     * the declaration order of CommandCode.
     */
    private CommandCode commandType;
    private SecurePreferences settings;
    private RequestSender commandSender;
    /**
     * Selects which descriptions index goes into FacilityPayRequest in confirm case 72.
     */
    private boolean otherFacility;

    private DialogHelper networkMonitor;
    /**
     * Refreshed from the "Internet" preference on each confirm click, because the SMS fallback
     * dialog can change that preference between clicks.
     */
    private boolean internetEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_confirm, container, false);

        // Helpers are created each time the view is created, so they are bound to the current
        // context and activity.
        settings = new SecurePreferences(getContext());
        networkMonitor = new DialogHelper(getContext());
        commandSender = new RequestSender(getActivity());

        if ((getArguments() != null) && !getArguments().isEmpty()) {

            topTitle = getArguments().getString("top_title");
            titles = getArguments().getStringArrayList("title");
            descriptions = getArguments().getStringArrayList("desc");
            secondPin = getArguments().getString("secondPin");
            myAccount = getArguments().getString("my_account");
            ticket = getArguments().getString("ticket");
            billId = getArguments().getString("billId");
            paymentId = getArguments().getString("paymentId");
            payId = getArguments().getString("payId");
            reason = getArguments().getString("reason");
            // Enum.valueOf throws IllegalArgumentException for a string that is not a constant
            // name, and NullPointerException for a null one, so "command" must hold an exact
            // CommandCode name.
            commandType = CommandCode.valueOf(getArguments().getString("command"));

            // the cases below are CommandCode ordinals
            switch (commandType.ordinal()) {
                // Only the ordinals listed below read extra arguments; every other command keeps
                // the field defaults.
                case 20:
                    beforeLogin = getArguments().getBoolean("before_login");
                    break;
                case 72:
                    otherFacility = getArguments().getBoolean("otherFacility");
                    break;
                case 37:
                    startDate = getArguments().getString("startDate");
                    termLength = getArguments().getString("termLength");
                    transactionCount = getArguments().getString("transactionCount");
                    termType = getArguments().getString("termType");
                    break;
                // Ordinals 109 and 107 read the same three keys and differ only in the beforeLogin
                // value they force.
                case 109:
                    contactName = getArguments().getString("contact_name");
                    amount = getArguments().getString("amount");
                    mobileNo = getArguments().getString("mobile_no");
                    beforeLogin = true;
                    break;
                case 107:
                    contactName = getArguments().getString("contact_name");
                    amount = getArguments().getString("amount");
                    mobileNo = getArguments().getString("mobile_no");
                    beforeLogin = false;
                    break;
                case 125:
                    pin2 = getArguments().getString("pin2");
                    cvv2 = getArguments().getString("cvv2");
                    expDate = getArguments().getString("expDate");
                    break;
                case 13:
                    pin2 = getArguments().getString("pin2");
                    cvv2 = getArguments().getString("cvv2");
                    expYear = getArguments().getString("expYear");
                    expMonth = getArguments().getString("expMonth");
                    break;
            }

        }

        // Uses the before-login action bar only for these two commands when beforeLogin is set;
        // all other cases update the home toolbar. The instanceof checks leave the title unchanged
        // if the host activity is of another type.
        if ((commandType.equals(CommandCode.CARD_PAY_BILL) ||
                commandType.equals(CommandCode.TOPUP_MOBILE_PUBLIC)) && beforeLogin) {
            if (getActivity() instanceof BeforeLoginActivity)
                ((BeforeLoginActivity) getActivity()).updateActionBar("ConfirmFragment", topTitle);
        } else {
            if (getActivity() instanceof HomeActivity)
                ((HomeActivity) getActivity()).updateToolbarForFragment("ConfirmFragment", topTitle);
        }

        TextView textView_top = rootView.findViewById(R.id.textView_fragment_confirm_top);

        // Chooses the header text. Most listed ordinals show descriptions.get(0) as it is.
        // Ordinals 87 and 20 strip dashes, so "1234-5678" becomes "12345678". Ordinal 13 regroups
        // the value with "-" every 4 characters. Ordinals 107 and 109 show myAccount instead of a
        // description.
        switch (commandType.ordinal()) {
            case 33:
            case 34:
            case 37:
            case 38:
            case 39:
            case 40:
            case 72:
            case 119:
            case 120:
            case 121:
            case 123:
            case 124:
            case 125:
                textView_top.setText(descriptions.get(0));
                break;
            case 87:
                textView_top.setText(descriptions.get(0).replaceAll("-", ""));
                break;
            case 13:
                textView_top.setText(StringUtil.insertSeparator(descriptions.get(0), "-", 4, 0));
                break;
            case 20:
                textView_top.setText(descriptions.get(0).replaceAll("-", ""));
                break;
            case 107:
            case 109:
                textView_top.setText(StringUtil.insertSeparator(myAccount, "-", 4, 0));
                break;
        }

        // Must run before the adapter is created so that the adapter's first layout already has
        // the rows.
        buildList();

        final ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_confirm);

        // Rows are display-only; nothing on this screen is selectable.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        final ResultListAdapter customAdapter = new ResultListAdapter(getContext(), listModels);

        listView.setAdapter(customAdapter);

        confirmButton = (Button) rootView.findViewById(R.id.button_fragment_confirm_yes);
        // Re-enabled whenever the view is recreated, for example when returning from the back
        // stack after the last click disabled it.
        confirmButton.setEnabled(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled first, before any branch, so a second tap cannot send the same request
                // twice while this one is in flight.
                confirmButton.setEnabled(false);

                internetEnabled = settings.getBoolean("Internet");

                switch (commandType.ordinal()) {
                    // In internet mode, sends at once when the network is up or the device is a
                    // tablet; on an offline phone it offers to switch to SMS. In SMS mode it goes
                    // through the SMS permission check, but only on phones.
                    case 13:
                        if (internetEnabled) {
                            if (!networkMonitor.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                                    sweetAlertDialog.setTitleText("");
                                    sweetAlertDialog.setContentText(getString(R.string.internet_off_use_sms));
                                    sweetAlertDialog.setConfirmText(getString(R.string.yes));
                                    sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            // fall back to SMS mode
                                            settings.putBoolean("Internet", false);
                                            // After the preference flips,
                                            // checkAndRequestPermissions sends the transaction
                                            // only once SEND_SMS and READ_PHONE_STATE are both
                                            // granted.
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            checkAndRequestPermissions();
                                            dialog.dismiss();
                                        }
                                    });
                                    sweetAlertDialog.setCancelText(getString(R.string.no));
                                    sweetAlertDialog.setCancelClickListener(new MessageDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    sweetAlertDialog.show();
                                }
                            } else sendTransaction();
                        } else if (!getResources().getBoolean(R.bool.tablet)) checkAndRequestPermissions();
                        break;
                    case 120:
                        // A missing second password is sent as a single space " " rather than as
                        // null or empty; everything else matches the other branch.
                        if (secondPin != null && !secondPin.isEmpty()) {

                            // descriptions.get(1) is passed before descriptions.get(0), and the
                            // amount at index 3 has its "," separators removed by
                            // StringUtil.removeSeparator before it is sent.
                            PayMobileBillRequest payMobileBillCommand = new PayMobileBillRequest(descriptions.get(1), descriptions.get(0), billId, paymentId, secondPin, descriptions.get(2), StringUtil.removeSeparator(descriptions.get(3), ","));

                            String command = payMobileBillCommand.buildRequest(getActivity());

                            // Sends straight away without checking the "Internet" preference or
                            // connectivity.
                            commandSender.sendCommand(command, null);

                        } else {

                            PayMobileBillRequest payMobileBillCommand = new PayMobileBillRequest(descriptions.get(1), descriptions.get(0), billId, paymentId, " ", descriptions.get(2), StringUtil.removeSeparator(descriptions.get(3), ","));

                            String command = payMobileBillCommand.buildRequest(getActivity());

                            commandSender.sendCommand(command, null);

                        }

                        break;
                    // Hands the bill fields to CardPinFragment in the home container; the action
                    // string is commandType.name(), so the PIN screen knows which command to
                    // finish.
                    case 121: {
                        Bundle mobileBillBundle = new Bundle();

                        mobileBillBundle.putString("my_account", descriptions.get(0));
                        mobileBillBundle.putString("action", commandType.name());

                        topTitle = getString(R.string.pay_mobile_bill_with_card);

                        mobileBillBundle.putString("top_title", topTitle);
                        mobileBillBundle.putString("billId", billId);
                        mobileBillBundle.putString("paymentId", paymentId);
                        mobileBillBundle.putString("mobileNumber", descriptions.get(1));
                        // The amount is forwarded as descriptions.get(3) without removing
                        // separators, unlike case 120.
                        mobileBillBundle.putString("amount", descriptions.get(3));
                        mobileBillBundle.putString("billType", descriptions.get(2));

                        CardPinFragment mobileBillPinFragment = new CardPinFragment();
                        mobileBillPinFragment.setArguments(mobileBillBundle);

                        androidx.fragment.app.FragmentTransaction mobileBillTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Added to the back stack so that back from the PIN screen returns to this
                        // confirmation.
                        mobileBillTransaction.addToBackStack(null);
                        mobileBillTransaction.replace(R.id.frameLayout_activity_home_frame, mobileBillPinFragment, "CardPinFragment");
                        mobileBillTransaction.commit();

                        break;
                    }
                    // Same bundle as case 121, but the fragment replaces the content of the
                    // before-login container instead of the home one.
                    case 123: {
                        Bundle publicMobileBillBundle = new Bundle();

                        publicMobileBillBundle.putString("my_account", descriptions.get(0));
                        publicMobileBillBundle.putString("action", commandType.name());

                        topTitle = getString(R.string.pay_mobile_bill_with_card);

                        publicMobileBillBundle.putString("top_title", topTitle);
                        publicMobileBillBundle.putString("billId", billId);
                        publicMobileBillBundle.putString("paymentId", paymentId);
                        publicMobileBillBundle.putString("mobileNumber", descriptions.get(1));
                        publicMobileBillBundle.putString("amount", descriptions.get(3));
                        publicMobileBillBundle.putString("billType", descriptions.get(2));

                        CardPinFragment publicMobileBillPinFragment = new CardPinFragment();
                        publicMobileBillPinFragment.setArguments(publicMobileBillBundle);

                        androidx.fragment.app.FragmentTransaction publicMobileBillTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        publicMobileBillTransaction.addToBackStack(null);
                        publicMobileBillTransaction.replace(R.id.frameLayout_activity_before_login_frame, publicMobileBillPinFragment, "CardPinFragment");
                        publicMobileBillTransaction.commit();

                        break;
                    }
                    // Same connectivity handling as case 13, except that the offline dialog only
                    // offers a close button and does not switch to SMS.
                    case 107:
                        topTitle = getString(R.string.topup_mobile);
                        if (internetEnabled) {
                            if (!networkMonitor.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                    sweetAlertDialog.setTitleText("");
                                    sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog.show();
                                }
                            } else sendTransaction();
                        } else if (!getResources().getBoolean(R.bool.tablet)) checkAndRequestPermissions();
                        break;
                    case 109:
                        topTitle = getString(R.string.card_topup);
                        if (internetEnabled) {
                            if (!networkMonitor.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                    sweetAlertDialog.setTitleText("");
                                    sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog.show();
                                }
                            } else sendTransaction();
                        } else if (!getResources().getBoolean(R.bool.tablet)) checkAndRequestPermissions();
                        break;
                    case 72:
                        // With otherFacility, descriptions.get(3) is the third argument and
                        // descriptions.get(2) the last; without it, descriptions.get(2) moves to
                        // third place and the last argument is "".
                        if (otherFacility) {

                            FacilityPayRequest facilitiesPayCommand = new FacilityPayRequest(descriptions.get(1), descriptions.get(0), descriptions.get(3), otherFacility, descriptions.get(2));

                            String facilityPayCommand = facilitiesPayCommand.buildRequest(getContext());

                            commandSender.sendCommand(facilityPayCommand, null);

                        } else {

                            FacilityPayRequest facilitiesPayCommand = new FacilityPayRequest(descriptions.get(1), descriptions.get(0), descriptions.get(2), otherFacility, "");

                            String facilityPayCommand = facilitiesPayCommand.buildRequest(getContext());

                            commandSender.sendCommand(facilityPayCommand, null);

                        }

                        break;
                    // Sent directly: the source at index 0 loses its dashes, indexes 3, 4, 5 and 1
                    // follow, and secondPin comes last, with no connectivity check.
                    case 87:
                        PayBillRequest depositPayBillCommand = new PayBillRequest(descriptions.get(0).replaceAll("-", ""), descriptions.get(3), descriptions.get(4), descriptions.get(5), descriptions.get(1), secondPin);

                        String command = depositPayBillCommand.buildRequest(getContext());

                        commandSender.sendCommand(command, null);

                        break;
                    // Forwards the bill to CardPinFragment; billName was set by buildList, and
                    // beforeLogin decides which activity container is replaced.
                    case 20:
                        Bundle bundle = new Bundle();

                        bundle.putString("my_account", descriptions.get(0));
                        bundle.putString("action", commandType.name());

                        topTitle = getString(R.string.pay_bill);

                        bundle.putString("top_title", topTitle);
                        bundle.putString("bill_type", descriptions.get(1));
                        bundle.putString("billName", billName);
                        bundle.putString("bill_id", descriptions.get(3));
                        bundle.putString("payment_id", descriptions.get(4));
                        bundle.putString("amount", descriptions.get(5));
                        bundle.putBoolean("before_login", beforeLogin);

                        CardPinFragment cardPinFragment = new CardPinFragment();
                        cardPinFragment.setArguments(bundle);
                        if (beforeLogin) {
                            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_before_login_frame, cardPinFragment, "CardPinFragment");
                            transaction.commit();
                        } else {
                            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment");
                            transaction.commit();
                        }

                        break;
                    // The destination at index 1 is sent without dashes; ticket, reason and payId
                    // come from the arguments read in onCreateView.
                    case 119:

                        DepositSatnaTransferRequest satnaTransferCommand = new DepositSatnaTransferRequest(descriptions.get(0), descriptions.get(1).replaceAll("-", ""), descriptions.get(3), secondPin, ticket, descriptions.get(2), descriptions.get(2), descriptions.get(4), reason, payId);

                        String satnaCommand = satnaTransferCommand.buildRequest(getContext());

                        commandSender.sendCommand(satnaCommand, null);

                        break;
                    // Here the destination at index 1 has its "-" separators removed through
                    // StringUtil.removeSeparator rather than replaceAll.
                    case 39:

                        DepositPayaRequest depositPayaTransferCommand = new DepositPayaRequest(getContext(), descriptions.get(0), descriptions.get(3), StringUtil.removeSeparator(descriptions.get(1), "-"), descriptions.get(2), descriptions.get(4), secondPin, reason, payId, ticket);

                        String payaCommand = depositPayaTransferCommand.buildRequest(getContext());

                        commandSender.sendCommand(payaCommand, null);

                        break;
                    case 125:

                        // Fully qualified because the imported
                        // app.transfer.request.DepositTransferRequest has the same simple name;
                        // this one uses the card fields read for ordinal 125.
                        app.card.request.DepositTransferRequest transferToDepositCommand = new app.card.request.DepositTransferRequest(descriptions.get(0), pin2, cvv2, expDate, descriptions.get(1), descriptions.get(2), descriptions.get(3));

                        String command2 = transferToDepositCommand.buildRequest(getActivity());

                        commandSender.sendCommand(command2, null);

                        break;
                    // Passes the whole title and description lists on to CardPinFragment, and
                    // always uses the before-login container.
                    case 124:
                        Bundle bundle1 = new Bundle();

                        bundle1.putString("my_account", descriptions.get(0));
                        bundle1.putString("action", commandType.name());

                        topTitle = getString(R.string.transfer_from_card_to_deposit);

                        bundle1.putString("top_title", topTitle);

                        bundle1.putStringArrayList("title", titles);
                        bundle1.putStringArrayList("desc", descriptions);

                        CardPinFragment cardPinFragment1 = new CardPinFragment();
                        cardPinFragment1.setArguments(bundle1);

                        androidx.fragment.app.FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction1.addToBackStack(null);
                        transaction1.replace(R.id.frameLayout_activity_before_login_frame, cardPinFragment1, "CardPinFragment");
                        transaction1.commit();

                        break;
                    // Only sends in internet mode; in SMS mode this click does nothing.
                    case 37:
                        if (internetEnabled) sendTransaction();
                        break;
                    // Same connectivity handling as case 107, but sendTransaction builds a deposit
                    // transfer.
                    case 33:
                        if (internetEnabled) {
                            if (!networkMonitor.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                    sweetAlertDialog.setTitleText("");
                                    sweetAlertDialog.setContentText(getString(R.string.internet_off));
                                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog.show();
                                }
                            } else sendTransaction();
                        } else if (!getResources().getBoolean(R.bool.tablet)) checkAndRequestPermissions();
                        break;
                }
            }
        });

        // Cancel simply pops this fragment through the activity's back handling and sends nothing.
        Button button_no = (Button) rootView.findViewById(R.id.button_fragment_confirm_no);

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Rebuilds listModels from index 1 upward, because index 0 of descriptions is the header. A
     * row's text is formatted according to which localized title it matches, so descriptions must
     * be at least as long as titles.
     */
    private void buildList() {

        listModels.clear();

        for (int i = 1; i < titles.size(); i++) {

            ResultItem listModel = new ResultItem();

            listModel.setTitle(titles.get(i));

            // Bill-type codes are turned into names, except for the three mobile-bill commands,
            // where the description is shown as it is.
            if (titles.get(i).equals(getString(R.string.title_bill_type)) && commandType != CommandCode.GET_MOBILE_BILL && commandType != CommandCode.GET_MOBILE_BILL_WITH_CARD && commandType != CommandCode.PUBLIC_PAY_MOBILE_BILL_WITH_CARD) {

                final String selectedBill = descriptions.get(i);

                final int resId;

                // Integer.parseInt throws NumberFormatException if the description is not numeric.
                // Codes 9, 19 and 29 share one label, and any unlisted code maps to
                // R.string.unknown.
                switch (Integer.parseInt(selectedBill)) {
                    case 1:
                        resId = R.string.bill1;
                        break;
                    case 2:
                        resId = R.string.bill2;
                        break;
                    case 3:
                        resId = R.string.bill3;
                        break;
                    case 4:
                        resId = R.string.bill4;
                        break;
                    case 5:
                        resId = R.string.bill5;
                        break;
                    case 6:
                        resId = R.string.bill6;
                        break;
                    case 9:
                    case 19:
                    case 29:
                        resId = R.string.bill7;
                        break;
                    default:
                        resId = R.string.unknown;
                }

                // Kept in a field so that confirm case 20 can forward the display name in its
                // bundle.
                billName = getString(resId);

                listModel.setDesc(getString(resId));

            } else  if (titles.get(i).equals(getString(R.string.title_amount))) {

                // Groups the amount with "," every 3 characters through
                // StringUtil.insertSeparator, then appends a space and the currency string.
                listModel.setDesc(StringUtil.insertSeparator(descriptions.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));

            } else if (titles.get(i).equals(getString(R.string.title_dst_card_no))) {

                listModel.setDesc(StringUtil.insertSeparator(descriptions.get(i), "-", 4, 0));

            } else listModel.setDesc(descriptions.get(i));

            // The id equals the index into titles and descriptions, so ids start at 1.
            listModel.setId(i);

            listModels.add(listModel);
        }
    }

    /**
     * From API 23 on, requests both SMS permissions when either one is missing and continues in
     * onRequestPermissionsResult. If both are held, or on older releases where permissions are
     * granted at install, it calls sendTransaction directly.
     */
    private void checkAndRequestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                // The fragment's own requestPermissions is used so the result comes back to this
                // fragment's onRequestPermissionsResult with code 102.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);

            } else {

                sendTransaction();
            }

        } else {

            sendTransaction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 102) {

            // The length check covers an interrupted request, which reports empty arrays. On
            // success it calls checkAndRequestPermissions again, which re-checks both permissions
            // and then sends.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                checkAndRequestPermissions();
            } else {

                // Any denial shows the helper's permission error dialog, and nothing is sent.
                networkMonitor.showFingerprintPermissionError();
            }
        }
    }

    /**
     * Does the actual send for ordinals 13, 33 and 37 and opens the PIN screen for 109 and 107;
     * any other ordinal does nothing. It is reached from the confirm handler or, after permissions
     * are granted, from checkAndRequestPermissions.
     */
    private void sendTransaction() {

        switch (commandType.ordinal()) {
            case 13:

                CardTransferRequest cardTransferCommand = new CardTransferRequest(descriptions.get(0), pin2, cvv2, expYear, expMonth, descriptions.get(3), descriptions.get(1), descriptions.get(2), getActivity());

                String transferCommand = cardTransferCommand.buildRequest(getContext());

                commandSender.sendCommand(transferCommand, null);

                break;
            case 33:

                String sourceDescription, destinationDescription;

                sourceDescription = "";
                destinationDescription = "";

                // SugarRecord.last returns the most recently stored DepositTransferDescription, or
                // null when none are stored, in which case both texts stay "".
                final DepositTransferDescription transferDescription = SugarRecord.last(DepositTransferDescription.class);

                if (transferDescription != null) {
                    sourceDescription = transferDescription.sourceDescription;
                    destinationDescription = transferDescription.destinationDescription;
                }

                // A null or empty text becomes a single space, so the request never gets an empty
                // description; destinationDescription below follows the same rule.
                if (sourceDescription != null) {
                    if (sourceDescription.equals("")) sourceDescription = " ";
                } else sourceDescription = " ";

                if (destinationDescription != null) {
                    if (destinationDescription.equals(""))
                        destinationDescription = " ";
                } else destinationDescription = " ";

                // A second password of exactly " " means none was given, so the plain
                // DepositTransferRequest is used; any other value picks
                // DepositTransferWithPassword.
                if (secondPin.equals(" ")) {

                    DepositTransferRequest depositBalanceCommand;

                    // The boolean argument is true only when a ticket is present; both branches
                    // differ in nothing else.
                    if (!ticket.isEmpty()) {

                        depositBalanceCommand = new DepositTransferRequest(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2), sourceDescription, destinationDescription, true, ticket);
                    } else {

                        depositBalanceCommand = new DepositTransferRequest(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2), sourceDescription, destinationDescription, false, ticket);
                    }

                    String depositTransferCommand = depositBalanceCommand.buildRequest(getContext());

                    commandSender.sendCommand(depositTransferCommand, null);
                } else {

                    DepositTransferWithPassword depositTransferWithPasswordCommand;

                    if (!ticket.isEmpty()) {

                        depositTransferWithPasswordCommand = new DepositTransferWithPassword(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2), sourceDescription, destinationDescription, true, secondPin, ticket);
                    } else {

                        depositTransferWithPasswordCommand = new DepositTransferWithPassword(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2), sourceDescription, destinationDescription, false, secondPin, ticket);
                    }

                    String depopsitTransferCommand = depositTransferWithPasswordCommand.buildRequest(getContext());

                    commandSender.sendCommand(depopsitTransferCommand, null);
                }

                break;
            case 109:
            case 107:
                Bundle intentBundle = new Bundle();

                // Before login, the account's "-" separators are removed; this also rewrites the
                // field itself.
                if (beforeLogin) myAccount = StringUtil.removeSeparator(myAccount, "-");

                intentBundle.putString("my_account", myAccount);

                // The action tells CardPinFragment which top-up command to send:
                // TOPUP_MOBILE_PUBLIC before login, TOPUP_MOBILE after.
                if (beforeLogin) intentBundle.putString("action", CommandCode.TOPUP_MOBILE_PUBLIC.name());
                else intentBundle.putString("action", CommandCode.TOPUP_MOBILE.name());

                intentBundle.putString("top_title", getString(R.string.card_topup));
                // The operator is taken from descriptions.get(2), while amount and mobileNo come
                // from the arguments read in onCreateView.
                intentBundle.putString("operator", descriptions.get(2));
                intentBundle.putString("amount", amount);
                intentBundle.putString("mobile_no", mobileNo);
                intentBundle.putString("paymentServiceId", null);
                intentBundle.putBoolean("before_login", beforeLogin);
                intentBundle.putString("contact_name", contactName.isEmpty() ? "" : contactName);

                CardPinFragment cardPinFragment1 = new CardPinFragment();
                cardPinFragment1.setArguments(intentBundle);
                // The container must match the activity that hosts this fragment: the before-login
                // frame or the home frame.
                if (beforeLogin) {
                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardPinFragment1, "CardPinFragment");
                    transaction.commit();
                } else {
                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, cardPinFragment1, "CardPinFragment");
                    transaction.commit();
                }

                break;
            case 37:

                // Uses the schedule fields read for ordinal 37 in onCreateView together with
                // secondPin.
                ContinuousDepositTransfer depositTransferContinuouslyCommand = new ContinuousDepositTransfer(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2), startDate, termLength, transactionCount, termType, secondPin);

                String depTransferCTN = depositTransferContinuouslyCommand.buildRequest(getContext());

                commandSender.sendCommand(depTransferCTN, null);

                break;
        }
    }

    /**
     * Lets the host see which command this screen is confirming.
     */
    public CommandCode currentCommand(){
        return commandType;
    }

    /**
     * The only way besides recreating the view to undo the disable done on each confirm click; it
     * relies on onCreateView having assigned confirmButton.
     */
    public void enableConfirmButton(){
        confirmButton.setEnabled(true);
    }
}
