/*
 * Shows the operations of one credit card bill in a vertical list and lets the user send a
 * filtered search for that bill. onViewCreated reads the bill id and a serialized list of
 * TransactionRecord from the fragment arguments and binds the list through the inner
 * CardOperationAdapter. It also wires a search panel whose open or closed state is mirrored in
 * panelVisible. The panel is toggled by the activity's add_card button and closed by cancel. On
 * search, the dates, comma-free amounts and bill id go into a CreditCardOperationRequest that
 * RequestSender sends.
 */
package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.banking.ui.DialogHelper;
import app.banking.ui.SeparatorTextWatcher;
import app.banking.ui.TransactionRecord;
import app.bank.request.CreditCardOperationRequest;
import app.bank.request.StringUtil;
import app.net.RequestSender;

import java.util.ArrayList;

public class CreditCardOperationFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout searchContainer;
    /**
     * Mirrors whether searchContainer is shown; every listener that changes the container's
     * visibility also sets this flag, so the add_card toggle knows which way to flip.
     */
    private boolean panelVisible = false;
    private TextView openingFromDateView;
    private TextView openingToDateView;
    private EditText fromAmountInput;
    private EditText toAmountInput;
    /**
     * Replaced by the argument list in onViewCreated when arguments exist; the adapter keeps this
     * same reference rather than a copy, so its item count follows this list.
     */
    private ArrayList<TransactionRecord> creditCardOperationModels = new ArrayList<>();
    /**
     * Null when the fragment has no arguments; otherwise passed unchanged as the last argument of
     * every search request.
     */
    private String billId;
    private TextView billIdText;
    private DialogHelper datePicker;

    public CreditCardOperationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_credit_card_operation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any listener is attached, because the fragment's onClick uses it to open
        // the date pickers.
        datePicker = new DialogHelper(getActivity());
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment(
                    "ListOfCreditFilesFragment",
                    "لیست پرونده های اعتباری"
            );
        }
        billIdText = (TextView) view.findViewById(R.id.billId);
        Bundle bundle = getArguments();
        // Without arguments, billId stays null, the list stays the initial empty list and the bill
        // label keeps its layout text.
        if (bundle != null) {
            billId = bundle.getString("billId");
            // getSerializable returns null when the key is absent, so the list can become null
            // here.
            creditCardOperationModels = (ArrayList<TransactionRecord>) bundle.getSerializable("creditCardOperationModels");
            billIdText.setText("شماره صورتحساب:" + billId);
        }
        searchContainer = (LinearLayout) view.findViewById(R.id.searchContainer);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.facility_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(llm);
        CardOperationAdapter cardOperationAdapter = new CardOperationAdapter(creditCardOperationModels);
        rv.setAdapter(cardOperationAdapter);
        // Called right after the adapter is attached, so the list is drawn from the argument data
        // at once.
        cardOperationAdapter.notifyDataSetChanged();
        openingFromDateView = (TextView) view.findViewById(R.id.openingFromDate);
        openingToDateView = (TextView) view.findViewById(R.id.openingToDate);
        fromAmountInput = (EditText) view.findViewById(R.id.fromAmount);
        toAmountInput = (EditText) view.findViewById(R.id.toAmount);
        // Both amount fields get a watcher built with ",", which is why the search handler strips
        // commas before building the request.
        fromAmountInput.addTextChangedListener(new SeparatorTextWatcher(fromAmountInput, ","));
        toAmountInput.addTextChangedListener(new SeparatorTextWatcher(toAmountInput, ","));
        openingFromDateView.setOnClickListener(this);
        openingToDateView.setOnClickListener(this);
        fromAmountInput.setOnClickListener(this);
        toAmountInput.setOnClickListener(this);
        TextView mTextView = view.findViewById(R.id.list_status_text);
        // The empty-state text shows only for a non-null, empty list; a null list hides it just
        // like a filled one.
        if (creditCardOperationModels != null && creditCardOperationModels.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.GONE);
        }
        // Looked up in the hosting activity, not in this fragment's view, so the activity layout
        // must contain add_card or the next call throws a NullPointerException.
        View addCardButton = getActivity().findViewById(R.id.add_card);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelVisible()) {
                    setPanelVisible(false);
                    getSearchContainer().setVisibility(View.GONE);
                } else {
                    setPanelVisible(true);
                    getSearchContainer().setVisibility(View.VISIBLE);
                }
            }
        });
        Button btnClose = (Button) view.findViewById(R.id.btnCancel);
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so whatever the pickers and watchers last wrote
                // is what gets sent.
                String fromDate = getOpeningFromDateView().getText().toString();
                String toDate = getOpeningToDateView().getText().toString();
                String fromAmount = getFromAmountInput().getText().toString();
                String toAmount = getToAmountInput().getText().toString();
                if (fromAmount.isEmpty()) fromAmount = "";
                if (toAmount.isEmpty()) toAmount = "";
                if (fromDate.isEmpty()) fromDate = "";
                if (toDate.isEmpty()) toDate = "";
                // Amounts lose their separators, e.g. "1,250,000" is sent as "1250000"; dates are
                // passed exactly as shown in the picker fields.
                CreditCardOperationRequest cardOperationCommand = new CreditCardOperationRequest(fromAmount.replace(",", ""), toAmount.replace(",", ""), fromDate, toDate, getBillId());
                String command = cardOperationCommand.buildRequest(getActivity());
                RequestSender manager = new RequestSender(getActivity());
                manager.sendCommand(command, null);
                // The panel closes after every send, and the flag is reset to match.
                getSearchContainer().setVisibility(View.GONE);
                setPanelVisible(false);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchContainer().setVisibility(View.GONE);
                setPanelVisible(false);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any id without a case, such as a click on an amount field, does
        // nothing.
        switch (v.getId()) {
            case R.id.openingFromDate:
                datePicker.showDueDatePicker(openingFromDateView, false);
                break;
            case R.id.openingToDate:
                datePicker.showDueDatePicker(openingToDateView, false);
                break;
            case R.id.closingFromDate:
                datePicker.showDueDatePicker(fromAmountInput, false);
                break;
            case R.id.closingToDate:
                datePicker.showDueDatePicker(toAmountInput, false);
                break;
        }
    }

    /**
     * Declared as an inner class so onBindViewHolder can call the fragment's getString for the
     * rial unit.
     */
    private class CardOperationAdapter extends RecyclerView.Adapter<CardOperationAdapter.CardOperationHolder> {

        private ArrayList<TransactionRecord> models;

        public CardOperationAdapter(ArrayList<TransactionRecord> data) {
            models = data;

        }

        @Override
        public CardOperationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View view = layoutInflater.inflate(R.layout.credit_card_operation_list_item, parent, false);
            return new CardOperationHolder(view);
        }

        @Override
        public void onBindViewHolder(CardOperationHolder holder, int position) {
            // Amount and paid fee are formatted by StringUtil.insertSeparator with "," and the
            // arguments 3 and 0, then followed by a space and the rial string resource.
            holder.amountText.setText(StringUtil.insertSeparator(models.get(position).getAmount(), ",", 3, 0).concat(" " + getString(R.string.rial)));
            holder.paidFeeText.setText(StringUtil.insertSeparator(models.get(position).getPaidFee(), ",", 3, 0).concat(" " + getString(R.string.rial)));
            holder.referenceNumberText.setText(models.get(position).getReferenceNumber());
            holder.trackingIdText.setText(models.get(position).getTrackingId());
            holder.recipientIdText.setText(models.get(position).getRecipientId());
            holder.hostLocationText.setText(models.get(position).getHostLocation());
            holder.dateText.setText(models.get(position).getDate());
            holder.operationTypeText.setText(models.get(position).getTypeOfOperation());
        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list on each call, so it reflects the list the fragment
            // passed in.
            return models.size();
        }

        /**
         * Looks up the row's eight TextViews once per inflated row, so binding a recycled row only
         * sets text.
         */
        public class CardOperationHolder extends RecyclerView.ViewHolder {

            private TextView amountText;
            private TextView paidFeeText;
            private TextView referenceNumberText;
            private TextView trackingIdText;
            private TextView recipientIdText;
            private TextView hostLocationText;
            private TextView dateText;
            private TextView operationTypeText;

            CardOperationHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                paidFeeText = (TextView) itemView.findViewById(R.id.paid_fee);
                referenceNumberText = (TextView) itemView.findViewById(R.id.reference_number);
                trackingIdText = (TextView) itemView.findViewById(R.id.tracking_id);
                recipientIdText = (TextView) itemView.findViewById(R.id.recipient_id);
                hostLocationText = (TextView) itemView.findViewById(R.id.host_location);
                dateText = (TextView) itemView.findViewById(R.id.date);
                operationTypeText = (TextView) itemView.findViewById(R.id.type_of_operation);
            }
        }
    }

    private boolean isPanelVisible() {
        return panelVisible;
    }

    private void setPanelVisible(boolean panelVisible) {
        this.panelVisible = panelVisible;
    }

    private LinearLayout getSearchContainer() {
        return searchContainer;
    }

    private TextView getOpeningFromDateView() {
        return openingFromDateView;
    }

    private TextView getOpeningToDateView() {
        return openingToDateView;
    }

    private EditText getFromAmountInput() {
        return fromAmountInput;
    }

    private EditText getToAmountInput() {
        return toAmountInput;
    }


    private String getBillId() {
        return billId;
    }
}
