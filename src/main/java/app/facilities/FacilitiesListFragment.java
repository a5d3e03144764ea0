/*
 * Shows the facilities passed in through the fragment arguments and acts on a tapped one. The
 * arguments carry four parallel string lists (amounts, installment counts, remaining amounts,
 * facility numbers) plus a deposit string. fillListItems combines these by index into FacilityItem
 * rows for FacilityAdapter. A tap either sends a facility detail request, when deposit is empty,
 * or opens FacilitiesPayFragment for that deposit and facility.
 */
package app.facilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.BaseFragment;
import app.net.RequestSender;
import app.bank.request.StringUtil;
import app.facility.FacilityDetailRequest;
import app.banking.ui.FacilityAdapter;
import app.banking.ui.FacilityItem;

import java.util.ArrayList;

public class FacilitiesListFragment extends BaseFragment {

    /**
     * Index i in listItems matches the ListView position and index i in the four string lists
     * below.
     */
    private ArrayList<FacilityItem> listItems = new ArrayList<>();
    /**
     * Parallel to facilityNos: entry i of each list describes the same facility, and facilityNos
     * sets the count, so the other lists need at least as many entries.
     */
    private ArrayList<String> amounts = new ArrayList<>();
    private ArrayList<String> installmentNums = new ArrayList<>();
    private ArrayList<String> remainAmounts = new ArrayList<>();
    private ArrayList<String> facilityNos = new ArrayList<>();
    private String deposit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facilities_list, container, false);

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("FacilitiesListFragment", getString(R.string.facilities_list));
        }

        // Without arguments the lists stay empty and deposit stays null; the empty facilityNos
        // then shows the no-list message.
        if (getArguments() != null && !getArguments().isEmpty()) {
            amounts = getArguments().getStringArrayList("amount_list");
            installmentNums = getArguments().getStringArrayList("installment_num_list");
            remainAmounts = getArguments().getStringArrayList("remain_amount_list");
            facilityNos = getArguments().getStringArrayList("facility_no_list");
            deposit = getArguments().getString("deposit");
        }

        ListView listView = rootView.findViewById(R.id.listView_fragment_facilities_list);
        TextView textView_no_list = rootView.findViewById(R.id.textView_fragment_facilities_list_no_list);

        // An empty facility list swaps the ListView for the no-list text, and no rows are built.
        if (facilityNos.size() == 0){
            textView_no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            textView_no_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            fillListItems();

            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            FacilityAdapter customAdapter = new FacilityAdapter(getContext(), listItems);

            listView.setAdapter(customAdapter);
        }


        // Attached even when the list is hidden; clicks can only arrive when rows exist.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An empty deposit means lookup mode (send a detail request); any other value
                // means pay mode for that deposit.
                if (deposit.equals("")) {
                    // The chosen number is stored in the static AppApplication.facilityNumber
                    // before the detail request is sent.
                    AppApplication.facilityNumber = facilityNos.get(position);
                    FacilityDetailRequest facilitiesDetailCommand = new FacilityDetailRequest(facilityNos.get(position), "ALL", false, false, 0);
                    String facilityCommand =  facilitiesDetailCommand.buildRequest(getContext());

                    RequestSender connectionManager = new RequestSender(getContext());
                    connectionManager.sendCommand(facilityCommand, null);
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("deposit", deposit);
                    bundle.putString("facility", facilityNos.get(position));
                    // false makes FacilitiesPayFragment read the "deposit" and "facility" keys and
                    // prefill the facility number.
                    bundle.putBoolean("otherFacility", false);

                    FacilitiesPayFragment facilitiesPayFragment = new FacilitiesPayFragment();
                    facilitiesPayFragment.setArguments(bundle);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, facilitiesPayFragment);
                    transaction.commit();
                }

            }
        });

        return rootView;
    }

    /**
     * Rebuilds listItems from scratch, one row per facility number. Both money fields are passed
     * through StringUtil.insertSeparator with "," and then suffixed with the rial label. The
     * installment count and facility number are used as given. setId(i) keeps each row's id equal
     * to its list position.
     */
    private void fillListItems(){

        listItems.clear();

        for (int i = 0; i < facilityNos.size(); i++){

            FacilityItem listModel = new FacilityItem();
            listModel.setAmount(StringUtil.insertSeparator(amounts.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
            listModel.setInstallmentNum(installmentNums.get(i));
            listModel.setRemainAmount(StringUtil.insertSeparator(remainAmounts.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
            listModel.setFacilityNo(facilityNos.get(i));
            listModel.setId(i);

            listItems.add(listModel);
        }

    }
}
