/*
 * Shows the result of one bank report, picked by the "command" argument, from parallel string
 * lists passed in the fragment arguments. onCreateView copies the chosen report's lists into
 * fields and then builds rows. Most reports go through bindListView, which turns them into
 * CardDetails rows via fillListModels and shows them in a ListView with BillDetailAdapter. The
 * facility report instead inflates its own layout and fills header texts from a summary entry. It
 * lists instalment rows in a RecyclerView through FacilityAdapter and pages further data in:
 * requestFacilityDetails sends the request and showFacilityDetail appends the response. listModels
 * is shared by both paths and by the adapter, and the loading flag and facilityPage keep paging in
 * order.
 */
package app.account.form;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.facility.FacilityDetailRequest;
import app.banking.ui.BillDetailAdapter;
import app.banking.ui.CardDetails;
import app.net.RequestSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Every report's columns are kept as separate parallel lists. Only the lists read by the branch
 * chosen for reportType are filled from arguments; the rest stay empty. Row i reads element i from
 * each list of its branch.
 */
public class ReportResultFragment extends BaseFragment {

    /**
     * Set from the "command" argument in onCreateView and overwritten by showFacilityDetail. Both
     * switches read its ordinal, so it must be set before fillListModels runs.
     */
    private CommandCode reportType;
    private String topTitle;

    /**
     * Cheque columns. chequeNos is read by two branches (case 59 and case 31) and sets the row
     * count in case 59. Every sibling list must have at least as many entries as chequeNos, or
     * get(index) throws.
     */
    private ArrayList<String> chequeNos = new ArrayList<>();
    private ArrayList<String> chequeStatuses = new ArrayList<>();
    private ArrayList<String> chequeAmounts = new ArrayList<>();
    private ArrayList<String> chequeDescs = new ArrayList<>();
    private ArrayList<String> chequeDates = new ArrayList<>();
    private ArrayList<String> statusChangeDates = new ArrayList<>();

    /**
     * Rows for whichever view is shown. It is final because FacilityAdapter keeps this same list
     * object as its items, so clearing or appending here changes what the RecyclerView shows once
     * it is notified.
     */
    private final ArrayList<CardDetails> listModels = new ArrayList<>();
    /**
     * Column labels for every branch except case 71. Each row reuses the same labels: slot k reads
     * titles.get((size*index + k) % size), which reduces to k % size. With six titles, row 2 slot
     * 3 reads (12+3)%6 = 3. An empty list makes the modulo divide by zero, so it must hold at
     * least one entry.
     */
    private ArrayList<String> titles = new ArrayList<>();

    /**
     * Instalment columns for case 71. payedAmounts sets the row count and the others are read in
     * step with it. statuses is also the status column of case 31.
     */
    private ArrayList<String> payedAmounts = new ArrayList<>();
    private ArrayList<String> penaltyAmounts = new ArrayList<>();
    private ArrayList<String> unpayedAmounts = new ArrayList<>();
    private ArrayList<String> statuses = new ArrayList<>();
    private ArrayList<String> payDates = new ArrayList<>();
    /**
     * Labels for case 71: titles1 names the seven summary fields and is read by fixed position,
     * and titles2 names the five instalment row fields.
     */
    private ArrayList<String> titles1 = new ArrayList<>();
    private ArrayList<String> titles2 = new ArrayList<>();
    /**
     * Seven summary values for case 71, read by fixed positions 0 to 6, so this list needs at
     * least seven entries.
     */
    private ArrayList<String> facilityDetails = new ArrayList<>();
    /**
     * Columns for case 31. passDates sets its row count and also decides the empty-list text in
     * bindListView.
     */
    private ArrayList<String> passDates = new ArrayList<>();
    private ArrayList<String> registerDates = new ArrayList<>();
    private ArrayList<String> dueDates = new ArrayList<>();
    private ArrayList<String> amounts = new ArrayList<>();
    private ArrayList<String> depositNos = new ArrayList<>();
    private ArrayList<String> chequeTypes = new ArrayList<>();
    private ArrayList<String> bankNames = new ArrayList<>();

    //Banking-Bills
    private ArrayList<String> dateList = new ArrayList<>();
    /**
     * Bill columns for case 77. dateList sets the row count, and each of these lists needs at
     * least as many entries as dateList.
     */
    private ArrayList<String> amountList = new ArrayList<>();
    private ArrayList<String> referenceList = new ArrayList<>();
    private ArrayList<String> typeList = new ArrayList<>();
    private ArrayList<String> billIds = new ArrayList<>();
    private ArrayList<String> paymentCodes = new ArrayList<>();
    private ArrayList<String> channelList = new ArrayList<>();

    /**
     * Deposit columns for case 79. depositKinds sets the row count.
     */
    private ArrayList<String> depositKinds = new ArrayList<>();
    private ArrayList<String> depositNames = new ArrayList<>();
    private ArrayList<String> depositFinances = new ArrayList<>();
    private ArrayList<String> depositCurrencies = new ArrayList<>();

    /**
     * Thirteen columns for case 86. fromDeposits sets the row count, and texts is the only column
     * whose fallback is the no_desc string.
     */
    private ArrayList<String> fromDeposits = new ArrayList<>();
    private ArrayList<String> serials = new ArrayList<>();
    private ArrayList<String> numberOfSuccess = new ArrayList<>();
    private ArrayList<String> startDates = new ArrayList<>();
    private ArrayList<String> endDates = new ArrayList<>();
    private ArrayList<String> transactionStatuses = new ArrayList<>();
    private ArrayList<String> numberOfAll = new ArrayList<>();
    private ArrayList<String> cancelOrOk = new ArrayList<>();
    private ArrayList<String> transactionRegisterDates = new ArrayList<>();
    private ArrayList<String> unknownTransactions = new ArrayList<>();
    private ArrayList<String> faildTransactions = new ArrayList<>();
    private ArrayList<String> pendingTransactions = new ArrayList<>();
    private ArrayList<String> texts = new ArrayList<>();

