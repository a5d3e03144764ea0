/*
 * Builds the home screen and picks a phone or tablet layout from the R.bool.tablet resource. On
 * phones, a vertical RecyclerView of menu entries is built from parallel string, icon and fragment
 * arrays, and entries named in the stored "servicesName" list are left out. On tablets, a list of
 * deposits is read from SecurePreferences and shown through DepositAdapter. Both paths look in the
 * fragment arguments for a pending bill-payment command and, if one is there, open a confirmation
 * or batch-payment fragment in the home frame and clear the arguments. Other code can re-notify
 * the menu adapter through the static currentInstance and refresh(); helper methods open the map
 * after a location check or start SejamActivity.
 */
package app.account.form;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.MapsActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.adapter.BadgeMenuAdapter;
import app.ui.alert.MessageDialog;
import app.banking.ui.Deposit;
import app.banking.ui.DepositAdapter;
import app.banking.ui.Refreshable;
import app.banking.ui.SecurePreferences;
import app.card.ui.CardMenuFragment;
import app.card.ui.PayBatchBillFragment;
import app.cheque.ChequeFragment;
import app.deposit.DepositFragment;
import app.facilities.FacilitiesFragment;
import app.history.HistoryFragment;
import app.ui.fragments.PublicServiceFragment;
import app.ui.fragments.SettingsFragment;
import app.sejam.register.SejamRegistrationFragment;
import app.payment.MenuItem;
import app.mobile.bank.form.ConfirmFragment;
import app.net.RequestSender;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.transfer.request.DepositTransactionHistoryRequest;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Home fragment to show menus
 */
public class HomeFragment extends BaseFragment implements Refreshable {

