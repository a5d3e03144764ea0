/*
 * Builds the loan services menu and routes each tap either to a request or to a follow-up screen.
 * onCreateView fills menuItems through loadMenuItems, which adds three fixed entries and then
 * drops any entry whose service name appears in the encrypted "servicesName" list. It then hands
 * that same list to a MainListAdapter. The click listener maps a tapped row back to its slot in
 * the loan_menu_services_fa array by service name, so hiding rows never shifts which action runs.
 * Each action first checks the stored "Internet" flag and shows an error dialog instead when the
 * flag is false.
 */
package app.facilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.deposit.DepositListFragment;
import app.net.RequestSender;
import app.bank.request.CommandCode;
import app.facility.FacilityListRequest;
import app.banking.ui.MainItem;
import app.banking.ui.MainListAdapter;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

public class FacilitiesFragment extends BaseFragment {

    /**
     * Shared by loadMenuItems and the click listener; the adapter is built on this same list, so a
     * ListView position indexes directly into it.
     */
    private final ArrayList<MainItem> menuItems = new ArrayList<>();
    /**
     * Refreshed on every click rather than once at creation, so a change to the stored flag takes
     * effect at the next tap.
     */
    private boolean smsEnabled;
    private SecurePreferences tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facilities, container, false);

        // Kept as a field because the click listener reads it long after onCreateView returns.
        tinyDB = new SecurePreferences(getContext());

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("FacilitiesFragment", getString(R.string.facilities_service));
        }

        // Must run before the adapter is created, since the adapter receives menuItems as it
        // stands after filtering.
        loadMenuItems();

        ListView listView = rootView.findViewById(R.id.listView_fragment_facilities);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        MainListAdapter customAdapter = new MainListAdapter(getContext(), menuItems);

        listView.setAdapter(customAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smsEnabled = tinyDB.getBoolean("Internet");

                // The case is picked by the row's service name, not its position. For example, if
                // the first entry was filtered out, tapping position 0 hits the pay row whose name
                // is loanMenu[1], so indexOf returns 1 and case 1 runs. A name absent from the
                // array yields -1, which matches no case, so the tap does nothing.
                switch (java.util.Arrays.asList(getResources().getStringArray(R.array.loan_menu_services_fa)).indexOf(menuItems.get(position).getServicesName())) {
                    case 0: // facilities status report

                        if (!smsEnabled) {

                            MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
                            messageDialog.setTitleText(getActivity().getString(R.string.error));
                            messageDialog.setContentText(getActivity().getString(R.string.msg_no_sms));
                            messageDialog.setConfirmText(getActivity().getString(R.string.close));
                            messageDialog.show();

                        } else {

                            // Built with an empty-string argument and sent with a null second
                            // argument; nothing here handles the reply.
                            FacilityListRequest facilitiesListCommand = new FacilityListRequest("");
                            String facilitiesCommand = facilitiesListCommand.buildRequest(getContext());

                            RequestSender connectionManager = new RequestSender(getContext());
                            connectionManager.sendCommand(facilitiesCommand, null);
                        }

                        break;
                    case 1: // facilities pay


                        if (!smsEnabled) {

                            MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
                            messageDialog.setTitleText(getActivity().getString(R.string.error));
                            messageDialog.setContentText(getActivity().getString(R.string.msg_no_sms));
                            messageDialog.setConfirmText(getActivity().getString(R.string.close));
                            messageDialog.show();

                        } else {

                            // Case 2 sends the same FACILITIES_PAY action and differs only by
                            // setting otherFacility to true, which is how DepositListFragment can
                            // tell the two flows apart.
                            DepositListFragment depositListFragment = new DepositListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("action", CommandCode.FACILITIES_PAY.name());
                            bundle.putBoolean("otherFacility", false);
                            depositListFragment.setArguments(bundle);

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Added to the back stack so Back returns to this menu rather than
                            // leaving the screen.
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            transaction.commit();

                        }

                        break;
                    case 2: // facilities other pay

                        if (!smsEnabled) {

                            MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
                            messageDialog.setTitleText(getActivity().getString(R.string.error));
                            messageDialog.setContentText(getActivity().getString(R.string.msg_no_sms));
                            messageDialog.setConfirmText(getActivity().getString(R.string.close));
                            messageDialog.show();

                        } else {

                            DepositListFragment depositListFragment = new DepositListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("action", CommandCode.FACILITIES_PAY.name());
                            bundle.putBoolean("otherFacility", true);
                            depositListFragment.setArguments(bundle);

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            transaction.commit();

                        }
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * Clears menuItems first so that a repeated onCreateView does not duplicate entries. Ids 0 to
     * 2 and service names are taken from indices 0 to 2 of the array, so the array needs at least
     * three entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void loadMenuItems() {

        String[] loanMenu = getResources().getStringArray(R.array.loan_menu_services_fa);

        menuItems.clear();

        MainItem listModel = new MainItem();
        listModel.setServicesName(loanMenu[0]);
        listModel.setTitle(getString(R.string.facilities_status_report));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_status_facility);
        listModel.setId(0);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(loanMenu[1]);
        listModel.setTitle(getString(R.string.facilities_pay));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_facility_pay);
        listModel.setId(1);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(loanMenu[2]);
        listModel.setTitle(getString(R.string.facilities_other_pay));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_other_pay_facility);
        listModel.setId(2);
        menuItems.add(listModel);

        // drop the menu items whose service name is stored under "servicesName"
        int del_index = -1;
        ArrayList<String> servicesNames = new SecurePreferences(getActivity()).getEncryptedStringList("servicesName");
        // After a removal, i is stepped back so the element that slid into slot i is checked next.
        // With three items where the second is hidden, i=1 removes it, i drops to 0, and the loop
        // then checks the former third item at index 1. del_index always equals i whenever it is
        // used.
        for (int i=0;i<menuItems.size();i++){
            boolean del_flag=false;
            for (int j=0;j<servicesNames.size();j++){
                if (servicesNames.get(j).equals(menuItems.get(i).getServicesName())){
                    del_index=i;
                    del_flag=true;
                    break;
                }
            }
            if (del_flag){
                menuItems.remove(del_index);
                i--;
            }
        }
    }
}
