/*
 * Shows the user's saved deposits as a searchable single-choice list and, when one is picked,
 * either sends a request for that deposit or opens the next screen, depending on the action code
 * in the fragment arguments. onCreateView loads three parallel lists (deposit number, deposit
 * type, owner type) from SecurePreferences, sets the toolbar title and fills the list through
 * filterDeposits, which the search box calls again after every edit. A row click stores the
 * deposit number in account and dispatches on actionCode. Some actions send a request at once,
 * balance and history go through sendRequest with an SMS-permission path when the internet flag is
 * off, and the service-name requests carry command codes that openNextPage branches on. The static
 * instance fields and balanceRequestState are shared with outside callers, and updateBalance
 * redraws the list with one row's balance.
 */
package app.deposit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.account.form.TransferFragment;
import app.bank.request.CommandCode;
import app.bank.request.ListServiceNameRequest;
import app.banking.ui.AccountAdapter;
import app.banking.ui.ActionMarker;
import app.banking.ui.BillMarker;
import app.banking.ui.DialogHelper;
import app.banking.ui.InfoItem;
import app.banking.ui.SecurePreferences;
import app.banking.ui.ServiceRecord;
import app.cheque.SayadChequeFragment;
import app.cheque.request.ChequeBookRequest;
import app.cheque.request.DepositedChequesRequest;
import app.ui.alert.MessageDialog;
import app.facilities.FacilitiesPayFragment;
import app.facility.FacilityListRequest;
import app.net.RequestSender;
import app.transfer.request.DepositBalanceRequest;
import app.transfer.request.DepositDetailsRequest;
import app.transfer.request.DepositTransactionHistoryRequest;
import app.transfer.request.PayaStatement;
import app.transfer.request.TransferDetail;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Acts as both an ActionMarker and a BillMarker, and publishes itself through the static fields
 * instance and tabletInstance so that code outside the fragment can call back into it.
 */
