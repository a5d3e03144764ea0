/*
 * Shows the credit-file services menu and starts the chosen service. loadMenuItems builds the menu
 * from the first two entries of the creadit_document_menu_services_en array, then drops any entry
 * whose service name appears in the encrypted "servicesName" preference list. A click looks up the
 * tapped item's service name in that same array and uses its index to choose an action. Depending
 * on that index, it either sends a CreditFileStatusRequest through RequestSender or swaps in a
 * DepositListFragment carrying a pay-other action.
 */
package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.deposit.DepositListFragment;
import app.bank.request.CommandCode;
import app.bank.request.CreditFileStatusRequest;
import app.banking.ui.MainAdapter;
import app.banking.ui.MainItem;
import app.banking.ui.SecurePreferences;
import app.net.RequestSender;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;

public class CreditFilesFragment extends BaseFragment {

    private ListView listView;
    private MainAdapter adapter;
    /**
     * Shared by loadMenuItems, the adapter and the click listener, so positions in the list view
     * index straight into it.
     */
    private ArrayList<MainItem> menuItems = new ArrayList<MainItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_credit_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment(
                    "FragmentCreditFiles",
                    "پرونده های اعتباری"
            );
        }
        listView = (ListView) view.findViewById(R.id.listView_activity_home);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Must run before the adapter is built so the adapter starts with the filtered items.
        loadMenuItems();
        adapter = new MainAdapter(getContext(), menuItems, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Entries are dispatched by the index of their service name in the services array.
                switch (Arrays.asList(getResources().getStringArray(R.array.creadit_document_menu_services_en))
                        .indexOf(menuItems.get(position).getServicesName())) {
                    // Index 0 requests all credit files with no action name.
                    case 0:
                        CreditFileStatusRequest creditFileListCommand = new CreditFileStatusRequest("ALL");
                        String command = creditFileListCommand.buildRequest(getActivity());
                        RequestSender manager = new RequestSender(getActivity());
                        manager.sendCommand(command, null);
                        break;
                    case 1:
                        // Same "ALL" filter, but tagged with the PAY_DEBIT_CREDIT_FILE action
                        // name.
                        creditFileListCommand = new CreditFileStatusRequest("ALL", CommandCode.PAY_DEBIT_CREDIT_FILE.name());
                        command =
                                creditFileListCommand.buildRequest((getActivity()));
                        manager = new RequestSender(getActivity());
                        manager.sendCommand(command, null);
                        break;
                    // The deposit list replaces the home frame and is added to the back stack, so
                    // back returns to this menu; a service name missing from the array gives index
                    // -1 and matches no case.
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("action", CommandCode.PAY_OTHER_DEBIT_CREDIT_FILE.name());
                        DepositListFragment depositListFragment = new DepositListFragment();
                        depositListFragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(
                                R.id.frameLayout_activity_home_frame,
                                depositListFragment
                        );
                        transaction.commit();
                        break;
                }
            }
        });
    }

    private void loadMenuItems() {
        String[] creditFileMenuServicesEn = getResources().getStringArray(R.array.creadit_document_menu_services_en);
        // Cleared first so a repeated call, for example when the view is recreated, does not
        // duplicate entries.
        menuItems.clear();
        MainItem listModel = new MainItem();
        String serviceName = creditFileMenuServicesEn[0];
        listModel.setServicesName(serviceName);
        listModel.setTitle("لیست پرونده های اعتباری");
        listModel.setImage(R.drawable.list_parvandeh);
        listModel.setId(0);
        menuItems.add(listModel);
        listModel = new MainItem();
        serviceName = creditFileMenuServicesEn[1];
        listModel.setServicesName(serviceName);
        listModel.setTitle("پرداخت پرونده اعتباری");
        listModel.setImage(R.drawable.pardakht_be_khod);
        listModel.setId(1);
        menuItems.add(listModel);
        // Drop every menu item whose service name is in the stored "servicesName" list
        SecurePreferences preferences = new SecurePreferences(getActivity());
        ArrayList<String> array = preferences.getEncryptedStringList("servicesName");
        int index = -1;
        boolean toDelete;
        // After a removal, i is stepped back so the item that shifted into slot i is checked too;
        // e.g. with items [A, B] and stored [A], A is removed at i=0, i becomes -1 then 0, and B
        // is checked.
        for (int i = 0; i < menuItems.size(); i++) {
            toDelete = false;
            for (int j = 0; j < array.size(); j++) {
                if (array.get(j).equals(menuItems.get(i).getServicesName())) {
                    index = i;
                    toDelete = true;
                    break;
                }
            }
            if (toDelete) {
                menuItems.remove(index);
                i--;
            }
        }
    }
}
