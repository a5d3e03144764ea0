/*
 * Shows the cheque service menu and routes each choice to the deposit list. buildMenu creates
 * three entries (status report, submit, sayad), naming them from the cheque_menu_services_en
 * array. It then drops any entry whose name appears in the stored "servicesName" list. On a tap,
 * the entry's services name is looked up in that same array to pick a CommandCode. If the stored
 * "Internet" flag is set, DepositListFragment replaces this screen with that action; otherwise, on
 * non-tablet layouts, an error dialog is shown.
 */
package app.cheque;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.BaseFragment;
import app.banking.ui.MainItem;
import app.banking.ui.MainListAdapter;
import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;
import app.deposit.DepositListFragment;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

public class ChequeFragment extends BaseFragment {
	
	/**
	 * After buildMenu's removals, a row's position may differ from its index in the services
	 * array. That is why the click handler resolves the action through the services name rather
	 * than the position.
	 */
	public final ArrayList<MainItem> menuItems = new ArrayList<>();
	public SecurePreferences store;
	public boolean hasInternet;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_cheque, container, false);
		
		store = new SecurePreferences(getContext());

		if (getActivity() instanceof HomeActivity)
			((HomeActivity)getActivity()).updateToolbarForFragment("ChequeFragment", getString(R.string.cheque_service));

		buildMenu();

		ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_cheque);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        MainListAdapter customAdapter = new MainListAdapter(getContext(), menuItems);

        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				DepositListFragment depositListFragment = new DepositListFragment();
				Bundle bundle = new Bundle();

				// The flag is read again on every tap, so a change made after the view was created
				// still takes effect.
				hasInternet = store.getBoolean("Internet");

				// The cases are the entries' places in the services array that buildMenu names
				// them from: 0 status report, 1 submit, 2 sayad. The chosen action is passed to
				// DepositListFragment as its "action" argument by enum name.
				switch (java.util.Arrays.asList(getResources().getStringArray(R.array.cheque_menu_services_en)).indexOf(menuItems.get(position).getServicesName())) {

					case 0://chequeBook inquiry
						if (hasInternet) {
							bundle.putString("action", CommandCode.ACCOUNT_CHEQUE_BOOK.name());
							depositListFragment.setArguments(bundle);

							// replace DepositListFragment
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							// Adding to the back stack lets the back button return to this menu
							// from the deposit list.
							transaction.addToBackStack(null);
							// The deposit list takes the whole home frame, with its action carried
							// in the bundle set just above.
							transaction.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
							transaction.commit();

						} else if (!getResources().getBoolean(R.bool.tablet)) {
							// This dialog is shown only on non-tablet layouts. On a tablet without
							// the Internet flag, the tap does nothing.
							MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
							sweetAlertDialog.setTitleText(
									getActivity().getString(R.string.error));
							sweetAlertDialog.setContentText(getActivity().getString(R.string.msg_no_sms));
							sweetAlertDialog.setConfirmText(getActivity().getString(R.string.close));
							sweetAlertDialog.show();
						}
						break;

					case 1://submit cheque
						if (hasInternet) {
							bundle.putString("action", CommandCode.CHEQUE_RQUEST.name());
							depositListFragment.setArguments(bundle);

							// replace DepositListFragment
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							transaction.addToBackStack(null);
							transaction.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
							transaction.commit();

						} else if (!getResources().getBoolean(R.bool.tablet)) {
							MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
							sweetAlertDialog.setTitleText(
									getActivity().getString(R.string.error));
							sweetAlertDialog.setContentText(getActivity().getString(R.string.msg_no_sms));
							sweetAlertDialog.setConfirmText(getActivity().getString(R.string.close));
							sweetAlertDialog.show();
						}
						break;

					case 2://sayad
						if (hasInternet) {
							bundle.putString("action", CommandCode.CHEQUE_SAYAD.name());
							depositListFragment.setArguments(bundle);
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							transaction.addToBackStack(null);
							transaction.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
							transaction.commit();
						} else if (!getResources().getBoolean(R.bool.tablet)) {
							MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
							sweetAlertDialog.setTitleText(
									getActivity().getString(R.string.error));
							sweetAlertDialog.setContentText(getActivity().getString(R.string.msg_no_sms));
							sweetAlertDialog.setConfirmText(getActivity().getString(R.string.close));
							sweetAlertDialog.show();
						}
						break;

					// A services name missing from the array gives indexOf -1 and lands here, so
					// the tap is ignored.
					default:
						break;
				}

			}
		});
		
		return rootView;
	}

	/**
	 * Rebuilds menuItems from scratch. The array must hold at least three names, because indexes 0
	 * to 2 are read directly.
	 */
	public final void buildMenu(){

		String menus[] = getResources().getStringArray(R.array.cheque_menu_services_en);
		// Clearing keeps repeated view creation from appending a second set of entries.
		menuItems.clear();

		//Creating Items
		MainItem listModel = new MainItem();
		listModel.setServicesName(menus[0]);
		listModel.setTitle(getString(R.string.cheque_status_report));
		listModel.setDescription("");
		listModel.setImage(R.drawable.ic_status_cheque_book);
		listModel.setId(0);
		menuItems.add(listModel);
		listModel = new MainItem();

		listModel.setServicesName(menus[1]);
		listModel.setTitle(getString(R.string.submit_cheque));
		listModel.setDescription("");
		listModel.setImage(R.drawable.ic_submit_cheque);
		listModel.setId(1);
		menuItems.add(listModel);
		listModel = new MainItem();

		listModel.setServicesName(menus[2]);
		listModel.setTitle(getString(R.string.sayad_system));
		listModel.setDescription("");
		listModel.setImage(R.drawable.ic_sayad);
		listModel.setId(2);
		menuItems.add(listModel);

		// Entries whose services name is in the stored "servicesName" list are hidden from the
		// menu.
		SecurePreferences preferences = new SecurePreferences(getActivity());
		boolean isContain;
		int index = -1;
		ArrayList<String> servicesName = preferences.getEncryptedStringList("servicesName");
		for(int i=0; i< menuItems.size(); i++){
			isContain = false;
			for(int j=0; j< servicesName.size() ;j++){
				if(servicesName.get(j).equals(menuItems.get(i).getServicesName())){
					// index is set to the current i on each match, so it always points at the
					// entry being tested.
					index = i;
					isContain = true;
					break;
				}
			}
			if(isContain) {
				menuItems.remove(index);
				// Stepping i back rechecks the slot the removal shifted into. For example, with
				// servicesName holding only menus[1], the submit entry is removed at i=1, i drops
				// to 0 and then returns to 1, and the sayad entry now at index 1 is still checked.
				i--;
			}
		}
	}

}