public class DepositListFragment extends BaseFragment implements ActionMarker,BillMarker {
    /**
     * Deposit number of the last clicked row. It starts empty, so sendRequest and openNextPage
     * only carry a real deposit after a row has been clicked.
     */
    private String account = "" ;
    private ListView listView ;
    /**
     * Rows shown by the adapter, rebuilt by filterDeposits and updateBalance. A click position
     * indexes into this list, so it always matches what is on screen rather than the full deposit
     * list.
     */
    private final ArrayList<InfoItem> listModels = new ArrayList<>();
    private TextView noListText;
    private EditText searchEdit;
    /**
     * The three lists are read as parallel arrays: index i of the number, type and owner-type
     * lists describes the same deposit, so they must have equal length and order.
     */
    private  ArrayList<String> depositNos = new ArrayList<>();
    private  ArrayList<String> depositTypes = new ArrayList<>();
    private ArrayList<String> depositOwnerTypes=new ArrayList<>();
    /**
     * Parsed from the "action" argument. It decides the title, whether the date fields show, which
     * deposits pass the filter, the adapter flag and what a row click does.
     */
    private CommandCode actionCode ;
    /**
     * Filtered counterparts of the three lists, kept parallel by adding to all three together.
     * When no filtering applies they reference the loaded lists directly rather than copies.
     */
    private ArrayList<String> filteredDepositNos;
    private ArrayList<String> filteredOwnerTypes;
    private ArrayList<String> filteredDepositTypes;
    /**
     * Refreshed from the "Internet" preference on each click. It chooses between sending a request
     * directly and taking the SMS-permission path.
     */
    private boolean internetAvailable = false;
    /**
     * Static handles set to the most recently created view of this fragment in onCreateView.
     */
    public static ActionMarker instance;
    public static BillMarker tabletInstance;
    // 1 once a balance request has been sent, -1 otherwise
    public static int balanceRequestState = -1;
    /**
     * Created anew on every row click. openNextPage and sendRequest use it, so both expect a click
     * to have happened first.
     */
    private RequestSender requestSender;
    private TextView startDateText;
    private TextView endDateText;
    private DialogHelper networkHelper;
    /**
     * Read from the arguments only when the action is FACILITIES_PAY. It switches both the title
     * and the click behaviour for that action and stays false for every other action.
     */
    private boolean otherFacility = false;
    private SecurePreferences prefs;
    /**
     * Orientation at view creation. onConfigurationChanged compares against it and never updates
     * it, so each later change is judged against the orientation the screen was created in.
     */
    private int orientation ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the shared balance state so that a new list starts with no balance request
        // pending.
        balanceRequestState = -1 ;
        instance = this;
        tabletInstance=this;
        View view = inflater.inflate(R.layout.fragment_deposit_list,container,false);
        orientation = getResources().getConfiguration().orientation ;
        // The same prefs object is reused later for the login flag, the national code, the mobile
        // number and the internet flag.
        prefs = new SecurePreferences(getContext());
        networkHelper=new DialogHelper(getContext());
        String titleText ;
        // For a logged-in user the list keys are prefixed with the national code string read from
        // prefs: a code value N gives keys such as N + "Deposit_No_List". Without login, the
        // unprefixed keys are read.
        if (prefs.getBoolean("isUserLogin")) {

            depositNos = prefs.getEncryptedStringList(prefs.getEncryptedString( "NationalCode") + "Deposit_No_List");
            depositTypes = prefs.getEncryptedStringList(prefs.getEncryptedString( "NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = prefs.getEncryptedStringList(prefs.getEncryptedString( "NationalCode") + "Deposit_Owner_Type_List");
        }else{
            depositNos = prefs.getEncryptedStringList("Deposit_No_List");
            depositTypes =prefs.getEncryptedStringList("Deposit_Type_List");
            depositOwnerTypes = prefs.getEncryptedStringList("Deposit_Owner_Type_List");
        }



        // The arguments must contain an "action" equal to a CommandCode constant name.
        // Enum.valueOf throws on an unknown name, and if no arguments are given actionCode stays
        // null when the switch below runs.
        if(getArguments()!=null&&!getArguments().isEmpty()) {
            actionCode = CommandCode.valueOf(getArguments().getString("action"));
            // Only the facilities-payment flow distinguishes paying someone else's facility, so
            // the flag is read only for that code.
            if(actionCode.equals(CommandCode.FACILITIES_PAY)){
                otherFacility = getArguments().getBoolean("otherFacility");
            }
        }

        // Each known action gets its own label joined to the "select deposit" label with " - ".
        // Any other code falls to the default and gets the bare "select deposit" label.
        switch (actionCode) {
            case PAY_BILL_WITH_DEPOSIT:
                titleText = getString(R.string.pay_bill) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_TRANSFER:
                titleText = getString(R.string.deposit_transfer) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_PAYA:
                titleText = getString(R.string.paya_transfer) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_BATCH_PAYA:
                titleText = getString(R.string.batch_paya_transfer) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_BATCH_TRANSFER:
                titleText = getString(R.string.deposit_batch_transfer) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_PAYA_CONTINUOUSLY:
                titleText = getString(R.string.paya_transfer_continuously) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
                titleText=getString(R.string.deposit_transfer_continuously) + " - " + getString(R.string.select_deposit);
                break;
            case CANCEL_PAYA:
                titleText = getString(R.string.cancel_paya) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_DETAILS:
                titleText = getString(R.string.deposit_detaile) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_BALANCE:
                titleText = getString(R.string.deposit_balance) + " - " + getString(R.string.select_deposit);
                break;
            case CHEQUE_SAYAD:
                titleText = getString(R.string.sayad_system) + " - " + getString(R.string.select_deposit);
                break;
            case ACCOUNT_CHEQUE_BOOK:
                titleText = getString(R.string.cheque_status_report) + " - " + getString(R.string.select_deposit);
                break;
            case DEPOSIT_SATNA_TRANSFER_WRAPPER:
                titleText = getString(R.string.satna_transfer) + " - " + getString(R.string.select_deposit);
                break;
            case CHEQUE_RQUEST:
                titleText = getString(R.string.submit_cheque) + " - " + getString(R.string.select_deposit);
                break;

            case PAY_DEBIT_CREDIT_FILE:
                titleText = getString(R.string.pay_debit_credit_file) + " - " + getString(R.string.select_deposit);
                break;
            case PAY_OTHER_DEBIT_CREDIT_FILE:
                titleText = getString(R.string.pay_other_debit_credit_file) + " - " + getString(R.string.select_deposit);
                break;
            case PAYA_STATEMENT:
                titleText = getString(R.string.paya_statement) + " - " + getString(R.string.select_deposit);
                break;

            case DEPOSITED_CHEQUES:
                titleText = getString(R.string.deposited_cheque) + " - " + getString(R.string.select_deposit);
                break;

            case DEPOSIT_TRANSACTION_HISTORY:
                titleText = getString(R.string.deposit_statement) + " - " + getString(R.string.select_deposit);
                break;
            case GET_MOBILE_BILL:

                titleText = getString(R.string.pay_mobile_bill) + " - " + getString(R.string.select_deposit);
                break;

            case FACILITIES_PAY:

                // For example, with otherFacility true the title becomes the other-facility label
                // + " - " + the select-deposit label.
                if(otherFacility) {
                    titleText = getString(R.string.facilities_other_pay) + " - " + getString(R.string.select_deposit);
                } else {
                    titleText = getString(R.string.facilities_pay) + " - " + getString(R.string.select_deposit);
                }
                break;


            default:
                titleText = getString(R.string.select_deposit);
                break;
        }
        // Tablets show the full composed title. Phones in HomeActivity get only the select-deposit
        // label, and other host activities leave the toolbar untouched.
        if(getResources().getBoolean(R.bool.tablet) && getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).updateToolbarForFragment("DepositListFragment",titleText);

        }else if(getActivity() instanceof HomeActivity){
        ((HomeActivity)getActivity()).updateToolbarForFragment("DepositListFragment",getString(R.string.select_deposit));
        }
        // Start and end date pickers are only relevant to the transaction history request. Their
        // text is read both by the range check on click and by sendRequest.
        LinearLayout startDateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_deposit_list_start_date);
        startDateText = (TextView) view.findViewById(R.id.textView_deposit_list_start_date);
        LinearLayout endDateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_deposit_list_end_date);
        endDateText = (TextView) view.findViewById(R.id.textView_deposit_list_end_date);

        // Only DEPOSIT_TRANSACTION_HISTORY shows the date pickers. Every other action hides them
        // with GONE, so they take no layout space.
        switch (actionCode){

            case DEPOSIT_TRANSACTION_HISTORY:
                startDateLayout.setVisibility(View.VISIBLE);
                endDateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                startDateLayout.setVisibility(View.GONE);
                endDateLayout.setVisibility(View.GONE);
                break;
        }

        // The picker writes the chosen date back into the tapped TextView. That TextView's text is
        // the only place the date is kept.
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkHelper.showDueDatePicker(startDateText,false);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkHelper.showDueDatePicker(endDateText,false);
            }
        });

        noListText = (TextView) view.findViewById(R.id.textView_fragment_deposit_list_no_list);
        listView  = (ListView) view.findViewById(R.id.listView_fragment_deposit_list);
        // Single choice mode lets the adapter mark one selected row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A null key means no search: all deposits show, except that the cheque actions keep only
        // deposits of the current-account type.
        filterDeposits(null);


        // A click first records the clicked deposit, then dispatches on actionCode.
        // PAY_DEBIT_CREDIT_FILE, PAY_OTHER_DEBIT_CREDIT_FILE and any other code without a case
        // below only update account and send nothing.
        listView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle;
                ListServiceNameRequest listCommand;
                String commandSend;
                final RequestSender manager ;

                bundle = new Bundle();
                // The sender is replaced on every click and stored in the field, so later calls
                // from openNextPage and sendRequest use the one made for the most recent click.
                requestSender=new RequestSender(getContext());
                internetAvailable = prefs.getBoolean("Internet");
                // The row title holds the deposit number, so account is the deposit number of the
                // clicked row in the currently filtered list.
                account =listModels.get(position).getTitle();
                switch (actionCode) {
                    case CHEQUE_RQUEST:
                        // Passing true here, unlike the false used for ACCOUNT_CHEQUE_BOOK, is
                        // what separates a cheque-book request from a cheque-book status report on
                        // the same request class.
                        ChequeBookRequest chequeBookListCommand = new ChequeBookRequest(account,true);
                        String chequeList = chequeBookListCommand.buildRequest(getContext());
                        requestSender.sendCommand(chequeList,null);

                        break ;

                    case DEPOSIT_TRANSACTION_HISTORY:

                        // If the date range fails validation, nothing further happens on this
                        // click. Whatever feedback validateDateRange gives is its own.
                        if(networkHelper.validateDateRange(startDateText.getText().toString(),endDateText.getText().toString())) {


                            // Decision tree: with the internet flag on, the request is sent when a
                            // network is available or the device is a tablet, and phones without a
                            // network get an internet-off dialog instead. With the flag off,
                            // phones go through the SMS-permission path and tablets do nothing.
                            if (internetAvailable) {
                                if (networkHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                                    sendRequest();
                                } else {
                                    if (!getResources().getBoolean(R.bool.tablet)) {
                                        // The integer 3 is passed to MessageDialog as its dialog
                                        // type. The same value is used for the CHEQUE_SAYAD
                                        // confirmation below.
                                        MessageDialog sweetAlert = new MessageDialog(getActivity(), 3);
                                        sweetAlert.setTitleText("");
                                        sweetAlert.setContentText(getString(R.string.internet_off));
                                        sweetAlert.setConfirmText(getString(R.string.close));
                                        sweetAlert.show();
                                    }
                                }
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {

                                    requestSmsPermissions();
                                }
                            }
                        }
                        break;

                    case PAYA_STATEMENT:
                        // PAYA_STATEMENT and CANCEL_PAYA build the same request type for the
                        // chosen deposit. Only the boolean differs: false here and true for the
                        // cancel flow.
                        PayaStatement payaStatementCommand = new PayaStatement(account,false);
                        String statementCommand = payaStatementCommand.buildRequest(getContext());
                        requestSender.sendCommand(statementCommand,null);
                        break;
                    case CANCEL_PAYA:
                        PayaStatement payaStatementCommand_cancel = new PayaStatement(account,true);
                        String statementCommand_cancel = payaStatementCommand_cancel.buildRequest(getContext());
                        requestSender.sendCommand(statementCommand_cancel,null);
                        break;

                    // Follows the same internet, network and tablet decision tree as transaction
                    // history, but without the date check. sendRequest then marks the balance
                    // request as pending.
                    case DEPOSIT_BALANCE:
                        if (internetAvailable) {
                            if (networkHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                                sendRequest();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    MessageDialog sweetAlert = new MessageDialog(getActivity(), 3);
                                    sweetAlert.setTitleText("");
                                    sweetAlert.setContentText(getString(R.string.internet_off));
                                    sweetAlert.setConfirmText(getString(R.string.close));
                                    sweetAlert.show();
                                }
                            }
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                requestSmsPermissions();
                            }
                        }
                        break;
                    case FACILITIES_PAY:

                        // Paying another person's facility skips the list request and opens the
                        // payment screen directly. The chosen deposit goes in as "my_account", and
                        // the screen replaces the home frame on the back stack so Back returns
                        // here.
                        if(otherFacility) {

                            bundle.putString("my_account", account);
                            bundle.putBoolean("otherFacility", true);
                            FacilitiesPayFragment fragment = new FacilitiesPayFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                            fragmentTransaction.commit();

                        } else {
                                // For the user's own facilities, a facility list request is sent
                                // for the chosen deposit instead of navigating.
                                FacilityListRequest facilitiesListCommand = new FacilityListRequest(account);
                                String facilitiesCommand = facilitiesListCommand.buildRequest(getContext());
                                requestSender.sendCommand(facilitiesCommand, null);
                        }

                        break;

                    case DEPOSIT_DETAILS:
                        DepositDetailsRequest depositDetailsCommand = new DepositDetailsRequest(account);
                        String detailCommand = depositDetailsCommand.buildRequest(getContext());
                        requestSender.sendCommand(detailCommand, null);
                        break;

                    case DEPOSITED_CHEQUES:

                        DepositedChequesRequest depositedChequeCommand = new DepositedChequesRequest(account);
                        String depositedCommand = depositedChequeCommand.buildRequest(getContext());
                        requestSender.sendCommand(depositedCommand, null);
                        break;

                    case CHEQUE_SAYAD:
                        // Nothing is sent until the user confirms this dialog. Cancel only
                        // dismisses it, so declining leaves no request behind.
                        MessageDialog pDialog = new MessageDialog(getActivity(), 3);
                        pDialog.setContentText("در صورت موفق بودن استعلام صیاد مبلغ 2,000 ریال از سپرده شما کسر خواهد شد.");
                        pDialog.setTitleText("");
                        pDialog.setConfirmText("تایید");
                        pDialog.setCancelText("بستن");
                        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // The Sayad service lookup uses the stored mobile number and
                                // CommandCode.CHEQUE_SAYAD, with the same "normalTransfer" service
                                // name as DEPOSIT_TRANSFER. It is built from the activity at
                                // confirm time.
                                ListServiceNameRequest sayadCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.CHEQUE_SAYAD, "normalTransfer");
                                final String commandSend = sayadCommand.buildRequest(getActivity());
                                final RequestSender manager = new RequestSender(getActivity());
                                manager.sendCommand(commandSend, null);
                            }
                        });
                        pDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        pDialog.show();
                        break;

                    case DEPOSIT_TRANSFER:
                        // Each service-name case from here on sends the stored mobile number, its
                        // own command code and a service name string. Every command code sent this
                        // way has a matching branch in openNextPage.
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_TRANSFER, "normalTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case DEPOSIT_SATNA_TRANSFER_WRAPPER:
                        // SATNA differs from a normal transfer only in the service name
                        // "rtgsTransfer". openNextPage gives it its own TransferDetail variant.
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER, "rtgsTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case ACCOUNT_CHEQUE_BOOK:

                        // The status report uses false, the opposite of CHEQUE_RQUEST. The filter
                        // has already limited both actions to current-account deposits.
                        ChequeBookRequest chequeBookRequest = new ChequeBookRequest(account, false);
                        String request = chequeBookRequest.buildRequest(getContext());
                        requestSender.sendCommand(request, null);

                        break;

                    case DEPOSIT_PAYA:
                        // The three PAYA variants differ only in command code and service name
                        // ("achNormalTransfer", "achAutoTransfer", "achBatchTransfer").
                        // openNextPage handles all three in one branch.
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_PAYA, "achNormalTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case DEPOSIT_PAYA_CONTINUOUSLY:
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_PAYA_CONTINUOUSLY, "achAutoTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case DEPOSIT_BATCH_PAYA:
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_BATCH_PAYA, "achBatchTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case PAY_BILL_WITH_DEPOSIT:
                        // PAY_BILL_WITH_DEPOSIT and GET_MOBILE_BILL send the same service name
                        // "ePayment.DepositBillPayment" and are told apart only by the command
                        // code. openNextPage opens a different screen for each.
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.PAY_BILL_WITH_DEPOSIT, "ePayment.DepositBillPayment");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case DEPOSIT_TRANSFER_CONTINUOUSLY:
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY, "autoTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;

                    case DEPOSIT_BATCH_TRANSFER:
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.DEPOSIT_BATCH_TRANSFER, "batchTransfer");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);

                        break;

                    case GET_MOBILE_BILL:
                        listCommand = new ListServiceNameRequest(prefs.getEncryptedString("MobileNo"), CommandCode.GET_MOBILE_BILL, "ePayment.DepositBillPayment");
                        commandSend = listCommand.buildRequest(getActivity());
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(commandSend, null);
                        break;


                }
            }
        });

        // Each edit refilters the full lists from scratch, so deleting characters widens the
        // result again without any separate undo step.
        searchEdit = (EditText) view.findViewById(R.id.editText_deposit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The typed text goes through networkHelper.toEnglishDigits before matching.
                // Clearing the box passes "", which every string contains, so all deposits show
                // again under the same rules as a null key.
                filterDeposits(networkHelper.toEnglishDigits(searchEdit.getText().toString()));

            }
        });

        return view;
    }




    /**
     * Rebuilds listModels and the adapter from the loaded lists. A non-null key keeps deposits
     * whose number, type or owner type contains it; the cheque actions further require the
     * current-account type. The empty-state text is set and a new adapter is installed on each
     * call.
     */
    private void filterDeposits(String key){
        listModels.clear();
        // New filtered lists are made on every call, so rows from an earlier search never carry
        // over.
        filteredDepositNos=new ArrayList<>();
        filteredDepositTypes=new ArrayList<>();
        filteredOwnerTypes=new ArrayList<>();


        // Matching uses String.contains, so it is a case-sensitive substring test on any of the
        // three fields. For example, key "12" keeps deposit number "1012345" even when neither its
        // type nor its owner type contains "12".
        if (key!=null) {
            for (int i = 0; i < depositNos.size(); i++) {
                if ((depositNos.get(i).contains(key))||(depositOwnerTypes.get(i).contains(key))||(depositTypes.get(i).contains(key))) {
                    if (actionCode.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || actionCode.equals(CommandCode.CHEQUE_RQUEST)){
                        // Only deposits whose trimmed type equals the JARI_deposit string resource
                        // pass, so a type with surrounding spaces still matches.
                        if (depositTypes.get(i).trim().equals(getString(R.string.JARI_deposit))) {
                            filteredDepositNos.add(depositNos.get(i));
                            filteredOwnerTypes.add(depositOwnerTypes.get(i));
                            filteredDepositTypes.add(depositTypes.get(i));
                        }
                    } else {

                        filteredDepositNos.add(depositNos.get(i));
                        filteredOwnerTypes.add(depositOwnerTypes.get(i));
                        filteredDepositTypes.add(depositTypes.get(i));
                    }
                }
            }
        } else {
            if (actionCode.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || actionCode.equals(CommandCode.CHEQUE_RQUEST)){

                for (int i = 0; i < depositNos.size(); i++) {
                    if (depositTypes.get(i).trim().equals(getString(R.string.JARI_deposit))) {
                        filteredDepositNos.add(depositNos.get(i));
                        filteredOwnerTypes.add(depositOwnerTypes.get(i));
                        filteredDepositTypes.add(depositTypes.get(i));
                    }
                }
            } else {
                // With no key and no cheque restriction, the filtered fields point at the loaded
                // lists themselves.
                filteredDepositNos=depositNos;
                filteredOwnerTypes=depositOwnerTypes;
                filteredDepositTypes=depositTypes;
            }

        }


        // Empty-state rules: with no rows and a null or empty key the view shows, and for
        // non-cheque actions it gets the no-deposit text, while cheque actions keep whatever text
        // the view already has. With no rows under a real search it shows the no-result text, and
        // when rows exist it is hidden.
        if(filteredDepositNos.size()<1&&(key==null || key.equals(""))){
            noListText.setVisibility(View.VISIBLE);
            if (actionCode.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || actionCode.equals(CommandCode.CHEQUE_RQUEST)) {

            } else {
                noListText.setText(getString(R.string.no_deposit_list));
            }
        }
        else if(filteredDepositNos.size()<1){
            noListText.setVisibility(View.VISIBLE);
            noListText.setText(getString(R.string.no_result_for_search));
        }
        else {

            noListText.setVisibility(View.GONE);
        }

        // Each row's id is its index in the filtered list, so ids restart at 0 after every search.
        // updateBalance matches its id argument against this same index.
        for(int i = 0; i< filteredDepositNos.size(); i++){

            InfoItem aModel = new InfoItem();
            aModel.setTitle(filteredDepositNos.get(i));

            // The literal "empty" in both type and owner type means no description was stored, so
            // the generic deposit label is shown. Otherwise a type "A" with owner "B" gives the
            // description "A - B".
            if (filteredDepositTypes.get(i).equals("empty") && filteredOwnerTypes.get(i).equals("empty")) {
                aModel.setDesc(getString(R.string.deposit));
            } else {
                aModel.setDesc(filteredDepositTypes.get(i).concat(" - ").concat(filteredOwnerTypes.get(i)));
            }

            aModel.setImage(null);
            aModel.setId(i);
            listModels.add(aModel);

        }

        // The adapter gets true for the ten service-name actions and FACILITIES_PAY, and false for
        // the rest. Comparing name() strings gives the same result as comparing the enum values
        // directly.
        if (!(actionCode.name().equals(CommandCode.DEPOSIT_TRANSFER.name()) || actionCode.name().equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name()) || actionCode.name().equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) || actionCode.name().equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) || actionCode.name().equals(CommandCode.DEPOSIT_PAYA.name()) || actionCode.name().equals(CommandCode.CHEQUE_SAYAD.name()) || actionCode.name().equals(CommandCode.GET_MOBILE_BILL.name()) || actionCode.name().equals(CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER.name()) || actionCode.name().equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) || actionCode.name().equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name()) || actionCode.name().equals(CommandCode.FACILITIES_PAY.name()))) {
            AccountAdapter customAdapter = new AccountAdapter(getContext(), listModels, false);
            listView.setAdapter(customAdapter);

        } else {
            AccountAdapter customAdapter = new AccountAdapter(getContext(), listModels, true);
            listView.setAdapter(customAdapter);
        }

    }

    // without internet the request goes by SMS, which needs both permissions
    private void requestSmsPermissions(){
        // Runtime permission checks exist only from API 23 (M). Earlier releases grant manifest
        // permissions at install, so the request goes out directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

            if(getActivity().checkSelfPermission(Manifest.permission.SEND_SMS)!= PackageManager.PERMISSION_GRANTED ||
                    getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED ){

                // Both permissions are asked for together even if only one is missing. The 102
                // request code is the one matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE},102);

            }else{
                sendRequest();
            }

        }else{
            sendRequest();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 102:{
                if(grantResults.length > 1 && grantResults[0]==PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED){
                    requestSmsPermissions();
                }else{
                    // Any denial, partial or full, ends here and no request is sent.
                    networkHelper.showFingerprintPermissionError();
                }
            }
        }

    }

    /**
     * Handles only DEPOSIT_TRANSACTION_HISTORY and DEPOSIT_BALANCE, which are the two actions that
     * reach it. It relies on account and requestSender from the latest row click.
     */
    private void sendRequest(){
        switch(actionCode){


            case DEPOSIT_TRANSACTION_HISTORY:
                // The dates are read from the picker TextViews at send time, so after the
                // permission round trip they are whatever the fields show at that moment.
                DepositTransactionHistoryRequest depositTransactionCommand = new DepositTransactionHistoryRequest(account,startDateText.getText().toString(),endDateText.getText().toString());
                String historyCommand = depositTransactionCommand.buildRequest(getContext());
                requestSender.sendCommand(historyCommand,null);
                break;

            case   DEPOSIT_BALANCE:
                // Set before sending so that updateBalance, called later, builds its adapter with
                // false while a balance request is pending.
                balanceRequestState = 1 ;

                DepositBalanceRequest depositBalanceCommand = new DepositBalanceRequest(account);
                String balanceCommand = depositBalanceCommand.buildRequest(getContext());
                requestSender.sendCommand(balanceCommand,null);

                break ;

        }

    }


    @Override
    public void onPause() {
        // Hides the soft keyboard, for example from the search box, when the fragment leaves the
        // screen, using whichever view holds focus in the activity.
        super.onPause();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Any dialog shown through networkHelper is dismissed when the orientation differs from
        // the one at creation. A change that leaves the orientation the same keeps it.
        if(newConfig.orientation != orientation) {
            networkHelper.dismissDialog();
        }


    }


    // rebuilds the unfiltered list and shows the balance on the row at the given index
    public void updateBalance(int id ,String balance){

        listModels.clear();
        filteredDepositNos=new ArrayList<>();
        filteredDepositTypes=new ArrayList<>();
        filteredOwnerTypes=new ArrayList<>();
        // The key is fixed at null, so only the unsearched branch below decides which deposits
        // appear.
        String key = null ;

        if (key!=null) {
            for (int i = 0; i < depositNos.size(); i++) {
                if ((depositNos.get(i).contains(key))||(depositOwnerTypes.get(i).contains(key))||(depositTypes.get(i).contains(key))) {
                    if (actionCode.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || actionCode.equals(CommandCode.CHEQUE_RQUEST)){
                        if (depositTypes.get(i).trim().equals(getString(R.string.JARI_deposit))) {
                            filteredDepositNos.add(depositNos.get(i));
                            filteredOwnerTypes.add(depositOwnerTypes.get(i));
                            filteredDepositTypes.add(depositTypes.get(i));
                        }
                    } else {
                        filteredDepositNos.add(depositNos.get(i));
                        filteredOwnerTypes.add(depositOwnerTypes.get(i));
                        filteredDepositTypes.add(depositTypes.get(i));
                    }
                }
            }
        } else {
            if (actionCode.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || actionCode.equals(CommandCode.CHEQUE_RQUEST)){
                for (int i = 0; i < depositNos.size(); i++) {
                    if (depositTypes.get(i).trim().equals(getString(R.string.JARI_deposit))) {
                        filteredDepositNos.add(depositNos.get(i));
                        filteredOwnerTypes.add(depositOwnerTypes.get(i));
                        filteredDepositTypes.add(depositTypes.get(i));
                    }
                }
            } else {
                filteredDepositNos=depositNos;
                filteredOwnerTypes=depositOwnerTypes;
                filteredDepositTypes=depositTypes;
            }


        }


        // Same empty-state rules as filterDeposits. With a null key, only the no-deposit case or
        // the hidden case can happen.
        if(filteredDepositNos.size()<1&&(key==null || key.equals(""))){
            noListText.setVisibility(View.VISIBLE);
            if (actionCode.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || actionCode.equals(CommandCode.CHEQUE_RQUEST)) {

            } else {
                noListText.setText(getString(R.string.no_deposit_list));
            }
        }
        else if(filteredDepositNos.size()<1){
            noListText.setVisibility(View.VISIBLE);
            noListText.setText(getString(R.string.no_result_for_search));
        }
        else {

            noListText.setVisibility(View.GONE);
        }


        for(int i = 0; i< filteredDepositNos.size(); i++){

            InfoItem aModel = new InfoItem();
            aModel.setTitle(filteredDepositNos.get(i));
            if(i == id)aModel.setBalance(balance);

            if (filteredDepositTypes.get(i).equals("empty") && filteredOwnerTypes.get(i).equals("empty")) {
                aModel.setDesc(getString(R.string.deposit));
            } else {
                aModel.setDesc(filteredDepositTypes.get(i).concat(" - ").concat(filteredOwnerTypes.get(i)));
            }

            aModel.setImage(null);
            aModel.setId(i);
            listModels.add(aModel);

        }

        // The adapter flag is false while a balance request is pending (state 1) and true
        // otherwise.
        AccountAdapter customAdapter = new AccountAdapter(getContext(),listModels,balanceRequestState != 1);
        listView.setAdapter(customAdapter);
        // The adapter was just created, so this refresh only repeats what setAdapter already
        // shows.
        customAdapter.notifyDataSetChanged();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pending balance state each time the fragment resumes, including returning
        // from another screen, so a later updateBalance uses the true adapter flag unless a new
        // balance request has been sent.
        balanceRequestState = -1;
    }
    /**
     * Called with the service record of a chosen service. It packs the chosen deposit, the current
     * action name and the record's password and ticket flags into a bundle. It then branches on
     * the commandCode parameter, while the TransferDetail requests carry the actionCode field's
     * name. Screens replace the home frame on the back stack so Back returns to this list, and the
     * request branches reuse requestSender from the last row click.
     */
    public void openNextPage(CommandCode commandCode, ServiceRecord servicesWithPassword) {
        Bundle bundle = new Bundle();
        bundle.putString("my_account", account);
        bundle.putString("action", actionCode.name());
        bundle.putBoolean("hasPassword", servicesWithPassword.getHasPassword());
        bundle.putBoolean("hasTicket", servicesWithPassword.getHasTicket());

        switch (commandCode) {

            case DEPOSIT_TRANSFER:
                TransferFragment fragment = new TransferFragment();
                bundle.putString("top_title", getString(R.string.deposit_money_transfer));
                fragment.setArguments(bundle);
                // When the fragment is detached, getActivity() is null and nothing is opened.
                if (getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment, TransferFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }
                break;
            case DEPOSIT_PAYA:
            case DEPOSIT_BATCH_PAYA:
            case DEPOSIT_PAYA_CONTINUOUSLY:

                // PAYA variants open no screen here. They send a transfer-detail request for the
                // chosen deposit carrying the action name and both flags.
                TransferDetail detailTransferCommand = new TransferDetail(account, actionCode.name(), servicesWithPassword.getHasPassword(), servicesWithPassword.getHasTicket());
                String command = detailTransferCommand.buildRequest(getContext());
                requestSender.sendCommand(command, null);

                break;
            case DEPOSIT_SATNA_TRANSFER_WRAPPER:

                // SATNA uses the five-argument TransferDetail constructor with an extra true
                // between the password and ticket flags, which is the only difference from the
                // PAYA branch.
                detailTransferCommand = new TransferDetail(account, actionCode.name(), servicesWithPassword.getHasPassword(), true, servicesWithPassword.getHasTicket());
                String commandSend = detailTransferCommand.buildRequest(getContext());
                requestSender.sendCommand(commandSend, null);

                break;

            case CHEQUE_SAYAD:
                // Receives the shared bundle and is added without a fragment tag, unlike the
                // tagged screens in the other branches.
                SayadChequeFragment sayadFragment = new SayadChequeFragment();
                sayadFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, sayadFragment);
                fragmentTransaction.commit();

                break;

            case DEPOSIT_BATCH_TRANSFER:
                // The tag is the class's simple name, so the screen can be found again through the
                // fragment manager by that name.
                DepositBatchTransferFragment depositBatchTransferFragment = new DepositBatchTransferFragment();
                depositBatchTransferFragment.setArguments(bundle);

                if (getActivity() != null) {
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, depositBatchTransferFragment, DepositBatchTransferFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }


                break;

            case GET_MOBILE_BILL:

                // The mobile bill screen gets the same bundle as the other screens, so it reads
                // the chosen deposit from "my_account".
                MobileBillFragment fragment2 = new MobileBillFragment();
                fragment2.setArguments(bundle);

                if (getActivity() != null) {
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment2, MobileBillFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }

                break;
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
                DepositTransferContinuouslyFragment depositTransferContinuouslyFragment = new DepositTransferContinuouslyFragment();

                depositTransferContinuouslyFragment.setArguments(bundle);

                if (getActivity() != null) {
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, depositTransferContinuouslyFragment, DepositTransferContinuouslyFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }


                break;

            case PAY_BILL_WITH_DEPOSIT:

                DepositPayBillFragment depositPayBillFragment = new DepositPayBillFragment();

                depositPayBillFragment.setArguments(bundle);

                if (getActivity() != null) {
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, depositPayBillFragment, DepositPayBillFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                }

                break;
        }

    }


}
