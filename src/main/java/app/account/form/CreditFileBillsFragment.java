/*
 * Shows the bills of a credit file that arrive in the arguments, with a search panel that requests
 * them again under filters. onViewCreated wires everything. The list adapter is built once on the
 * bills list, the activity's add_card view toggles the panel, the four date fields open pickers
 * through onClick and dateHelper, and the two status fields open choice dialogs. The status
 * dialogs write the filter codes into periodStatus and clearingStatus, and the search button reads
 * them. Searches and bill taps each build a request and hand it to a new RequestSender with null
 * as the second argument.
 */
package app.account.form;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.appcompat.app.AlertDialog;

import app.banking.ui.BillRecord;
import app.banking.ui.DialogHelper;
import app.bank.request.CreditCardOperationRequest;
import app.bank.request.ReceiveCreditFileBillsRequest;
import app.bank.request.StringUtil;
import app.net.RequestSender;

import java.util.ArrayList;

/**
 * Shows the bills of one credit file passed in the arguments. A search panel sends a filtered
 * bills request, and tapping a bill sends a card operation request for that bill's id.
 */
public class CreditFileBillsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts false, so the first add_card tap shows the panel.
     */
    public boolean searchVisible = false;
    /**
     * These are bound in onViewCreated. The four date views are both display and input: the picker
     * writes the chosen date into them, and the search reads it back as text.
     */
    public TextView fileNumberText, openingFromDate, openingToDate, closingFromDate, closingToDate;
    public LinearLayout searchContainer;
    /**
     * Taken from the arguments. It stays null when there are none and is then sent as is in the
     * search request.
     */
    public String fileNumber;
    /**
     * Both filters start as "ALL", the code at index 0 of the choice arrays below, so a search
     * before any choice requests every status.
     */
    public String periodStatus = "ALL";
    public String clearingStatus = "ALL";
    public DialogHelper dateHelper;
    /**
     * Starts empty. onViewCreated replaces it with the list from the arguments, and the adapter
     * and its holders share that same object.
     */
    public ArrayList<BillRecord> bills = new ArrayList<>();

    public CreditFileBillsFragment() {
    }

    /**
     * Only inflates; all binding waits for onViewCreated, when the view hierarchy exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receiving_list_of_credit_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the four date fields get their click listener, because onClick passes
        // them to dateHelper.
        dateHelper = new DialogHelper(getActivity());

        // The toolbar is updated only when the host is HomeActivity; any other host keeps its
        // toolbar.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("ListOfCreditFilesFragment", "لیست پرونده های اعتباری");
        }

        // Without arguments, the file number row keeps whatever text the layout gives it.
        fileNumberText = (TextView) view.findViewById(R.id.file_number);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // fileNumber comes from the "fileNumber" key and feeds both the header text and the
            // search request.
            fileNumber = bundle.getString("fileNumber");
            // When arguments are present, the "creditFileBillModels" list replaces the initial
            // empty list, and the adapter below is built on it.
            bills = (ArrayList<BillRecord>) bundle.getSerializable("creditFileBillModels");
            fileNumberText.setText("شماره پرونده:" + fileNumber);
        }

        searchContainer = (LinearLayout) view.findViewById(R.id.searchContainer);
        RecyclerView creditFilesList = (RecyclerView) view.findViewById(R.id.facility_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        creditFilesList.setLayoutManager(layoutManager);
        // The adapter keeps this list object, so assigning a new list to bills later would not
        // reach it.
        BillAdapter adapter = new BillAdapter(bills);
        creditFilesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The four date fields share this fragment as their click listener, and onClick routes by
        // view id.
        openingFromDate = (TextView) view.findViewById(R.id.openingFromDate);
        openingToDate = (TextView) view.findViewById(R.id.openingToDate);
        closingFromDate = (TextView) view.findViewById(R.id.closingFromDate);
        closingToDate = (TextView) view.findViewById(R.id.closingToDate);


        openingFromDate.setOnClickListener(this);
        openingToDate.setOnClickListener(this);
        closingFromDate.setOnClickListener(this);
        closingToDate.setOnClickListener(this);

        TextView statusText = (TextView) view.findViewById(R.id.list_status_text);
        // The empty-list text shows only for a non-null list with no items.
        if (bills != null && bills.size() == 0) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }

        // The toggle sits on the activity's add_card view, not on this fragment's layout.
        // searchVisible must mirror the panel's visibility, so every path that hides the panel
        // also clears the flag.
        getActivity().findViewById(R.id.add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and the visibility together: two taps show and then hide
                // the panel.
                if (searchVisible) {
                    searchVisible = false;
                    searchContainer.setVisibility(View.GONE);
                } else {
                    searchVisible = true;
                    searchContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        Button btnClose = (Button) view.findViewById(R.id.btnCancel);
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
        // The dates go out as the fields' text, and a field with no text is sent as an empty
        // string.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oFromDate = openingFromDate.getText().toString();
                String oToDate = openingToDate.getText().toString();
                String cFromDate = closingFromDate.getText().toString();
                String cToDate = closingToDate.getText().toString();
                if (oFromDate.isEmpty()) {
                    oFromDate = "";
                }
                if (oToDate.isEmpty()) {
                    oToDate = "";
                }
                if (cFromDate.isEmpty()) {
                    cFromDate = "";
                }
                if (cToDate.isEmpty()) {
                    cToDate = "";
                }

                // The filters are the codes last picked in the status dialogs, or "ALL" if nothing
                // was picked.
                ReceiveCreditFileBillsRequest creditFileBillCommand = new ReceiveCreditFileBillsRequest(fileNumber, oFromDate, oToDate, cFromDate, cToDate, periodStatus, clearingStatus);
                // buildRequest turns the request into the command string that the sender
                // transmits.
                String command = creditFileBillCommand.buildRequest(getActivity());

                RequestSender requestSender = new RequestSender(getActivity());
                requestSender.sendCommand(command, null);
                // The panel closes as soon as the request is sent, and the flag is reset with it.
                searchContainer.setVisibility(View.GONE);
                searchVisible = false;

            }
        });
        // These EditTexts act as pickers. A tap opens a choice dialog, the field shows the chosen
        // label, and the code goes into the matching status field.
        final EditText edtStatus = (EditText) view.findViewById(R.id.editText_status);
        final EditText editText_clearing_status = (EditText) view.findViewById(R.id.editText_clearing_status);
        // The hints set here replace any hints from the layout.
        edtStatus.setHint("وضعیت دوره");
        editText_clearing_status.setHint("وضعیت تسویه");

        edtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label array and the code array are parallel. The picked index selects both,
                // so they must stay the same length and order. Index 0 is the "ALL" default.
                final String[] status = new String[]{"همه", "بسته", "باز", "صدور صورتحساب", "افتتاح تسهیلات"};
                final String[] searchStatus = new String[]{"ALL", "CLOSE", "OPEN", "ISSUE_STATEMENT", "OPEN_LOAN"};
                // A fresh dialog is built on every tap. Dismissing it without a choice leaves the
                // field and the code unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("انتخاب کنید :");
                ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, status);
                builder.setAdapter(statusAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        edtStatus.setText(status[which]);
                        // For example, picking index 2 shows the third label and sets periodStatus
                        // to "OPEN".
                        periodStatus = searchStatus[which];
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        editText_clearing_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the period status arrays, labels and codes are matched by index and must
                // stay aligned.
                final String[] status = new String[]{"همه", "تسویه کامل شده", "تسویه جزئی شده", "تسویه نشده"};
                final String[] searchStatus = new String[]{"ALL", "FULL_SETTLED", "PARTIAL_SETTLED", "NO_SETTLED"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("انتخاب کنید :");
                ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, status);
                builder.setAdapter(statusAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editText_clearing_status.setText(status[which]);
                        // For example, index 3 sets clearingStatus to "NO_SETTLED".
                        clearingStatus = searchStatus[which];
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        // Closing only hides the panel. Dates and status codes stay, so the next search reuses
        // them.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContainer.setVisibility(View.GONE);
                searchVisible = false;
            }
        });

    }

    /**
     * One listener serves all four date fields. Each opens the picker bound to the TextView that
     * was clicked, so the chosen date is written back into that field.
     */
    @Override
    public void onClick(View v) {
        // Views other than the four date fields fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.openingFromDate:
                dateHelper.showDueDatePicker(openingFromDate, false);
                break;
            case R.id.openingToDate:
                dateHelper.showDueDatePicker(openingToDate, false);
                break;
            case R.id.closingFromDate:
                dateHelper.showDueDatePicker(closingFromDate, false);
                break;
            case R.id.closingToDate:
                dateHelper.showDueDatePicker(closingToDate, false);
                break;
        }
    }

    /**
     * Binds each BillRecord of the list it was constructed with. The item count is that list's
     * size.
     */
    public class BillAdapter extends RecyclerView.Adapter {

        /**
         * Holds the list given at construction; getItemCount and bindItem both read it.
         */
        public ArrayList<BillRecord> bills;

        public BillAdapter(ArrayList<BillRecord> billModels) {
            this.bills = billModels;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createViewHolder, so the cast to BillViewHolder holds.
            bindItem((BillViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }

        public BillViewHolder createViewHolder(ViewGroup parent) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.receiving_credit_files_list_item, parent, false);
            // The holder gets the same list object as the adapter, so a click reads the record the
            // row was bound from.
            return new BillViewHolder(listItem, bills);
        }

        /**
         * Reads the record at position for each field, so the list must still hold that index when
         * the row is bound.
         */
        public void bindItem(BillViewHolder holder, int position) {
            // The amount string goes through StringUtil.insertSeparator with ",", 3 and 0, and
            // then a space and the rial label are appended.
            holder.originalAmount.setText(StringUtil.insertSeparator(bills.get(position).getOriginalAmountOfBill(), ",", 3, 0).concat(" " + getString(R.string.rial)));
            // Status texts are shown as the record holds them; they are not mapped back to the
            // labels of the search dialogs.
            holder.periodStatusText.setText(bills.get(position).getPeriodStatus());
            holder.clearingStatusText.setText(bills.get(position).getClearingStatus());
            // Only the first 10 characters of each date are shown. Every date string must be at
            // least 10 characters long, or substring throws.
            holder.startingPeriodDate.setText(bills.get(position).getStartingPeriodDate().substring(0, 10));
            holder.endingPeriodDate.setText(bills.get(position).getEndingPeriodDate().substring(0, 10));
            holder.paymentDeadline.setText(bills.get(position).getPaymentDeadLine().substring(0, 10));
            // The bill id is split on "-" and only the second part is shown, e.g. "A-123-B" shows
            // "123". An id with no "-" has no index 1 and throws.
            String[] sectionedBillID = bills.get(position).getBillId().split("-");
            holder.billId.setText(sectionedBillID[1]);
        }

        @Override
        public int getItemCount() {
            // Follows the size of the shared list, so rows appear or vanish only after the list
            // changes and the adapter is notified.
            return bills.size();
        }

        public class BillViewHolder extends RecyclerView.ViewHolder {

            /**
             * The same list object as the adapter's, passed in by createViewHolder.
             */
            public ArrayList<BillRecord> bills;
            public TextView originalAmount, periodStatusText, clearingStatusText, startingPeriodDate, endingPeriodDate, paymentDeadline, billId;

            /**
             * Every row view is looked up once here, so binding only sets text.
             */
            public BillViewHolder(View itemView, final ArrayList<BillRecord> billModels) {
                super(itemView);
                this.bills = billModels;
                originalAmount = (TextView) itemView.findViewById(R.id.originalAmountOfBill);
                periodStatusText = (TextView) itemView.findViewById(R.id.periodStatus);
                clearingStatusText = (TextView) itemView.findViewById(R.id.clearingStatus);
                startingPeriodDate = (TextView) itemView.findViewById(R.id.startingPeriodDate);
                endingPeriodDate = (TextView) itemView.findViewById(R.id.EndingPeriodDate);
                paymentDeadline = (TextView) itemView.findViewById(R.id.paymentDeadLine);
                billId = (TextView) itemView.findViewById(R.id.billId);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current position, so the click reads
                        // the record now at that row rather than one saved at bind time.
                        BillRecord creditFileBillModel = bills.get(getAdapterPosition());
                        // Only the bill id is filled in, and the other four arguments are empty
                        // strings. The full id is sent, not the part shown in the row.
                        CreditCardOperationRequest cardOperationCommand = new CreditCardOperationRequest("", "", "", "", creditFileBillModel.getBillId());
                        String command = cardOperationCommand.buildRequest(getActivity());
                        RequestSender requestSender = new RequestSender(getActivity());
                        // Every tap builds and sends its own request.
                        requestSender.sendCommand(command, null);
                    }
                });
            }
        }
    }

}
