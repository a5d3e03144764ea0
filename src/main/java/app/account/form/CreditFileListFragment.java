/*
 * Shows a list of credit files passed in through the fragment arguments, and lets the user open
 * each one or run a status search. onViewCreated reads the list and an optional action string from
 * the arguments, binds the list to a RecyclerView through the nested adapter, and wires the search
 * panel. The panel is toggled by a button in the host activity; selectedStatus holds the chosen
 * search code until the search button sends it. A tap on a row uses action: if action is set, a
 * deposit-file screen opens for that file number; otherwise a bills request is sent for it.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.banking.ui.CreditAccount;
import app.net.RequestSender;
import app.bank.request.CreditFileStatusRequest;
import app.bank.request.ReceiveCreditFileBillsRequest;
import app.bank.request.StringUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class CreditFileListFragment extends BaseFragment {

    /**
     * Replaced by the "creditFileModel" argument when arguments exist, so it can become null if
     * that key is missing.
     */
    public ArrayList<CreditAccount> creditFiles = new ArrayList<>();
    /**
     * Decides what a row tap does: any non-null, non-empty value opens the deposit-file screen;
     * null or empty sends a bills request.
     */
    public String action;
    /**
     * Mirrors whether searchContainer is shown; every handler that shows or hides the panel
     * updates it too, so the toggle button stays in step.
     */
    public boolean searchVisible = false;
    public LinearLayout searchContainer;
    /**
     * Defaults to "ALL", so pressing search before choosing a status sends the ALL code.
     */
    public String selectedStatus = "ALL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_of_credit_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is only updated when hosted by HomeActivity; other hosts keep their own
        // title.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ListOfCreditFilesFragment", "لیست پرونده های اعتباری");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast from the serialized argument; the adapter below reads this same list
            // reference.
            creditFiles = (ArrayList<CreditAccount>) bundle.getSerializable("creditFileModel");
            action = bundle.getString("action");
        }

        searchContainer = view.findViewById(R.id.searchContainer);
        // The first-item and last-item switches share this layout but are always hidden on this
        // screen.
        Switch justFirstItem = (Switch) view.findViewById(R.id.justFirstItem);
        justFirstItem.setVisibility(View.GONE);
        Switch justLastItem = (Switch) view.findViewById(R.id.justLastItem);
        justLastItem.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.facility_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        CreditFilesAdapter adapter = new CreditFilesAdapter(creditFiles);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        TextView textViewNotFound = (TextView) view.findViewById(R.id.list_status_text);
        // The empty-list message shows only for a non-null list of size zero; a null list hides
        // it.
        if (creditFiles != null && creditFiles.size() == 0)
            textViewNotFound.setVisibility(View.VISIBLE);
        else textViewNotFound.setVisibility(View.GONE);

        // The toggle button belongs to the host activity, not this fragment's view, so it is
        // looked up through getActivity() and needs that activity to contain R.id.add_card.
        getActivity().findViewById(R.id.add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the status request from selectedStatus and sends it with a null second
                // argument; no reply is handled here, and the panel closes at once.
                CreditFileStatusRequest facilitiesDetailCommand = new CreditFileStatusRequest(selectedStatus);
                String facilityCommand = facilitiesDetailCommand.buildRequest(getContext());
                RequestSender server = new RequestSender(getContext());
                server.sendCommand(facilityCommand, null);
                searchContainer.setVisibility(View.GONE);
                searchVisible = false;
            }
        });
        EditText edtStatus = (EditText) view.findViewById(R.id.editText_status);
        edtStatus.setHint("انتخاب وضعیت");
        edtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two arrays are parallel: the dialog shows the labels in status, and the
                // tapped index picks the request code from searchStatus, e.g. which = 2 stores
                // "BLOCKED".
                final String[] status = {"همه", "فعال", "مسدود", "بسته", "منقضی"};
                final String[] searchStatus = {"ALL", "ACTIVE", "BLOCKED", "CLOSED", "EXPIRED"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("انتخاب کنید :");

                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, status);

                builder.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // The field shows the label while selectedStatus keeps the
                                // matching code for the search button.
                                edtStatus.setText(status[which]);
                                selectedStatus = searchStatus[which];
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        // Cancel only hides the panel; the chosen status stays in selectedStatus and in the text
        // field.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContainer.setVisibility(View.GONE);
                searchVisible = false;
            }
        });
    }

	/**
	 * Inner (non-static) adapter so its row click handler can read the fragment's action and start
	 * transactions on its activity.
	 */
	public class CreditFilesAdapter extends RecyclerView.Adapter<CreditFilesAdapter.CreditFileViewHolder> {

        /**
         * The list is held by reference, not copied, so it is the same list the fragment received.
         */
        public ArrayList<CreditAccount> items;

        public CreditFilesAdapter(ArrayList<CreditAccount> items) {
            this.items = items;
        }

        @Override
        public CreditFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }

        public CreditFileViewHolder createViewHolder(ViewGroup parent) {
            return new CreditFileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.credit_files_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CreditFileViewHolder holder, int position) {
            holder.fileNumber.setText(items.get(position).getFileNumber());
            // Keeps the first ten characters of each date string; a value shorter than ten
            // characters makes substring throw StringIndexOutOfBoundsException.
            holder.openingDate.setText(items.get(position).getOpeningTime().substring(0, 10));
            holder.expirationDate.setText(items.get(position).getExpirationDate().substring(0, 10));
            // The amount goes through insertSeparator with "," and 3, then a space and the rial
            // string are appended; the credit limit below gets the same treatment.
            holder.creditAmount.setText(StringUtil.insertSeparator(items.get(position).getAmountOfCredit(), ",", 3, 0).concat(" " + getString(R.string.rial)));
            holder.creditLimit.setText(StringUtil.insertSeparator(items.get(position).getCreditLimit(), ",", 3, 0).concat(" " + getString(R.string.rial)));
            holder.fileStatus.setText(items.get(position).getStatus());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

		public class CreditFileViewHolder extends RecyclerView.ViewHolder {

            public TextView fileNumber;
            public TextView openingDate;
            public TextView expirationDate;
            public TextView creditAmount;
            public TextView creditLimit;
            public TextView fileStatus;

            public CreditFileViewHolder(View itemView) {
                super(itemView);
                fileNumber = (TextView) itemView.findViewById(R.id.file_number);
                openingDate = (TextView) itemView.findViewById(R.id.opening_time);
                expirationDate = (TextView) itemView.findViewById(R.id.expiration_date);
                creditAmount = (TextView) itemView.findViewById(R.id.amount_of_credit);
                creditLimit = (TextView) itemView.findViewById(R.id.credit_limit);
                fileStatus = (TextView) itemView.findViewById(R.id.status);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The file number is read back from the row's TextView, so the value sent
                        // is exactly the text bound in onBindViewHolder.
                        if (action != null && !action.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fileNumber", fileNumber.getText().toString());
                            DepositFileFragment payDebitCreditFileFragment =
                                    new DepositFileFragment();
                            payDebitCreditFileFragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity()
                                    .getSupportFragmentManager().beginTransaction();
                            // Added to the back stack so the back button returns to this list
                            // after the deposit-file screen replaces it in the home frame.
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_home_frame, payDebitCreditFileFragment);
                            transaction.commit();
                        } else {
                            // Sends the file number with four empty strings and "ALL" for the last
                            // two arguments; as with the search, the second argument to
                            // sendCommand is null.
                            ReceiveCreditFileBillsRequest creditFileBillCommand = new ReceiveCreditFileBillsRequest(fileNumber.getText().toString(), "", "", "", "", "ALL", "ALL");
                            String command = creditFileBillCommand.buildRequest(getActivity());
                            RequestSender connectionManager = new RequestSender(getActivity());
                            connectionManager.sendCommand(command, null);
                        }
                    }
                });
            }
        }
    }
}
