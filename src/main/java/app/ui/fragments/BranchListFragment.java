/*
 * Shows the branch directory kept in SecurePreferences as seven parallel encrypted string lists
 * (code, name, address, tel, fax, city, zip), filters it as the user types, and opens a
 * BranchDetailFragment for the tapped row. onCreateView sets up the header for the pre-login or
 * home host, wires the row click and the search watcher, then calls loadBranches. loadBranches
 * rebuilds the seven public lists and a new BranchAdapter from storage on every call. The click
 * handler reads those lists by position, so they must stay index-aligned with the adapter.
 * onResume reloads the unfiltered list and onPause hides the soft keyboard.
 */
package app.ui.fragments;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.BaseFragment;
import app.banking.ui.BranchAdapter;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

public class BranchListFragment extends BaseFragment {

    public SecurePreferences database;
    public DialogHelper utils;
    public EditText searchField;
    public ListView branchListView;
    public TextView emptyView;
    /**
     * Parallel lists where index i of each describes the same branch; loadBranches replaces all
     * seven together so adapter positions map to the right entry.
     */
    public ArrayList<String> branchCodes = new ArrayList<String>(), branchNames = new ArrayList<>(),
            branchAddresses = new ArrayList<>(), branchTels= new ArrayList<>(), branchFaxes =new ArrayList<>(),
            branchCities =new ArrayList<>(), branchZipCodes= new ArrayList<>();
    /**
     * Set from the "before_login" argument; it picks the header handling here and the container
     * and commit style used for the detail fragment.
     */
    public boolean beforeLogin = false;

    public BranchListFragment() {
        // Required empty public constructor
    }

