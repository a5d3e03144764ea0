/*
 * Shows a searchable list of transfer references whose status equals the ready_paya string, and
 * sends a cancel request for the row the user confirms. The fragment arguments supply three
 * parallel lists: referenceIds, payaStatuses and register_dates. refreshList filters these lists
 * and rebuilds referenceNos, listItems and a new adapter. The click handler reads referenceNos by
 * row position, so it relies on the most recent refreshList call having produced the rows on
 * screen. Each edit of the search box runs refreshList again with the typed text.
 */
package app.deposit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.banking.ui.AccountAdapter;
import app.banking.ui.DialogHelper;
import app.banking.ui.InfoItem;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import app.transfer.request.CancelPayaRequest;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class CancelPayaListFragment extends BaseFragment {

    public TextView emptyView;
    public ListView listView;
    /**
     * Holds the references of the rows now shown, in row order, so index i matches list position
     * i; refreshList replaces it on every call.
     */
    public ArrayList<String> referenceNos = new ArrayList<>();
    /**
     * Parallel to payaStatuses and register_dates: index i in each describes the same transfer,
     * and refreshList indexes all three by the size of referenceIds, so the other two must be at
     * least as long.
     */
    public ArrayList<String> referenceIds = new ArrayList<>();
    public ArrayList<String> payaStatuses = new ArrayList<>();
    public ArrayList<String> register_dates = new ArrayList<>();
    public final ArrayList<InfoItem> listItems = new ArrayList<>();
    public EditText editText_cancel_paya_search;
    public DialogHelper searchFilter;
    /**
     * Set when a row is clicked and read later when the confirm button is pressed.
     */
    public String selectedReference = "";

    public CancelPayaListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cancel_paya_list, container, false);

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("CancelPayaListFragment", getString(R.string.cancel_paya));
        }

        searchFilter = new DialogHelper(getContext());

        // The default empty lists are replaced only when a non-empty bundle is passed; with none,
        // every list stays empty and the empty view is shown.
        if (getArguments() != null && !getArguments().isEmpty()){
            referenceIds = getArguments().getStringArrayList("reference_id");
            payaStatuses = getArguments().getStringArrayList("paya_status");
            register_dates = getArguments().getStringArrayList("register_date");
        }

        emptyView = (TextView) rootView.findViewById(R.id.textView_fragment_cancel_paya_list_no_list);
        listView = (ListView) rootView.findViewById(R.id.listView_fragment_cancel_paya_list);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A null key applies only the status filter.
        this.refreshList(null);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes referenceNos because refreshList adds the rows and the
                // list items in the same order.
                selectedReference = referenceNos.get(i);

                MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                sweetAlertDialog.setTitleText("");
                sweetAlertDialog.setContentText(getString(R.string.msg_clear));
                sweetAlertDialog.setConfirmText(getString(R.string.confirm));
                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(MessageDialog sDialog) {
                        // The command is built from selectedReference, which still holds the
                        // clicked row's reference when confirm is pressed.
                        CancelPayaRequest cancelPayaCommand = new CancelPayaRequest(selectedReference );
                        String command = cancelPayaCommand.buildRequest(getContext());
                        RequestSender requestSender = new RequestSender(getContext());
                        requestSender.sendCommand(command, null);
                        sDialog.dismiss();
                    }
                });
                sweetAlertDialog.setCancelText(getString(R.string.reject));
                sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(MessageDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }
        });

        editText_cancel_paya_search = (EditText) rootView.findViewById(R.id.editText_cancel_paya_search);
        editText_cancel_paya_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so the rows and the adapter are rebuilt per keystroke;
                // digits are passed through toEnglishDigits before matching.
                refreshList(searchFilter.toEnglishDigits(editText_cancel_paya_search.getText().toString()));
            }
        });

        return rootView;
    }

    /**
     * Filters the source lists by status and optional key, then rebuilds the rows and the adapter.
     * Example: referenceIds ["1207","3450"], both ready, with dates that do not contain "45": the
     * key "45" keeps only "3450", which becomes row 0.
     */
    public final void refreshList(String sKey){

        this.listItems.clear();
        int size;

        referenceNos = new ArrayList<>();
        ArrayList<String> final_register_date = new ArrayList<>();

        // A key matches a substring of either the reference or the date, and the ready status is
        // still required; an empty key matches every entry, just as null does.
        if (sKey != null) {
            for (int i = 0; i < referenceIds.size(); i++) {
                if ((referenceIds.get(i).contains(sKey) || register_dates.get(i).contains(sKey)) && payaStatuses.get(i).equals(getString(R.string.ready_paya))) {
                    referenceNos.add(referenceIds.get(i));
                    final_register_date.add(register_dates.get(i));
                }
            }
        } else {
            for (int i = 0; i < referenceIds.size(); i++) {
                if (payaStatuses.get(i).equals(getString(R.string.ready_paya))) {
                    referenceNos.add(referenceIds.get(i));
                    final_register_date.add(register_dates.get(i));
                }
            }
        }

        size = referenceNos.size();
        // With no key, the layout's own empty text is shown; with a non-empty key that finds
        // nothing, the no-result message replaces it.
        if (size == 0 &&  (sKey == null || sKey.equals(""))) {
            this.emptyView.setVisibility(View.VISIBLE);
        }else if (size == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText(getString(R.string.no_result_for_search));
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            InfoItem listModel = new InfoItem();
            listModel.setTitle(getString(R.string.title_reference_no) + " " + referenceNos.get(i));
            listModel.setDesc(getString(R.string.title_date) + " " + final_register_date.get(i));
            listModel.setImage(0);
            // The id equals the row position, not the index in the source lists.
            listModel.setId(i);
            this.listItems.add(listModel);
        }
        AccountAdapter customAdapter = new AccountAdapter(this.getContext(), this.listItems,false);

        listView.setAdapter(customAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard for whichever view holds focus, so it does not stay open after
        // the screen is left.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