    /**
     * Created only in the facility branch of onCreateView. showFacilityDetail dereferences it, so
     * that method must not run before this branch has.
     */
    FacilityAdapter adapter;
    /**
     * false means collapsed, so the first tap on the collapse label takes the expand branch.
     */
    private boolean facilityDetailExpanded = false;
    /**
     * Mirrors searchContainer's visibility. Every listener that shows or hides the panel updates
     * the two together.
     */
    private boolean searchVisible = false;
    private LinearLayout searchContainer;
    /**
     * Filter code sent by the search button. It starts at "ALL", which pairs with the first label
     * preset into the status field, and is replaced from the dialog's parallel code array.
     */
    private String searchStatus = "ALL";
    /**
     * Number of the last page held. Paging asks for facilityPage+1, and showFacilityDetail
     * increments this when that page arrives.
     */
    int facilityPage = 1;
    /**
     * True while a page request is outstanding. The scroll listener sets it and only
     * showFacilityDetail clears it, so no further page is requested until a response has been
     * shown.
     */
    private boolean loading = false;

    /**
     * Inflates the cheque result layout, then, when arguments exist, copies the chosen report's
     * lists and builds its view. Missing or empty arguments leave the bare layout with no
     * listeners and topTitle null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cheque_result, container, false);

        if (getArguments() != null && !getArguments().isEmpty()) {

            topTitle = getArguments().getString("top_title");
            titles = getArguments().getStringArrayList("title");

            // Enum.valueOf throws IllegalArgumentException if the string names no constant, and
            // NullPointerException if "command" is absent.
            reportType = CommandCode.valueOf(getArguments().getString("command"));
            // branches on the command's position in CommandCode
            switch (reportType.ordinal()) {
                // Reordering or inserting CommandCode constants shifts these ordinals and sends a
                // command to another branch or to none. There is no default case, so an unmatched
                // ordinal shows the bare layout.
                case 59:
                    // Each list branch copies its lists first, because bindListView builds rows
                    // from these fields.
                    chequeNos = getArguments().getStringArrayList("cheque_no_list");
                    chequeStatuses = getArguments().getStringArrayList("cheque_status_list");
                    chequeAmounts = getArguments().getStringArrayList("cheque_amount_list");
                    chequeDescs = getArguments().getStringArrayList("cheque_desc_list");
                    chequeDates = getArguments().getStringArrayList("cheque_date_list");
                    statusChangeDates = getArguments().getStringArrayList("status_change_date_list");
                    bindListView(view);
                    break;

                case 71:
                    // Replaces the view inflated above. The facility ids looked up below belong to
                    // this layout, and bindListView is not used on this path.
                    view = inflater.inflate(R.layout.fragment_facility_detail, container, false);
                    titles1 = getArguments().getStringArrayList("title1");
                    titles2 = getArguments().getStringArrayList("title2");
                    facilityDetails = getArguments().getStringArrayList("facility_detail_list");
                    payedAmounts = getArguments().getStringArrayList("payed_amount_list");
                    penaltyAmounts = getArguments().getStringArrayList("penalty_amount_list");
                    unpayedAmounts = getArguments().getStringArrayList("un_payed_amount_list");
                    statuses = getArguments().getStringArrayList("status_list");
                    payDates = getArguments().getStringArrayList("pay_date_list");

                    // Builds the summary entry at index 0, followed by one row per instalment. The
                    // header texts below read the summary before it is removed.
                    fillListModels(true);

                    final RelativeLayout mainContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);
                    RelativeLayout main = (RelativeLayout) view.findViewById(R.id.main);

                    searchContainer = (LinearLayout) view.findViewById(R.id.searchContainer);
                    // One params object is reused by both collapse states. FILL_PARENT is the
                    // older name of MATCH_PARENT, and the width is set again on every click
                    // anyway.
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    final TextView collapse = (TextView) view.findViewById(R.id.facility_detail_collapse);
                    // The header label is a fixed prefix followed by the facility number held on
                    // AppApplication.
                    collapse.setText("\u062c\u0632\u06cc\u06cc\u0627\u062a \u062a\u0633\u0647\u06cc\u0644\u0627\u062a: " + AppApplication.facilityNumber);
                    final TextView facility_status = (TextView) view.findViewById(R.id.facility_status);
                    final TextView how_much_payed = (TextView) view.findViewById(R.id.how_much_payed);
                    final TextView how_much_not_payed = (TextView) view.findViewById(R.id.how_much_not_payed);
                    final TextView amount_text = (TextView) view.findViewById(R.id.amount_text);
                    final TextView facility_not_payed_amount_text = (TextView) view.findViewById(R.id.facility_not_payed_amount_text);
                    final TextView off_amount_text = (TextView) view.findViewById(R.id.off_amount_text);
                    final TextView automatic_pay_deposit_text = (TextView) view.findViewById(R.id.automatic_pay_deposit_text);
                    // The two switches are read only when the search button sends its request.
                    final Switch firstItem = (Switch) view.findViewById(R.id.justFirstItem);
                    final Switch justLastItem = (Switch) view.findViewById(R.id.justLastItem);

                    collapse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collapsing pins mainContainer to 36dp tall, and expanding lets it
                            // wrap its content. The 16dp left, top and right margins are reapplied
                            // in both states, and the arrow icon flips to match.
                            if(facilityDetailExpanded) {
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                params.setMargins(dpToPx(16), dpToPx(16), dpToPx(16), 0);
                                params.height = dpToPx(36);
                                mainContainer.setLayoutParams(params);
                                collapse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_simple_down, 0, 0, 0);
                                facilityDetailExpanded = false;
                            } else {
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                params.setMargins(dpToPx(16), dpToPx(16), dpToPx(16), 0);
                                mainContainer.setLayoutParams(params);
                                collapse.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_simple_up, 0, 0, 0);
                                facilityDetailExpanded = true;
                            }
                        }
                    });

                    // Summary entry: description k holds facilityDetails position k-1 or the
                    // unknown label. Positions 2 to 4 arrive already formatted as rial amounts.
                    // The status text comes from description 7, and the two counts from
                    // descriptions 1 and 2.
                    CardDetails listView_model = listModels.get(0);
                    facility_status.setText("\u0648\u0636\u0639\u06cc\u062a: " + listView_model.getDescription7());
                    how_much_payed.setText("\u062a\u0639\u062f\u0627\u062f \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647: " + listView_model.getDescription1());
                    how_much_not_payed.setText("\u062a\u0639\u062f\u0627\u062f \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0634\u062f\u0647: " + listView_model.getDescription2());
                    amount_text.setText(listView_model.getDescription3());
                    facility_not_payed_amount_text.setText(listView_model.getDescription4());
                    off_amount_text.setText(listView_model.getDescription5());
                    automatic_pay_deposit_text.setText(listView_model.getDescription6());

                    final RecyclerView facility_list = (RecyclerView) view.findViewById(R.id.facility_list);
                    final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                    manager.setOrientation(RecyclerView.VERTICAL);
                    facility_list.setLayoutManager(manager);
                    // Endless paging: when the last row is fully visible and no request is
                    // outstanding, the next page is requested. With no rows, size-1 is -1, which
                    // equals RecyclerView.NO_POSITION, so an empty list also triggers a request.
                    facility_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (!loading)
                                if (manager.findLastCompletelyVisibleItemPosition() == listModels.size() - 1) {
                                    requestFacilityDetails();
                                    loading = true;
                                }
                        }
                    });
                    // Drops the summary entry so the adapter, which keeps this list itself, shows
                    // instalment rows only. This must come after the header reads above and before
                    // the adapter is built.
                    listModels.remove(0);
                    facility_list.setAdapter(adapter = new FacilityAdapter(listModels));
                    adapter.notifyDataSetChanged();

                    // The toggle view lives in the hosting activity, not in this fragment's view.
                    // setOnClickListener replaces whatever listener that view already had.
                    getActivity().findViewById(R.id.add_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(searchVisible) {
                                searchVisible = false;
                                searchContainer.setVisibility(View.GONE);
                            } else {
                                searchVisible = true;
                                searchContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Tapping the background hides the search panel; the list and each row below
                    // do the same.
                    main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchContainer.setVisibility(View.GONE);
                            searchVisible = false;
                        }
                    });

                    facility_list.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchContainer.setVisibility(View.GONE);
                            searchVisible = false;
                        }
                    });

                    Button btnClose = (Button) view.findViewById(R.id.btnCancel);
                    Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
                    btnSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Search always asks for page 1 with the chosen filter code and the
                            // current states of the two switches, then hides the panel.
                            FacilityDetailRequest facilitiesDetailCommand = new FacilityDetailRequest(AppApplication.facilityNumber, searchStatus, firstItem.isChecked(), justLastItem.isChecked(), 1);
                            String facilityCommand = facilitiesDetailCommand.buildRequest(getContext());
                            new RequestSender(getContext()).sendCommand(facilityCommand, null);

                            searchContainer.setVisibility(View.GONE);
                            searchVisible = false;
                        }
                    });
                    final EditText edtStatus = (EditText) view.findViewById(R.id.editText_status);
                    // Presets the first status label, which matches the initial searchStatus of
                    // "ALL".
                    edtStatus.setText("\u0647\u0645\u0647");

                    edtStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Labels shown in the dialog. Index i pairs with the code at index i
                            // in the array below, so both arrays must keep the same order and
                            // length.
                            final String[] status = {"\u0647\u0645\u0647",
                                    "\u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647",
                                    "\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0634\u062f\u0647 \u0648 \u062a\u0627\u0631\u06cc\u062e \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0631\u0633\u06cc\u062f\u0647",
                                    "\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0634\u062f\u0647 \u0648 \u062a\u0627\u0631\u06cc\u062e \u0622\u0646 \u06af\u0630\u0634\u062a\u0647"};
                            // This local array shadows the field of the same name, hence the
                            // qualified assignment in the click handler.
                            final String[] searchStatus = {"ALL", "PAID", "NOT_PAID_BM", "NOT_PAID_AM"};

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f :");
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_list_item_1,
                                    status);
                            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped position in the label list. For example,
                                    // which 2 shows the third label and stores "NOT_PAID_BM".
                                    edtStatus.setText(status[which]);
                                    ReportResultFragment.this.searchStatus = searchStatus[which];
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchContainer.setVisibility(View.GONE);
                            searchVisible = false;
                        }
                    });

                    break;

                case 31:
                    passDates = getArguments().getStringArrayList("pass_date_list");
                    registerDates = getArguments().getStringArrayList("register_date_list");
                    dueDates = getArguments().getStringArrayList("due_date_list");
                    amounts = getArguments().getStringArrayList("amount_list");
                    depositNos = getArguments().getStringArrayList("deposit_no_list");
                    chequeTypes = getArguments().getStringArrayList("cheque_type_list");
                    chequeNos = getArguments().getStringArrayList("cheque_no_list");
                    statuses = getArguments().getStringArrayList("status_list");
                    bankNames = getArguments().getStringArrayList("bank_name_list");
                    bindListView(view);
                    break;

                case 77:
                    dateList = getArguments().getStringArrayList("date_list");
                    amountList = getArguments().getStringArrayList("amount_list");
                    referenceList = getArguments().getStringArrayList("reference_list");
                    typeList = getArguments().getStringArrayList("type_list");
                    billIds = getArguments().getStringArrayList("bill_id_list");
                    paymentCodes = getArguments().getStringArrayList("payment_code_list");
                    channelList = getArguments().getStringArrayList("channel_list");
                    bindListView(view);
                    break;

                case 79:
                    depositKinds = getArguments().getStringArrayList("depositKindList");
                    depositNames = getArguments().getStringArrayList("depositNameList");
                    depositFinances = getArguments().getStringArrayList("depositFinanceList");
                    depositCurrencies = getArguments().getStringArrayList("depositCurrencyList");
                    bindListView(view);
                    break;

                case 86:
                    fromDeposits = getArguments().getStringArrayList("fromDepositList");
                    serials = getArguments().getStringArrayList("serialList");
                    numberOfSuccess = getArguments().getStringArrayList("numberOfSuccessList");
                    startDates = getArguments().getStringArrayList("startDateList");
                    endDates = getArguments().getStringArrayList("endDateList");
                    transactionStatuses = getArguments().getStringArrayList("statusList");
                    numberOfAll = getArguments().getStringArrayList("numberOfAllList");
                    cancelOrOk = getArguments().getStringArrayList("cancelOrOkList");
                    transactionRegisterDates = getArguments().getStringArrayList("registerDateList");
                    unknownTransactions = getArguments().getStringArrayList("unknownTransactionList");
                    faildTransactions = getArguments().getStringArrayList("faildTransactionList");
                    pendingTransactions = getArguments().getStringArrayList("pendingTransactionList");
                    texts = getArguments().getStringArrayList("textList");
                    bindListView(view);
                    break;
            }
        }

        // The toolbar is updated only when the fragment is hosted by HomeActivity. topTitle is
        // null when no arguments were given.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ReportResultFragment", topTitle);

        return view;
    }

    /**
     * Asks for the page after facilityPage with the fixed "ALL" filter and both flags false.
     * facilityPage only advances when showFacilityDetail receives data, so with facilityPage at 1
     * this requests page 2.
     */
    private void requestFacilityDetails() {
        FacilityDetailRequest facilitiesDetailCommand = new FacilityDetailRequest(AppApplication.facilityNumber, "ALL", false, false, facilityPage+1);
        String facilityCommand = facilitiesDetailCommand.buildRequest(getContext());
        new RequestSender(getContext(), false).sendCommand(facilityCommand, null);
    }