    /**
     * Hides the soft keyboard of the focused view. The context must be an Activity because of the
     * cast, and nothing happens when no view has focus.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = ((Activity) context).getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_branch_list, container, false);

        utils = new DialogHelper(getContext());
        database =  new SecurePreferences(getContext());

        // With no arguments or an empty bundle, beforeLogin stays false and the home header path
        // runs.
        if (getArguments() != null && !getArguments().isEmpty())
            beforeLogin = getArguments().getBoolean("before_login");
        if (beforeLogin) {
            if (getActivity() instanceof BeforeLoginActivity)
                ((BeforeLoginActivity) getActivity()).updateActionBar("BranchListFragment", getString(R.string.branch_list));
        }else {

            // The home path finds the title and two header icons in the activity layout, then
            // hides and disables the icons while this list is shown. The results are used without
            // null checks, so the host layout must contain these ids.
            TextView title = (TextView) getActivity().findViewById(com.lorredex.push.R.id.title);
            title.setText(R.string.branch_list);
            ImageView btnBranchList = (ImageView) getActivity().findViewById(R.id.branchList);
            btnBranchList.setVisibility(View.INVISIBLE);
            btnBranchList.setClickable(false);
            btnBranchList.setFocusable(false);

            ImageView btnSearchBranch = (ImageView) getActivity().findViewById(R.id.searchBranch);
            btnSearchBranch.setVisibility(View.INVISIBLE);
            btnSearchBranch.setClickable(false);
            btnSearchBranch.setFocusable(false);
            if (getActivity() instanceof HomeActivity)
               ((HomeActivity) getActivity()).updateToolbarForFragment("BranchListFragment", getString(R.string.branch_list));
        }

        emptyView = (TextView) rootView.findViewById(R.id.textView_branch_list_no_list);
        branchListView = (ListView) rootView.findViewById(R.id.listViewBranches);
        branchListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position i indexes the fields as last set by loadBranches, the same lists the current
        // adapter was built from, so a filtered list still opens the tapped branch.
        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BranchDetailFragment branchDetailFragment = new BranchDetailFragment();
                Bundle b = new Bundle();
                b.putString("name", branchNames.get(i));
                b.putString("add", branchAddresses.get(i));
                b.putString("code", branchCodes.get(i));
                b.putString("fax", branchFaxes.get(i));
                b.putString("tel", branchTels.get(i));
                b.putString("city", branchCities.get(i));
                b.putString("zipcode", branchZipCodes.get(i));
                b.putBoolean("before_login", beforeLogin);
                branchDetailFragment.setArguments(b);
                // Both paths replace the host container and add to the back stack so Back returns
                // to this list. The pre-login host uses its own frame with commit; the home host
                // uses R.id.map with commitAllowingStateLoss, which does not throw if the activity
                // state is already saved.
                if (beforeLogin) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, branchDetailFragment);
                    fragmentTransaction.commit();
                }else {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.map, branchDetailFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });

        searchField = (EditText) rootView.findViewById(R.id.editText_branch_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                loadBranches(utils.toEnglishDigits(searchField.getText().toString()));
            }
        });

        // First fill with no filter; onResume runs loadBranches(null) again when the fragment
        // resumes.
        loadBranches(null);

        return rootView;
    }

    public final void loadBranches(String searchKey) {
        ArrayList<String> list_BRANCH_CODE;
        ArrayList<String> list_NAME;
        ArrayList<String> list_ADDRESS;
        ArrayList<String> list_TEL;
        ArrayList<String> list_FAX;
        ArrayList<String> list_CITY;
        ArrayList<String> list_ZipCode;

        // All seven lists are read in full on each call. The filter below indexes every list by
        // positions of the code list, so they must be at least as long as it.
        list_BRANCH_CODE = database.getEncryptedStringList("BranchCode");
        list_NAME = database.getEncryptedStringList("BranchName");
        list_ADDRESS = database.getEncryptedStringList("BranchAddress");
        list_TEL = database.getEncryptedStringList("BranchTel");
        list_FAX = database.getEncryptedStringList("BranchFax");
        list_CITY = database.getEncryptedStringList("BranchCity");
        list_ZipCode = database.getEncryptedStringList("BranchZipCode");

        branchCodes = new ArrayList<String>();
        branchNames = new ArrayList<String>();
        branchAddresses = new ArrayList<String>();
        branchTels = new ArrayList<String>();
        branchFaxes = new ArrayList<String>();
        branchCities = new ArrayList<String>();
        branchZipCodes = new ArrayList<String>();

        // A row matches when the key is a substring of its code or name. For example key "12"
        // keeps code "1203" and any name containing "12", but drops a branch matching only in city
        // or address. All seven values of a kept row are added at the same index.
        if (searchKey != null) {
            for (int i = 0; i < list_BRANCH_CODE.size(); i ++) {
                if (list_BRANCH_CODE.get(i).contains(searchKey) ||
                        list_NAME.get(i).contains(searchKey)) {
                    branchCodes.add(list_BRANCH_CODE.get(i));
                    branchNames.add(list_NAME.get(i));
                    branchAddresses.add(list_ADDRESS.get(i));
                    branchTels.add(list_TEL.get(i));
                    branchFaxes.add(list_FAX.get(i));
                    branchCities.add(list_CITY.get(i));
                    branchZipCodes.add(list_ZipCode.get(i));
                }
            }
        }else {
          // With no key the fields simply point at the lists read from storage.
          branchCodes = list_BRANCH_CODE;
          branchNames = list_NAME;
          branchAddresses = list_ADDRESS;
          branchTels = list_TEL;
          branchFaxes = list_FAX;
          branchCities = list_CITY;
          branchZipCodes = list_ZipCode;
        }

        // Three cases: no rows with a null or empty key shows the empty view with its layout text;
        // no rows for a non-empty key shows it with the no-result message; any rows hide it.
        if (branchCodes.size() < 1 && (searchKey == null || searchKey.equals(""))) {
            emptyView.setVisibility(View.VISIBLE);
        }else if (branchCodes.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_result_for_search));
        }else{
            emptyView.setVisibility(View.GONE);

        }
        // The adapter gets only code, name and city; the other four lists are used only when a row
        // is tapped.
        BranchAdapter myAdapter = new BranchAdapter(getContext(), branchCodes,branchNames,branchCities);
        branchListView.setAdapter(myAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // getContext() is passed to hideKeyboard, which casts it to an Activity.
        hideKeyboard(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the full list on every resume, including the return from the detail fragment.
        loadBranches(null);
    }
}
