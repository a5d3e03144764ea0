/*
 * Shows the cheque books of one deposit from parallel lists passed in the fragment arguments, one
 * row per entry in "cheque_list". When the view is created, the arguments are copied into the
 * fields. buildItems then turns them into ChequeItem rows for the adapter. Tapping a row builds a
 * ChequeStatusReportRequest for that row's book number and sends it through RequestSender.
 */
package app.cheque;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.banking.ui.ChequeBookAdapter;
import app.banking.ui.ChequeItem;
import app.cheque.request.ChequeStatusReportRequest;
import app.net.RequestSender;

import java.util.ArrayList;

public class ChequeBookListFragment extends BaseFragment {

    public String depositNo;
    public boolean submitCheque;
    public final ArrayList<ChequeItem> items = new ArrayList<>();
    /**
     * The four string lists are parallel: index i of each describes the same cheque book. They
     * start empty, so a fragment with no arguments shows the "no list" text instead of the list.
     */
    public ArrayList<String> chequeList = new ArrayList<>();
    public ArrayList<String> unusedChequeList = new ArrayList<>();
    public ArrayList<String> usedChequeList = new ArrayList<>();
    public ArrayList<String> returnedChequeList = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cheque_book, container, false);

        // The toolbar title is updated only when the host is HomeActivity; other hosts keep their
        // own toolbar.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ChequeBookListFragment", getString(R.string.cheque_status_report));

        // check Bundle
        if (getArguments() != null && !getArguments().isEmpty()) {
            // Argument values replace the empty defaults, so every list read later comes from the
            // bundle once any argument is present.
            chequeList = getArguments().getStringArrayList("cheque_list");
            unusedChequeList = getArguments().getStringArrayList("unused_cheque_list");
            usedChequeList = getArguments().getStringArrayList("used_cheque_list");
            returnedChequeList = getArguments().getStringArrayList("returned_cheque_list");
            depositNo = getArguments().getString("deposit_no");
            submitCheque = getArguments().getBoolean("submitCheque");
        }

        ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_cheque_book_list);
        TextView textView_no_list = (TextView) rootView.findViewById(R.id.textView_fragment_cheque_book_no_list);

        // set Data
        if (chequeList.size() == 0) {
            // With no cheque books, only the empty-state text is visible. The click listener below
            // is still attached, but a hidden list has no rows to tap.
            textView_no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            textView_no_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // buildItems must run before the adapter is created, because the adapter is handed the
            // items list it fills.
            buildItems();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            ChequeBookAdapter customAdapter = new ChequeBookAdapter(getContext(), items);
            listView.setAdapter(customAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes chequeList directly. This works because buildItems
                // adds rows in chequeList order, so row 1 is chequeList.get(1).
                ChequeStatusReportRequest chequeStatusReportCommand = new ChequeStatusReportRequest(depositNo, chequeList.get(position), submitCheque);
                String chequeStatusCommand = chequeStatusReportCommand.buildRequest(getContext());
                RequestSender manager = new RequestSender(getContext());
                manager.sendCommand(chequeStatusCommand, null);
            }
        });

        return rootView;
    }

    public final void buildItems() {
        // Clearing first keeps rows from doubling when the view is created again for the same
        // fragment instance, since items is a field.
        items.clear();
        // The loop is driven by chequeList's size, and the other three lists are read at the same
        // index. Each must therefore hold at least as many entries as chequeList, or get(i)
        // throws.
        for (int i = 0; i < chequeList.size(); i++) {
            ChequeItem listModel = new ChequeItem();
            listModel.setBookNo(chequeList.get(i));
            listModel.setReturned(returnedChequeList.get(i));
            listModel.setUnused(unusedChequeList.get(i));
            listModel.setUsed(usedChequeList.get(i));
            listModel.setId(i);
            items.add(listModel);
        }
    }

}
