/*
 * Builds the deposit services menu and shows it in a vertical RecyclerView through
 * HomeMenuAdapter. getDepositMenuItems pairs each entry of depositMenuFa with a matching title,
 * which picks an icon, a target fragment and an action bundle for that entry. It then drops every
 * entry whose service name is stored in SecurePreferences under "servicesName". requestDepositKind
 * sends a deposit-kind list request when the stored "Internet" flag is true; otherwise it shows
 * the msg_no_sms error, but only on phone layouts. It reads the preferences field, so
 * onViewCreated must have run first.
 */
package app.deposit;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.adapter.HomeMenuAdapter;
import app.bank.request.CommandCode;
import app.transfer.request.DepositKindListRequest;
import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.ui.fragments.ShebaFragment;
import app.payment.MenuItem;
import app.net.RequestSender;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

public class DepositFragment extends BaseFragment {

    public SecurePreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preferences = new SecurePreferences(getContext());

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment(DepositFragment.class.getSimpleName(), getString(R.string.deposit_service));

        }

        ArrayList<MenuItem> depositItems = getDepositMenuItems();

        RecyclerView depositList = view.findViewById(R.id.depositList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        depositList.setLayoutManager(linearLayoutManager);

        // The adapter needs the activity's fragment manager, so without an attached activity the
        // list gets no adapter and shows nothing.
        if (getActivity() != null) {
            HomeMenuAdapter depositListAdapter = new HomeMenuAdapter(depositItems, getActivity().getSupportFragmentManager());
            depositList.setAdapter(depositListAdapter);
        }
    }

    /**
     * Builds one MenuItem for each pair (i, j) where depositMenuFa[i] equals depositMenuTitles[j].
     * Title, icon, fragment and action come from position j, while the service name comes from
     * depositMenu[i], so depositMenu must be at least as long as depositMenuFa. A duplicated title
     * yields duplicate items, and names with no matching title are skipped.
     */
    public final ArrayList<MenuItem> getDepositMenuItems() {

        String[] depositMenu = getResources().getStringArray(R.array.deposit_menu_services_en);
        String[] depositMenuFa = getResources().getStringArray(R.array.deposit_menu_services_fa);
        String[] depositMenuTitles = getResources().getStringArray(R.array.depositMenuTitles);
        TypedArray depositMenuIcons = getResources().obtainTypedArray(R.array.depositMenuIcons);
        // These two arrays run parallel to depositMenuTitles and depositMenuIcons and are read by
        // j, so adding or reordering a title means editing both at the same index. Position 5
        // pairs ShebaFragment with the string "NULL", and position 10 has both fragment and action
        // null.
        Fragment[] depositMenuFragments = new Fragment[]{new DepositListFragment(), new DepositListFragment(), new DepositListFragment(), new DepositListFragment(), new DepositListFragment(), new ShebaFragment(), new DepositListFragment(), new DepositListFragment() , new DepositListFragment() , new DepositListFragment() ,  null, new DepositListFragment()};
        String[] actions = new String[]{CommandCode.DEPOSIT_BALANCE.name(), CommandCode.DEPOSIT_TRANSACTION_HISTORY.name(), CommandCode.DEPOSIT_TRANSFER.name(), CommandCode.PAY_BILL_WITH_DEPOSIT.name(), CommandCode.GET_MOBILE_BILL.name(), "NULL", CommandCode.DEPOSIT_PAYA.name(), CommandCode.PAYA_STATEMENT.name(), CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER.name(), CommandCode.DEPOSIT_DETAILS.name() , null , CommandCode.DEPOSITED_CHEQUES.name() };

        ArrayList<MenuItem> mainModels = new ArrayList<>();

        // Example: if depositMenuFa[2] equals depositMenuTitles[3], the item gets title 3, icon 3,
        // a DepositListFragment and action PAY_BILL_WITH_DEPOSIT, with service name
        // depositMenu[2].
        for (int i = 0; i < depositMenuFa.length; i++) {

            for (int j = 0; j < depositMenuTitles.length; j++) {

                if (depositMenuFa[i].equals(depositMenuTitles[j])) {

                    Bundle menu = new Bundle();
                    MenuItem mainModel = new MenuItem();

                    mainModel.setMenuTitle(depositMenuTitles[j]);
                    mainModel.setServiceName(depositMenu[i]);
                    mainModel.setResIdImage(depositMenuIcons.getResourceId(j, 0));
                    mainModel.setFragment(depositMenuFragments[j]);

                    // A null action leaves the item without arguments; at index 10 this check also
                    // keeps getClass below from running on the null fragment. The "NULL" string at
                    // index 5 is not null, so ShebaFragment gets action "NULL" plus before_login
                    // false.
                    if (actions[j] != null) {

                        menu.putString("action", actions[j]);
                        if (depositMenuFragments[j].getClass().getSimpleName().equals(ShebaFragment.class.getSimpleName())) {
                            menu.putBoolean("before_login", false);
                        }
                        mainModel.applyArguments(menu);
                    }

                    mainModels.add(mainModel);
                }
            }
        }

        // The TypedArray is released only after the last getResourceId call, because reading from
        // it after recycle is not allowed.
        depositMenuIcons.recycle();

        SecurePreferences preferences = new SecurePreferences(getActivity());
        ArrayList<String> disabledMenus = preferences.getStringList("servicesName");

        boolean isEqual = false;
        int indexToRemove = -1;

        // Removes every item whose service name appears in the disabled list. After a removal i is
        // stepped back, so the item that shifted into slot i is checked too. With [A, B, C] and B
        // disabled, B is removed at i = 1, i drops to 0, and the next pass checks C at 1.
        for (int i = 0; i < mainModels.size(); i++) {
            isEqual = false;
            for (int j = 0; j < disabledMenus.size(); j++) {
                if (disabledMenus.get(j).equals(mainModels.get(i).getServiceName())) {
                    isEqual = true;
                    indexToRemove = i;
                    break;
                }
            }
            if (isEqual) {
                mainModels.remove(indexToRemove);
                i--;
            }

        }

        return mainModels;
    }

    public void showNoSmsError() {
        MessageDialog dialog = new MessageDialog(getActivity(), 1);
        dialog.setTitleText(getString(R.string.error));
        dialog.setMessageText(getString(R.string.msg_no_sms));
        dialog.setButtonText(getString(R.string.close));
        dialog.show();
    }

    public boolean isInternetAvailable() {
        return preferences.getBoolean("Internet");
    }

    /**
     * Phone layout is the negation of the tablet boolean resource, so a tablet configuration gets
     * no error dialog from requestDepositKind.
     */
    public boolean isPhoneLayout() {
        return !getResources().getBoolean(R.bool.tablet);
    }

    public void requestDepositKind() {

        if (isInternetAvailable()) {

            // The request is built from the value read with getEncryptedString under "MobileNo"
            // and sent with a null second argument; no reply is handled here.
            DepositKindListRequest depositKindListCommand = new DepositKindListRequest(preferences.getEncryptedString("MobileNo"));

            String command = depositKindListCommand.buildRequest(getContext());

            RequestSender request = new RequestSender(getContext());
            request.sendCommand(command, null);
        } else {
            if (isPhoneLayout()) {
                showNoSmsError();
            }
        }
    }

}