    /**
     * Wires the return button and fills the ListView for every branch except the facility one. It
     * needs reportType and that branch's lists set first.
     */
    public void bindListView(View view) {

        Button button = (Button) view.findViewById(R.id.button_fragment_cheque_result);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Replaces the home frame with a new HomeFragment and keeps this transaction on
                // the back stack, so Back returns to this result screen.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                transaction.commit();
            }

        });

        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_cheque_result);
        TextView textView_no_list = (TextView) view.findViewById(R.id.textView_fragment_cheque_result_no_list);
        // Only the DEPOSITED_CHEQUES report shows the empty-list text, and only when passDates is
        // empty. Other reports with no rows show an empty ListView.
        if (reportType.equals(CommandCode.DEPOSITED_CHEQUES) && passDates.size() == 0) {
            textView_no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            textView_no_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Clears listModels before rebuilding, so calling this again does not duplicate rows.
            fillListModels(true);
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            BillDetailAdapter customAdapter = new BillDetailAdapter(getContext(), listModels);
            listView.setAdapter(customAdapter);
        }
    }

    /**
     * Turns the branch's parallel lists into CardDetails rows appended to listModels. A value that
     * is the literal string "null" or empty becomes the unknown label, and a real null element
     * throws on equals. The first list of each branch sets the row count, and every other list
     * must be at least that long. clearData false lets showFacilityDetail append a later page
     * behind existing rows.
     */
    private void fillListModels(boolean clearData) {
        if(clearData)
            listModels.clear();

        // branches on the command's position in CommandCode
        switch (reportType.ordinal()) {
            case 59:
                // Six columns per cheque, titled by slots 0 to 5 of titles.
                for (int index = 0; index < chequeNos.size(); index++) {
                    CardDetails listView_model = new CardDetails();
                    if (chequeNos.get(index).equals("null") || chequeNos.get(index).equals("")) {
                        listView_model.setDescription1(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription1(chequeNos.get(index));
                    }
                    listView_model.setTitle1(titles.get((titles.size() * index) % titles.size()));
                    if (chequeStatuses.get(index).equals("null") || chequeStatuses.get(index).equals("")) {
                        listView_model.setDescription2(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription2(chequeStatuses.get(index));
                    }
                    listView_model.setTitle2(titles.get((titles.size() * index + 1) % titles.size()));
                    if (chequeAmounts.get(index).equals("null") || chequeAmounts.get(index).equals("")) {
                        listView_model.setDescription3(getString(R.string.unknown));
                    } else {
                        // Amounts go through StringUtil.insertSeparator with "," and 3, then get a
                        // space and the rial label appended; the other columns are shown as
                        // received.
                        listView_model.setDescription3(StringUtil.insertSeparator(chequeAmounts.get(index),",", 3, 0).concat(" "+getString(R.string.rial)));
                    }
                    listView_model.setTitle3(titles.get((titles.size() * index + 2) % titles.size()));
                    if (chequeDescs.get(index).equals("null") || chequeDescs.get(index).equals("")) {
                        listView_model.setDescription4(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription4(chequeDescs.get(index));
                    }
                    listView_model.setTitle4(titles.get((titles.size() * index + 3) % titles.size()));
                    if (chequeDates.get(index).equals("null") || chequeDates.get(index).equals("")) {
                        listView_model.setDescription5(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription5(chequeDates.get(index));
                    }
                    listView_model.setTitle5(titles.get((titles.size() * index + 4) % titles.size()));
                    if (statusChangeDates.get(index).equals("null") || statusChangeDates.get(index).equals("")) {
                        listView_model.setDescription6(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription6(statusChangeDates.get(index));
                    }
                    listView_model.setTitle6(titles.get((titles.size() * index + 5) % titles.size()));
                    // Ids are row positions starting at 0.
                    listView_model.setId(index);
                    listModels.add(listView_model);
                }
                break;

            case 31:
                // Nine columns per cheque, titled by slots 0 to 8. The cheque number is the fourth
                // column here, unlike case 59.
                for (int index = 0; index < passDates.size(); index++) {
                    CardDetails listView_model = new CardDetails();
                    if (passDates.get(index).equals("null") || passDates.get(index).equals("")) {
                        listView_model.setDescription1(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription1(passDates.get(index));
                    }
                    listView_model.setTitle1(titles.get((titles.size() * index) % titles.size()));
                    if (registerDates.get(index).equals("null") || registerDates.get(index).equals("")) {
                        listView_model.setDescription2(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription2(registerDates.get(index));
                    }
                    listView_model.setTitle2(titles.get((titles.size() * index + 1) % titles.size()));
                    if (dueDates.get(index).equals("null") || dueDates.get(index).equals("")) {
                        listView_model.setDescription3(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription3(dueDates.get(index));
                    }
                    listView_model.setTitle3(titles.get((titles.size() * index + 2) % titles.size()));
                    if (chequeNos.get(index).equals("null") || chequeNos.get(index).equals("")) {
                        listView_model.setDescription4(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription4(chequeNos.get(index));
                    }
                    listView_model.setTitle4(titles.get((titles.size() * index + 3) % titles.size()));
                    if (amounts.get(index).equals("null") || amounts.get(index).equals("")) {
                        listView_model.setDescription5(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription5(StringUtil.insertSeparator(amounts.get(index),",", 3, 0).concat(" "+getString(R.string.rial)));
                    }
                    listView_model.setTitle5(titles.get((titles.size() * index + 4) % titles.size()));
                    if (depositNos.get(index).equals("null") || depositNos.get(index).equals("")) {
                        listView_model.setDescription6(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription6(depositNos.get(index));
                    }
                    listView_model.setTitle6(titles.get((titles.size() * index + 5) % titles.size()));
                    if (statuses.get(index).equals("null") || statuses.get(index).equals("")) {
                        listView_model.setDescription7(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription7(statuses.get(index));
                    }
                    listView_model.setTitle7(titles.get((titles.size() * index + 6) % titles.size()));
                    if (chequeTypes.get(index).equals("null") || chequeTypes.get(index).equals("")) {
                        listView_model.setDescription8(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription8(chequeTypes.get(index));
                    }
                    listView_model.setTitle8(titles.get((titles.size() * index + 7) % titles.size()));
                    if (bankNames.get(index).equals("null") || bankNames.get(index).equals("")) {
                        listView_model.setDescription9(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription9(bankNames.get(index));
                    }
                    listView_model.setTitle9(titles.get((titles.size() * index + 8) % titles.size()));
                    listView_model.setId(index);
                    listModels.add(listView_model);
                }
                break;

            // The braces scope listView_model, which is then reused for the instalment rows. The
            // summary entry is always built first, so in a fresh list it sits at index 0.
            case 71: {
                CardDetails listView_model = new CardDetails();
                if (facilityDetails.get(0).equals("null") || facilityDetails.get(0).equals("")) {
                    listView_model.setDescription1(getString(R.string.unknown));
                } else {
                    listView_model.setDescription1(facilityDetails.get(0));
                }
                listView_model.setTitle1(titles1.get(0));
                if (facilityDetails.get(1).equals("null") || facilityDetails.get(1).equals("")) {
                    listView_model.setDescription2(getString(R.string.unknown));
                } else {
                    listView_model.setDescription2(facilityDetails.get(1));
                }
                listView_model.setTitle2(titles1.get(1));
                if (facilityDetails.get(2).equals("null") || facilityDetails.get(2).equals("")) {
                    listView_model.setDescription3(getString(R.string.unknown));
                } else {
                    listView_model.setDescription3(StringUtil.insertSeparator(facilityDetails.get(2),",", 3, 0).concat(" "+getString(R.string.rial)));
                }
                listView_model.setTitle3(titles1.get(2));
                if (facilityDetails.get(3).equals("null") || facilityDetails.get(3).equals("")) {
                    listView_model.setDescription4(getString(R.string.unknown));
                } else {
                    listView_model.setDescription4(StringUtil.insertSeparator(facilityDetails.get(3),",", 3, 0).concat(" "+getString(R.string.rial)));
                }
                listView_model.setTitle4(titles1.get(3));
                if (facilityDetails.get(4).equals("null") || facilityDetails.get(4).equals("")) {
                    listView_model.setDescription5(getString(R.string.unknown));
                } else {
                    listView_model.setDescription5(StringUtil.insertSeparator(facilityDetails.get(4),",", 3, 0).concat(" "+getString(R.string.rial)));
                }
                listView_model.setTitle5(titles1.get(4));
                if (facilityDetails.get(5).equals("null") || facilityDetails.get(5).equals("")) {
                    listView_model.setDescription6(getString(R.string.unknown));
                } else {
                    listView_model.setDescription6(facilityDetails.get(5));
                }
                listView_model.setTitle6(titles1.get(5));
                if (facilityDetails.get(6).equals("null") || facilityDetails.get(6).equals("")) {
                    listView_model.setDescription7(getString(R.string.unknown));
                } else {
                    listView_model.setDescription7(facilityDetails.get(6));
                }
                listView_model.setTitle7(titles1.get(6));
                // Id 100 marks the summary entry. Instalment rows use 0-based positions, which
                // restart at 0 for each page appended by showFacilityDetail.
                listView_model.setId(100);
                listModels.add(listView_model);

                // One row per instalment, with labels from titles2 slots 0 to 4. For example, with
                // five titles2 entries, row 3 slot 2 reads (15+2)%5 = 2.
                for (int index = 0; index < payedAmounts.size(); index++) {
                    listView_model = new CardDetails();
                    if (payedAmounts.get(index).equals("null") || payedAmounts.get(index).equals("")) {
                        listView_model.setDescription1(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription1(StringUtil.insertSeparator(payedAmounts.get(index),",", 3, 0).concat(" "+getString(R.string.rial)));
                    }
                    listView_model.setTitle1(titles2.get((titles2.size() * index) % titles2.size()));
                    if (penaltyAmounts.get(index).equals("null") || penaltyAmounts.get(index).equals("")) {
                        listView_model.setDescription2(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription2(StringUtil.insertSeparator(penaltyAmounts.get(index),",", 3, 0).concat(" "+getString(R.string.rial)));
                    }
                    listView_model.setTitle2(titles2.get((titles2.size() * index + 1) % titles2.size()));
                    if (unpayedAmounts.get(index).equals("null") || unpayedAmounts.get(index).equals("")) {
                        listView_model.setDescription3(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription3(StringUtil.insertSeparator(unpayedAmounts.get(index),",", 3, 0).concat(" "+getString(R.string.rial)));
                    }
                    listView_model.setTitle3(titles2.get((titles2.size() * index + 2) % titles2.size()));
                    if (payDates.get(index).equals("null") || payDates.get(index).equals("")) {
                        listView_model.setDescription4(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription4(payDates.get(index));
                    }
                    listView_model.setTitle4(titles2.get((titles2.size() * index + 3) % titles2.size()));
                    if (statuses.get(index).equals("null") || statuses.get(index).equals("")) {
                        listView_model.setDescription5(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription5(statuses.get(index));
                    }
                    listView_model.setTitle5(titles2.get((titles2.size() * index + 4) % titles2.size()));
                    listView_model.setId(index);
                    listModels.add(listView_model);
                }
                break;
            }

            case 77: //Banking-Bills
                // Seven bill columns. Only the amount gets rial formatting.
                for (int index = 0; index < dateList.size(); index++) {
                    CardDetails listView_model = new CardDetails();
                    if (dateList.get(index).equals("null") || dateList.get(index).equals("")) {
                        listView_model.setDescription1(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription1(dateList.get(index));
                    }
                    listView_model.setTitle1(titles.get((titles.size() * index) % titles.size()));
                    if (amountList.get(index).equals("null") || amountList.get(index).equals("")) {
                        listView_model.setDescription2(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription2(StringUtil.insertSeparator(amountList.get(index),",", 3, 0).concat(" "+getString(R.string.rial)));
                    }
                    listView_model.setTitle2(titles.get((titles.size() * index + 1) % titles.size()));
                    if (referenceList.get(index).equals("null") || referenceList.get(index).equals("")) {
                        listView_model.setDescription3(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription3(referenceList.get(index));
                    }
                    listView_model.setTitle3(titles.get((titles.size() * index + 2) % titles.size()));
                    if (typeList.get(index).equals("null") || typeList.get(index).equals("")) {
                        listView_model.setDescription4(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription4(typeList.get(index));
                    }
                    listView_model.setTitle4(titles.get((titles.size() * index + 3) % titles.size()));
                    if (billIds.get(index).equals("null") || billIds.get(index).equals("")) {
                        listView_model.setDescription5(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription5(billIds.get(index));
                    }
                    listView_model.setTitle5(titles.get((titles.size() * index + 4) % titles.size()));
                    if (paymentCodes.get(index).equals("null") || paymentCodes.get(index).equals("")) {
                        listView_model.setDescription6(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription6(paymentCodes.get(index));
                    }
                    listView_model.setTitle6(titles.get((titles.size() * index + 5) % titles.size()));
                    if (channelList.get(index).equals("null") || channelList.get(index).equals("")) {
                        listView_model.setDescription7(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription7(channelList.get(index));
                    }
                    listView_model.setTitle7(titles.get((titles.size() * index + 6) % titles.size()));
                    listView_model.setId(index);
                    listModels.add(listView_model);
                }
                break;

            case 79:
                // Four deposit columns. The row count comes from depositKinds.
                for (int index = 0; index < depositKinds.size(); index++) {
                    CardDetails listView_model = new CardDetails();
                    if (depositKinds.get(index).equals("null") || depositKinds.get(index).equals("")) {
                        listView_model.setDescription1(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription1(depositKinds.get(index));
                    }
                    listView_model.setTitle1(titles.get((titles.size() * index) % titles.size()));
                    if (depositNames.get(index).equals("null") || depositNames.get(index).equals("")) {
                        listView_model.setDescription2(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription2(depositNames.get(index));
                    }
                    listView_model.setTitle2(titles.get((titles.size() * index + 1) % titles.size()));
                    if (depositFinances.get(index).equals("null") || depositFinances.get(index).equals("")) {
                        listView_model.setDescription3(getString(R.string.unknown));
                    } else {
                        // The finance value gets a space and the percent label appended instead of
                        // the amount formatting.
                        listView_model.setDescription3(depositFinances.get(index).concat(" "+getString(R.string.percent)));
                    }
                    listView_model.setTitle3(titles.get((titles.size() * index + 2) % titles.size()));
                    if (depositCurrencies.get(index).equals("null") || depositCurrencies.get(index).equals("")) {
                        listView_model.setDescription4(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription4(depositCurrencies.get(index));
                    }
                    listView_model.setTitle4(titles.get((titles.size() * index + 3) % titles.size()));
                    listView_model.setId(index);
                    listModels.add(listView_model);
                }
                break;

            case 86:

                // Thirteen columns, titled by slots 0 to 12. With fewer titles the slots wrap:
                // with 10 titles, slot 12 reads label 2.
                for (int index = 0; index < fromDeposits.size(); index++) {
                    CardDetails listView_model = new CardDetails();
                    if (fromDeposits.get(index).equals("null") || fromDeposits.get(index).equals("")) {
                        listView_model.setDescription1(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription1(fromDeposits.get(index));
                    }
                    listView_model.setTitle1(titles.get((titles.size() * index) % titles.size()));
                    if (serials.get(index).equals("null") || serials.get(index).equals("")) {
                        listView_model.setDescription2(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription2(serials.get(index));
                    }
                    listView_model.setTitle2(titles.get((titles.size() * index + 1) % titles.size()));
                    if (numberOfSuccess.get(index).equals("null") || numberOfSuccess.get(index).equals("")) {
                        listView_model.setDescription3(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription3(numberOfSuccess.get(index));
                    }
                    listView_model.setTitle3(titles.get((titles.size() * index + 2) % titles.size()));
                    if (startDates.get(index).equals("null") || startDates.get(index).equals("")) {
                        listView_model.setDescription4(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription4(startDates.get(index));
                    }
                    listView_model.setTitle4(titles.get((titles.size() * index + 3) % titles.size()));
                    if (endDates.get(index).equals("null") || endDates.get(index).equals("")) {
                        listView_model.setDescription5(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription5(endDates.get(index));
                    }
                    listView_model.setTitle5(titles.get((titles.size() * index + 4) % titles.size()));
                    if (transactionStatuses.get(index).equals("null") || transactionStatuses.get(index).equals("")) {
                        listView_model.setDescription6(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription6(transactionStatuses.get(index));
                    }
                    listView_model.setTitle6(titles.get((titles.size() * index + 5) % titles.size()));
                    if (numberOfAll.get(index).equals("null") || numberOfAll.get(index).equals("")) {
                        listView_model.setDescription7(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription7(numberOfAll.get(index));
                    }
                    listView_model.setTitle7(titles.get((titles.size() * index + 6) % titles.size()));
                    if (cancelOrOk.get(index).equals("null") || cancelOrOk.get(index).equals("")) {
                        listView_model.setDescription8(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription8(cancelOrOk.get(index));
                    }
                    listView_model.setTitle8(titles.get((titles.size() * index + 7) % titles.size()));
                    if (transactionRegisterDates.get(index).equals("null") || transactionRegisterDates.get(index).equals("")) {
                        listView_model.setDescription9(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription9(transactionRegisterDates.get(index));
                    }
                    listView_model.setTitle9(titles.get((titles.size() * index + 8) % titles.size()));
                    if (unknownTransactions.get(index).equals("null") || unknownTransactions.get(index).equals("")) {
                        listView_model.setDescription10(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription10(unknownTransactions.get(index));
                    }
                    listView_model.setTitle10(titles.get((titles.size() * index + 9) % titles.size()));
                    if (faildTransactions.get(index).equals("null") || faildTransactions.get(index).equals("")) {
                        listView_model.setDescription11(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription11(faildTransactions.get(index));
                    }
                    listView_model.setTitle11(titles.get((titles.size() * index + 10) % titles.size()));
                    if (pendingTransactions.get(index).equals("null") || pendingTransactions.get(index).equals("")) {
                        listView_model.setDescription12(getString(R.string.unknown));
                    } else {
                        listView_model.setDescription12(pendingTransactions.get(index));
                    }
                    listView_model.setTitle12(titles.get((titles.size() * index + 11) % titles.size()));
                    if (texts.get(index).equals("null") || texts.get(index).equals("")) {
                        // An absent text shows the no_desc string rather than the unknown label
                        // used by every other column.
                        listView_model.setDescription13(getString(R.string.no_desc));
                    } else {
                        listView_model.setDescription13(texts.get(index));
                    }
                    listView_model.setTitle13(titles.get((titles.size() * index + 12) % titles.size()));
                    listView_model.setId(index);
                    listModels.add(listView_model);
                }
                break;
        }
    }

    /**
     * Scales by the horizontal physical dpi over DENSITY_DEFAULT (160) and rounds. For example,
     * 16dp with xdpi 320 gives round(16*2.0) = 32 px. xdpi is a float, so the division keeps its
     * fraction.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Appends a newly received facility page to the rows already shown. It sets reportType so
     * fillListModels takes the branch for FACILITIES_DETAIL's ordinal, advances facilityPage, and
     * swaps in the bundle's lists. Finally it clears loading so the scroll listener may ask for
     * the next page. The adapter must already exist.
     */
    public void showFacilityDetail(Bundle data) {
        reportType = CommandCode.FACILITIES_DETAIL;
        facilityPage++;
        titles1 = data.getStringArrayList("title1");
        titles2 = data.getStringArrayList("title2");
        facilityDetails = data.getStringArrayList("facility_detail_list");
        payedAmounts = data.getStringArrayList("payed_amount_list");
        penaltyAmounts = data.getStringArrayList("penalty_amount_list");
        unpayedAmounts = data.getStringArrayList("un_payed_amount_list");
        statuses = data.getStringArrayList("status_list");
        payDates = data.getStringArrayList("pay_date_list");
        // Appends without clearing. The summary entry built from this page's facilityDetails is
        // added ahead of its instalment rows, behind the rows already shown, and is then removed
        // so only instalment rows remain. facilityDetails and titles1 must again hold at least
        // seven entries.
        int summaryIndex = listModels.size();
        fillListModels(false);
        listModels.remove(summaryIndex);
        // Refreshes the RecyclerView with every row, old and new, since the adapter's items are
        // listModels itself.
        adapter.replaceItems(listModels);
        loading = false;
    }

    /**
     * Inner adapter for instalment rows. It calls getActivity() and touches the fragment's search
     * fields, so it relies on the fragment being attached. items is the list passed in, not a
     * copy, and getItemCount follows it.
     */
    class FacilityAdapter extends RecyclerView.Adapter {

        private ArrayList<CardDetails> items;

        public FacilityAdapter(ArrayList<CardDetails> listView_models) {
            items = listView_models;
        }

        /**
         * There is a single view type: every row inflates facility_detail_list_item.
         */
        @Override
        public FacilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
            bindFacilityItem((FacilityViewHolder) itemViewHolder, position);
        }

        public FacilityViewHolder createItemHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.facility_detail_list_item, parent, false);
            return new FacilityViewHolder(v);
        }

        /**
         * Binds descriptions 1 to 5 of a row, then colours the status cell by exact text match.
         * Three fixed labels, equal to entries 1, 3 and 2 of the search dialog's label array, each
         * get their own colour; any other text, including the unknown label, gets white. Setting a
         * colour in every branch keeps a recycled holder from keeping the previous row's colour.
         */
        public void bindFacilityItem(FacilityViewHolder holder, int position) {
            CardDetails listView_model = items.get(position);
            holder.amountText.setText(listView_model.getDescription1());
            holder.penaltyText.setText(listView_model.getDescription2());
            holder.notPayedText.setText(listView_model.getDescription3());
            holder.payDate.setText(listView_model.getDescription4());
            holder.headerStatus.setText(listView_model.getDescription5());

            if(holder.headerStatus.getText().toString().equals("\u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647")) {
                // Fixed hex colours are used for two labels, while the third uses the red colour
                // resource.
                holder.headerStatus.setBackgroundColor(Color.parseColor("#008000"));
            } else if(holder.headerStatus.getText().toString().equals("\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0634\u062f\u0647 \u0648 \u062a\u0627\u0631\u06cc\u062e \u0622\u0646 \u06af\u0630\u0634\u062a\u0647")) {
                holder.headerStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if(holder.headerStatus.getText().toString().equals("\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0634\u062f\u0647 \u0648 \u062a\u0627\u0631\u06cc\u062e \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0631\u0633\u06cc\u062f\u0647")) {
                holder.headerStatus.setBackgroundColor(Color.parseColor("#E3AB0F"));
            } else {
                holder.headerStatus.setBackgroundColor(Color.WHITE);
            }
        }

        /**
         * Clears and refills items in place, so anything else holding that list object, such as
         * the fragment's listModels, sees the same rows. notifyDataSetChanged then rebinds every
         * row.
         */
        public void replaceItems(List<CardDetails> newItems) {
            // copy first: newItems may be the very list held by this adapter
            List<CardDetails> snapshot = new ArrayList<>(newItems);
            items.clear();
            items.addAll(snapshot);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the five text views of a row. Tapping any row hides the search panel, like taps
         * on the list background.
         */
        class FacilityViewHolder extends RecyclerView.ViewHolder {
            private TextView amountText;
            private TextView penaltyText;
            private TextView notPayedText;
            private TextView payDate;
            private TextView headerStatus;

            public FacilityViewHolder(View itemView)
            {
                super(itemView);
                // The fragment layout also has an amount_text id in its header; here the lookup is
                // made within the row view only.
                amountText = (TextView) itemView.findViewById(R.id.amount_text);
                penaltyText = (TextView) itemView.findViewById(R.id.penalty_text);
                notPayedText = (TextView) itemView.findViewById(R.id.all_facility_not_payed_text);
                payDate = (TextView) itemView.findViewById(R.id.pay_date);
                headerStatus = (TextView) itemView.findViewById(R.id.header_status);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchContainer.setVisibility(View.GONE);
                        searchVisible = false;
                    }
                });
            }

        }
    }
}