    /**
     * Holds the fragment whose view was created most recently, because onCreateView reassigns it
     * on every call. Callers can invoke refresh() through it without a HomeFragment reference.
     * Nothing in this class clears it.
     */
    public static Refreshable currentInstance;
    /**
     * The tablet path reads five parallel lists, starting here: index i in each list describes the
     * same deposit. buildDepositModels needs every list to be at least as long as depositNumbers.
     */
    public ArrayList<String> depositNumbers = new ArrayList<>();
    public ArrayList<String> depositTypes = new ArrayList<>();
    public ArrayList<String> depositOwnerTypes = new ArrayList<>();
    public ArrayList<String> depositBalances = new ArrayList<>();
    public ArrayList<String> depositAvailableBalances = new ArrayList<>();
    /**
     * Rebuilt in place by buildDepositModels, so the list object handed to DepositAdapter is the
     * one that gets refilled.
     */
    public ArrayList<Deposit> depositModels = new ArrayList<>();
    /**
     * This class assigns it only on the phone path. On tablets it stays null, which is why
     * onResume and refresh check for null before using it.
     */
    public BadgeMenuAdapter homeAdapter;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered before any layout work so that refresh() calls reach the fragment now being
        // shown.
        currentInstance = this;
        // The toolbar update and back-state reset run only when the host is HomeActivity; any
        // other host skips them.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("HomeFragment", "");
            ((HomeActivity) getActivity()).resetBackState();
        }
        // The layout choice follows the device's resource qualifiers. Each branch must assign
        // rootView before calling its setup method, because the setup method looks views up in it.
        if (getResources().getBoolean(R.bool.tablet)) {
            rootView = inflater.inflate(R.layout.fragment_home_tablet, container, false);
            setupTabletLayout();
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            setupHomeList();
        }
        return rootView;
    }


    public final void setupHomeList() {

        // A command in the arguments means the screen was opened to finish a bill payment. The
        // navigation happens here, and the home list below is still built under the new screen.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().containsKey("command")) {
            String command = getArguments().getString("command");
            if (command != null) {
                if (command.equals(CommandCode.CARD_PAY_BILL.name())) {
                    // Only the fields ConfirmFragment needs are copied. top_title comes from a
                    // local string resource and is not forwarded.
                    Bundle bundle = new Bundle();
                    bundle.putString("command",
                            getArguments().getString("command"));
                    bundle.putString("top_title",
                            getString(R.string.confirm_pay_bill));
                    bundle.putStringArrayList("title",
                            getArguments().getStringArrayList("title"));
                    bundle.putStringArrayList("desc",
                            getArguments().getStringArrayList("desc"));
                    // Clearing after the copy leaves the arguments empty, so a later onCreateView
                    // for this fragment will not repeat the navigation.
                    getArguments().clear();
                    ConfirmFragment confirmFragment = new ConfirmFragment();
                    confirmFragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    // Putting the transaction on the back stack makes Back return to this home
                    // screen instead of leaving the activity.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame,
                            confirmFragment, "ConfirmFragment");
                    transaction.commit();
                }

                // Works like the card branch but also forwards secondPin. The two commands have
                // different enum names, so at most one of the two branches runs.
                if (command.equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("command",
                            getArguments().getString("command"));
                    bundle.putString("top_title",
                            getString(R.string.confirm_pay_bill));
                    bundle.putString("secondPin",
                            getArguments().getString("secondPin"));
                    bundle.putStringArrayList("title",
                            getArguments().getStringArrayList("title"));
                    bundle.putStringArrayList("desc",
                            getArguments().getStringArrayList("desc"));
                    getArguments().clear();
                    ConfirmFragment confirmFragment = new ConfirmFragment();
                    confirmFragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame,
                            confirmFragment, "ConfirmFragment");
                    transaction.commit();
                }
            }
        }

        RecyclerView homeList = (RecyclerView) rootView.findViewById(R.id.homeList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeList.setLayoutManager(layoutManager);

        // The raw casts change only the generic type. The list is the same object that
        // loadHomeMenuItems built.
        ArrayList<MenuItem> homeModels = (ArrayList<MenuItem>) (ArrayList) loadHomeMenuItems();

        // The adapter gets the activity's fragment manager and the activity itself, so menu taps
        // can act at the activity level.
        homeAdapter = new BadgeMenuAdapter((ArrayList) homeModels, getActivity().getSupportFragmentManager(), getActivity());
        homeList.setAdapter(homeAdapter);
    }

    public final void setupTabletLayout() {

        SecurePreferences secure = new SecurePreferences(getContext());
        // load deposits
        if (secure.getBoolean("isUserLogin")) {
            // For a logged-in user, each key is prefixed with the value of
            // getEncryptedString("NationalCode"). For example, a stored value "X" reads the key
            // "XDeposit_No_List". Otherwise the unprefixed keys are read.
            depositNumbers = secure.getEncryptedStringList(
                    secure.getEncryptedString("NationalCode") + "Deposit_No_List");
            depositTypes = secure.getEncryptedStringList(
                    secure.getEncryptedString("NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = secure.getEncryptedStringList(
                    secure.getEncryptedString("NationalCode") + "Deposit_Owner_Type_List");
            depositBalances = secure.getEncryptedStringList(
                    secure.getEncryptedString("NationalCode") + "Deposit_Balance_List");
            depositAvailableBalances = secure.getEncryptedStringList(
                    secure.getEncryptedString("NationalCode") + "Deposit_Available_Balance_List");
        } else {
            depositNumbers = secure.getEncryptedStringList("Deposit_No_List");
            depositTypes = secure.getEncryptedStringList("Deposit_Type_List");
            depositOwnerTypes = secure.getEncryptedStringList("Deposit_Owner_Type_List");
            depositBalances = secure.getEncryptedStringList("Deposit_Balance_List");
            depositAvailableBalances = secure.getEncryptedStringList("Deposit_Available_Balance_List");
        }

        // Must run after all five lists are loaded, because it indexes them in parallel.
        buildDepositModels();

        DepositAdapter customAdapter;
        ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_home_list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        customAdapter = new DepositAdapter(getContext(), depositModels);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a row sends a transaction-history request for the deposit at the same
                // index in depositNumbers. The indexes match because buildDepositModels creates
                // the rows in that order.
                RequestSender server = new RequestSender(getContext());
                DepositTransactionHistoryRequest depositTransactionCommand =
                        new DepositTransactionHistoryRequest(depositNumbers.get(position), "", "");
                String command = depositTransactionCommand.buildRequest(getContext());
                server.sendCommand(command, null);
            }
        });

        // This is the tablet version of the command check in setupHomeList. It handles
        // CARD_PAY_BILL and CARD_PAY_BATCH_BILL but not PAY_BILL_WITH_DEPOSIT.
        if (getArguments() != null && !getArguments().isEmpty()) {
            if (getArguments().containsKey("command") && getArguments()
                    .getString("command")
                    .equals(CommandCode.CARD_PAY_BILL.name())) {
                Bundle bundle = new Bundle();
                bundle.putString("command",
                        getArguments().getString("command"));
                bundle.putString("top_title",
                        getString(R.string.confirm_pay_bill));
                bundle.putStringArrayList("title",
                        getArguments().getStringArrayList("title"));
                bundle.putStringArrayList("desc",
                        getArguments().getStringArrayList("desc"));
                getArguments().clear();
                ConfirmFragment confirmFragment = new ConfirmFragment();
                confirmFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame,
                        confirmFragment, "ConfirmFragment");
                transaction.commit();
            } else if (getArguments().containsKey("command") && getArguments()
                    .getString("command")
                    .equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {
                // The batch payment screen gets the command under the key "action". It also gets
                // my_account, shG, shP and the bill id and payment code lists. Unlike
                // ConfirmFragment, it is added to the frame without a tag.
                Bundle bundle = new Bundle();
                bundle.putString("action",
                        getArguments().getString("command"));
                bundle.putString("my_account", getArguments().getString("my_account"));
                bundle.putString("shG", getArguments().getString("shG"));
                bundle.putString("shP", getArguments().getString("shP"));
                bundle.putStringArrayList("bill_id_list",
                        getArguments().getStringArrayList("bill_id_list"));
                bundle.putStringArrayList("payment_code_list",
                        getArguments().getStringArrayList("payment_code_list"));
                getArguments().clear();
                PayBatchBillFragment payBatchBillFragment = new PayBatchBillFragment();
                payBatchBillFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, payBatchBillFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Rebuilds depositModels from scratch. Index i gives a Deposit with id i and the deposit
     * number at i. Its type label joins type and owner type, so "A" and "B" become "A - B". Both
     * balances pass through StringUtil.insertSeparator with "," and 3. ArrayList.get throws
     * IndexOutOfBoundsException if any other list is shorter than depositNumbers.
     */
    public final void buildDepositModels() {
        // Clearing first stops repeated calls from adding duplicate rows.
        depositModels.clear();
        for (int i = 0; i < depositNumbers.size(); i++) {
            Deposit listModel = new Deposit();
            listModel.setDepositNo(depositNumbers.get(i));
            listModel.setDepositType(depositTypes.get(i) + " - " + depositOwnerTypes.get(i));
            listModel.setDepositBalance(StringUtil.insertSeparator(depositBalances.get(i), ",", 3, 0));
            listModel.setDepositAvailableBalance(
                    StringUtil.insertSeparator(depositAvailableBalances.get(i),
                    ",", 3, 0));
            listModel.setId(i);
            depositModels.add(listModel);
        }
    }

    /**
     * Builds one MenuItem for each entry of R.array.homeMenuTitle and pairs it by index with the
     * service name, description, icon and fragment arrays. It then removes each item whose service
     * name appears in the stored "servicesName" list. The other arrays must have at least as many
     * entries as the titles. There can be at most twelve titles, the length of the fragment array.
     */
    public final ArrayList<MenuItem> loadHomeMenuItems() {
        String[] mainMenuServiceName = getResources().getStringArray(R.array.main_menu_services_en);
        String[] homeMenuTitles = getResources().getStringArray(R.array.homeMenuTitle);
        String[] homeMenuDescription = getResources().getStringArray(R.array.homeMenuDescription);
        TypedArray homeMenuIcons = getResources().obtainTypedArray(R.array.homeMenuIcons);
        // Positions in this array must match the resource arrays. Entry 8 is null, so that menu
        // item carries no fragment.
        Fragment[] homeMenuFragment = {
                new MostUsableFragment(),
                new DepositFragment(),
                new CardMenuFragment(),
                new ChequeFragment(),
                new FacilitiesFragment(),
                new CreditFilesFragment(),
                new MessageFragment(),
                new HistoryFragment(),
                null,
                new PublicServiceFragment(),
                new SettingsFragment(),
                new SejamRegistrationFragment() };
        ArrayList<MenuItem> homeModels = new ArrayList<>();

        for (int i = 0; i < homeMenuTitles.length; i++) {
            MenuItem mainModel = new MenuItem();
            mainModel.setServiceName(mainMenuServiceName[i]);
            mainModel.setMenuTitle(homeMenuTitles[i]);
            mainModel.setMenuDescription(homeMenuDescription[i]);
            // getResourceId returns -1 when the icon entry at i is not a resource reference.
            mainModel.setResIdImage(homeMenuIcons.getResourceId(i, -1));
            mainModel.setFragment(homeMenuFragment[i]);
            ((ArrayList) homeModels).add(mainModel);
        }

        // The TypedArray is recycled only after every icon id has been read. The items keep plain
        // ints, so they do not depend on it afterwards.
        homeMenuIcons.recycle();
        ArrayList<String> servicesNames = new SecurePreferences(getActivity()).
                getEncryptedStringList("servicesName");
        int deleteIndex = -1;

        // Removing an item shifts later items left, so i is stepped back to check the same index
        // again. Example: with items A, B, C and B hidden, B is removed at i = 1. i becomes 0, the
        // loop raises it to 1, and C is checked next.
        for (int i = 0; i < homeModels.size(); i++) {
            boolean mustDelete = false;
            // Duplicates in servicesNames do no harm, because the inner loop stops at the first
            // match.
            for (int j = 0; j < servicesNames.size(); j++) {
                if (servicesNames.get(j).equals(((MenuItem) homeModels.get(i)).getServiceName())) {
                    deleteIndex = i;
                    mustDelete = true;
                    break;
                }
            }
            if (mustDelete) {
                homeModels.remove(deleteIndex);
                i -= 1;
            }
        }

        return (ArrayList<MenuItem>) (ArrayList) homeModels;

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifying on every resume lets the menu show any change made while another screen was on
        // top.
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refresh() {
        // Does the same as onResume but is called from outside through currentInstance. It does
        // nothing on the tablet layout.
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On Android 6.0 and later, permissions are requested only when neither coarse nor fine
     * location is granted, so one grant is enough to go on. After a request, this call returns
     * without opening the map. Otherwise the map opens only if the GPS or network provider is
     * enabled.
     */
    public void openMapsIfLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity()
                .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) &&
                (getActivity()
                        .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {
            // Request code for the permission result, which goes to the activity because
            // requestPermissions is called on the activity.
            final int LOCATION = 101;
            getActivity().requestPermissions(
                    new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, LOCATION);
        } else {
            LocationManager lm = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Both flags start false, so a provider whose check throws counts as disabled. If lm
            // is null, nothing is shown and no map opens.
            boolean gps_enabled = false;
            boolean network_enabled = false;
            if (lm != null) {
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!gps_enabled && !network_enabled) {
                    // The dialog is made non-cancelable further down, so the user must choose
                    // between opening the system location settings and closing it.
                    final MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                    sweetAlertDialog.setTitle(getString(R.string.error));
                    sweetAlertDialog.setContent(getString(R.string.gps_not_enable));
                    sweetAlertDialog.setConfirmText(getString(R.string.yes));
                    sweetAlertDialog.setCancelText(getString(R.string.close));

                    sweetAlertDialog.setConfirmClickListener(
                            new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onClick(MessageDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    startActivity(
                                            new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            });

                    sweetAlertDialog.setCancelClickListener(
                            new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onClick(MessageDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });

                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                } else {
                    // Reached when at least one provider is enabled.
                    Intent intent = new Intent(getActivity(), MapsActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    public void openSejamActivity() {
        // requireContext throws IllegalStateException if the fragment is not attached, instead of
        // passing a null context to the Intent.
        Intent sejamActivityIntent = new Intent(requireContext(), SejamActivity.class);
        startActivity(sejamActivityIntent);
    }
}
