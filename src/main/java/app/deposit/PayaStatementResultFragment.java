/*
 * Shows a list of Paya transfer statement entries that arrive as five parallel string lists in the
 * fragment arguments. onCreateView copies those lists into fields. It then shows either an
 * empty-list message or a ListView. When entries exist, buildStatementList turns each index into a
 * TransactionInfo for PayaStatementAdapter. A button replaces the home frame with a HomeFragment.
 */
package app.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.account.form.HomeFragment;
import app.banking.ui.PayaStatementAdapter;
import app.banking.ui.TransactionInfo;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class PayaStatementResultFragment extends BaseFragment {

    /**
     * Rebuilt from the five lists below on each buildStatementList call; the adapter is given this
     * same list instance.
     */
    private final ArrayList<TransactionInfo> statementItems = new ArrayList<>();
    /**
     * Parallel lists: index i of each describes the same statement entry, and transferDescriptions
     * decides how many entries there are.
     */
    private ArrayList<String> transferDescriptions = new ArrayList<>();
    private ArrayList<String> referenceIds = new ArrayList<>();
    private ArrayList<String> payaStatuses = new ArrayList<>();
    private ArrayList<String> confirmDates = new ArrayList<>();
    private ArrayList<String> registerDates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_paya_statement_result, container, false);
        // The toolbar title is only updated when the host is HomeActivity; any other host keeps
        // its own toolbar.
        if (getActivity()instanceof HomeActivity) {
            ((HomeActivity)getActivity()).updateToolbarForFragment( "PayaStatementResultFragment", getString(R.string.paya_statement));
        }
        // Arguments replace the empty default lists only when a non-empty Bundle was passed;
        // otherwise the screen falls through to the empty-list message.
        if (getArguments() != null && !getArguments().isEmpty()) {
            transferDescriptions = getArguments().getStringArrayList("transfer_des");
            referenceIds = getArguments().getStringArrayList("reference_id");
            payaStatuses = getArguments().getStringArrayList("paya_status");
            confirmDates = getArguments().getStringArrayList("confirm_date");
            registerDates = getArguments().getStringArrayList("register_date");
        }
        TextView textView_no_list = rootView.findViewById(R.id.textView_fragment_paya_statement_no_list);
        ListView listView = rootView.findViewById(R.id.listView_fragment_paya_statement);
        // An empty transferDescriptions list shows the message and hides the list, so no adapter
        // is created in that case.
        if (transferDescriptions.size() == 0) {
            textView_no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            textView_no_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            buildStatementList();//Build List items
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            PayaStatementAdapter customAdapter = new PayaStatementAdapter(getContext(), statementItems);
            listView.setAdapter(customAdapter);
        }

        Button showResultButton = rootView.findViewById(R.id.button_fragment_paya_statement);
        showResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the transaction to the back stack lets Back return to this result screen
                // from the HomeFragment.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame,
                        new HomeFragment()
                );
                fragmentTransaction.commit();
            }
        });

        return rootView;
    }

    /**
     * A value that is empty or the text "null" is shown as unknown; a missing confirm date hides
     * its row instead. Each field falls back on its own, so one missing field does not blank the
     * others.
     */
    void buildStatementList() {

        // Clearing first keeps entries from doubling if the view is created again for the same
        // fragment instance.
        statementItems.clear();
        // The loop length comes from transferDescriptions, so the other four lists must hold at
        // least as many items. For example, with 3 descriptions, indices 0 to 2 are read from
        // every list.
        for (int i = 0; i < transferDescriptions.size(); i++) {
            TransactionInfo listModel = new TransactionInfo();

            // Both the empty string and the literal text "null" count as missing.
            if (!transferDescriptions.get(i).equals("") && !transferDescriptions.get(i).equals("null")) {
                listModel.setTransferDesc(transferDescriptions.get(i));
            } else {
                listModel.setTransferDesc(getString(R.string.unknown));
            }  if (!referenceIds.get(i).equals("") && !referenceIds.get(i).equals("null")) {
                listModel.setReferenceID(referenceIds.get(i));
            } else {
                listModel.setReferenceID(getString(R.string.unknown));
            }  if (!payaStatuses.get(i).equals("") && !payaStatuses.get(i).equals("null")) {
                listModel.setPayaStatus(payaStatuses.get(i));
            } else {
                listModel.setPayaStatus(getString(R.string.unknown));
            }  if (!confirmDates.get(i).equals("") && !confirmDates.get(i).equals("null")) {
                listModel.setConfirmDate(confirmDates.get(i));
            }  if (!registerDates.get(i).equals("") && !registerDates.get(i).equals("null")) {
                listModel.setRegisterDate(registerDates.get(i));
            } else {
                listModel.setRegisterDate(getString(R.string.unknown));
            }

            // The id is the entry's position in the argument lists, so id 0 is the first statement
            // entry.
            listModel.setId(i);
            statementItems.add(listModel);
        }
    }
}
