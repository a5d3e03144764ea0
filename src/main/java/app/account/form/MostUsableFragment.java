/*
 * Shows the user's most often used banking services as a short list and sends a tap on a row to
 * the matching screen or request. onCreateView reads a stored list of command codes, counts how
 * often each code occurs, and sorts the distinct codes by count, highest first, into
 * sortedCommandCodes. buildMenuItems turns the first four codes that getMenuEntry recognizes into
 * title-and-icon rows, then drops rows whose title matches a name in the stored "servicesName"
 * list, keeping visibleCommandCodes index-aligned with menuItems. The click listener reads the
 * code at the tapped position and opens a fragment with an "action" argument, sends a request, or
 * calls showErrorDialog.
 */
package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.transfer.request.DepositKindListRequest;
import app.facility.FacilityListRequest;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.card.ui.CardListFragment;
import app.deposit.DepositListFragment;
import app.ui.fragments.ChangePasswordFragment;
import app.ui.fragments.ShebaFragment;
import app.banking.ui.MainItem;
import app.banking.ui.MainListAdapter;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The public fields carry state from onCreateView to buildMenuItems and to the click listener, so
 * they must be filled in that order: sortedCommandCodes first, then menuItems and
 * visibleCommandCodes, then hasInternet at tap time.
 */
public class MostUsableFragment extends BaseFragment {
    /**
     * Rows handed to MainListAdapter. The field is final and buildMenuItems clears and refills
     * this same instance instead of replacing it, so the adapter created in onCreateView keeps
     * pointing at the list it displays.
     */
    public final ArrayList<MainItem> menuItems = new ArrayList<>();

    /**
     * Created in onCreateView and read again inside the click listener for the "Internet" flag,
     * the account entity list and "MobileNo", so the listener depends on onCreateView having run
     * first.
     */
    public SecurePreferences preferences;
    /**
     * Distinct command codes ordered by use count, highest first; each code appears once because
     * it comes from HashMap keys. buildMenuItems reads it, so it must be set before that call.
     */
    public ArrayList<String> sortedCommandCodes;
    /**
     * Command code for each displayed row, at the same index as menuItems. The click listener
     * turns an adapter position into a code through this list, so every add or remove on menuItems
     * must be made here at the same index.
     */
    public ArrayList<String> visibleCommandCodes;
    /**
     * Set only inside the click listener from the stored "Internet" flag, so each tap sees the
     * flag as it is at that moment rather than when the screen was built.
     */
    public boolean hasInternet;
    //-------------------------------------------------------------------------------

    /*****  ------------------------
     function : onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     ------------------------   *****/
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself; attaching here as well would add it twice.
        final View rootView = inflater.inflate(
                R.layout.fragment_most_usable,
                container,
                false
        );
        // The toolbar is updated only when the host is HomeActivity; under any other host this
        // step is skipped and the rest of the method still runs.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment(
                    "MostUsableFragment",
                    getString(R.string.most_usable)
            );
        }

        // One SecurePreferences instance serves both this method and the later click handler
        // through the preferences field.
        preferences = new SecurePreferences(getContext());
        // Starts empty, but both branches below replace it with the stored list before it is
        // counted.
        ArrayList<String> list = new ArrayList<>();
        // Get list of commands
        if (preferences.getBoolean("isUserLogin")) {
            // A logged-in user's history key is the stored "NationalCode" value joined to
            // "CommandCodeList", so each user counts only their own commands.
            list = preferences.getEncryptedStringList(
                    (preferences.getEncryptedString("NationalCode")) + "CommandCodeList"
            );
            list = preferences.getEncryptedStringList(
                    (preferences.getEncryptedString("NationalCode")) + "CommandCodeList"
            );
        } else {
            // Without a login the unprefixed "CommandCodeList" key is used, one history shared by
            // every guest session on the device.
            list = preferences.getEncryptedStringList("CommandCodeList");
            list = preferences.getEncryptedStringList("CommandCodeList");
        }

        // Most  used commands
        HashMap<String, Integer> hashMap = new HashMap<>();
        int max = 0;
        // Counts occurrences per code. Example: stored list [CARD_BALANCE, SHEBA, CARD_BALANCE]
        // gives CARD_BALANCE to 2 and SHEBA to 1; an empty list leaves the map empty, and the
        // screen then shows no rows.
        for (String element : list) {
            int count = 1;
            // A repeated code reads its current count, adds one and stores it back; a first
            // sighting stores 1 and count stays 1.
            if (hashMap.containsKey(element)) {
                count = hashMap.get(element);
                count++;
                hashMap.put(element, count);
            } else {
                hashMap.put(element, 1);
            }
            // max ends as the largest count seen, e.g. 2 in the example above.
            if (max < count){
                max = count;
            }
        }

        // Sort the entries by their counts, highest first
        Object[] entries = hashMap.entrySet().toArray();
        // Arrays.sort on an Object[] is a stable merge sort, so codes with equal counts keep the
        // HashMap iteration order, which HashMap does not define. Example: A=2, B=1, C=2 sorts to
        // A and C in either order, then B.
        Arrays.sort(entries, new Comparator() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                // Comparing o2 against o1, rather than o1 against o2, reverses natural Integer
                // order, which puts the highest count first.
                return ((Map.Entry<String, Integer>) o2).getValue().compareTo(((Map.Entry<String, Integer>) o1).getValue());
            }
        });

        // Keeps only the keys; counts are not needed after sorting because list order now carries
        // the ranking.
        sortedCommandCodes = new ArrayList<>();
        for (Object e : entries) {
            sortedCommandCodes.add(((Map.Entry<String, Integer>) e).getKey());
        }

        // Must follow the sort, since buildMenuItems walks sortedCommandCodes from the top to pick
        // the rows.
        buildMenuItems();

        // The cast assumes the layout's view with this id is a ListView; setAdapter and the
        // listener below depend on that.
        final ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_most_usable);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter gets the menuItems instance itself, which is why buildMenuItems refills it
        // in place.
        final MainListAdapter customAdapter = new MainListAdapter(getContext(), menuItems);
        listView.setAdapter(customAdapter);
        // Created once per view; every branch below builds a new Bundle and new fragment objects,
        // so arguments from an earlier tap never carry over.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on each tap so that a change to the stored flag after the screen opened
                // decides this tap.
                hasInternet =preferences.getBoolean("Internet");
                // All three candidate fragments are built on every tap, but each branch commits at
                // most one of them, and some branches commit none.
                DepositListFragment depositListFragment = new DepositListFragment();
                CardListFragment cardListFragment = new CardListFragment();
                AccountListFragment managementAccountFragment = new AccountListFragment();

                Bundle bundle = new Bundle();
                ArrayList<String> account_entity;
                // Uses the same per-user key scheme as the command history: the national code
                // prefix when logged in, the bare key otherwise. The card branches test this list
                // for "MyCard".
                if (preferences.getBoolean("isUserLogin")) {
                    account_entity = preferences.getEncryptedStringList(
                            (preferences.getEncryptedString("NationalCode")) + "AccountEntityList"
                    );
                } else {
                    account_entity = preferences.getEncryptedStringList("AccountEntityList");
                }

                // position is the adapter row index, which matches visibleCommandCodes because
                // buildMenuItems adds and removes in both lists together. This switch and
                // getMenuEntry list the same 29 codes, so every visible row reaches a case; a new
                // service must be added to both switches.
                switch (visibleCommandCodes.get(position)) {
                    // Navigation pattern used by most cases: put the CommandCode name under
                    // "action", attach the bundle, replace the home frame and add to the back
                    // stack.
                    case "DEPOSIT_BALANCE":
                        bundle.putString("action", CommandCode.DEPOSIT_BALANCE.name());
                        depositListFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // The transaction goes on the back stack before commit, so pressing Back
                        // pops the target and returns to this list instead of leaving the
                        // activity.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                        fragmentTransaction.commit();
                        break;
                    // Same deposit list as balance; only the "action" value tells the target which
                    // service to run.
                    case "DEPOSIT_TRANSFER":
                        bundle.putString("action", CommandCode.DEPOSIT_TRANSFER.name());
                        depositListFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction2.addToBackStack(null);
                        fragmentTransaction2.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                        fragmentTransaction2.commit();
                        break;
                    // Needs a connection. Offline, the error dialog appears only when
                    // R.bool.tablet is false; on a device where it is true the tap does nothing.
                    case "DEPOSIT_PAYA":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSIT_PAYA.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction3.addToBackStack(null);
                            fragmentTransaction3.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction3.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Internet-gated like DEPOSIT_PAYA, with the same tablet-dependent dialog when
                    // offline.
                    case "PAYA_STATEMENT":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.PAYA_STATEMENT.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction4 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction4.addToBackStack(null);
                            fragmentTransaction4.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction4.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // The case string must stay spelled exactly as the key in getMenuEntry and as
                    // the CommandCode constant, or taps on this row match no case.
                    case "CHEQUE_RQUEST":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.CHEQUE_RQUEST.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // No connection check here, unlike the PAYA and cheque cases; it always
                    // navigates.
                    case "DEPOSIT_TRANSACTION_HISTORY":
                        bundle.putString("action", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());
                        depositListFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction6 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction6.addToBackStack(null);
                        fragmentTransaction6.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                        fragmentTransaction6.commit();
                        break;
                    // Card services need a "MyCard" entry in the account entity list. Without one,
                    // the account list fragment opens with action "MyCard", the card-management
                    // title and the tag "ManagementAccountFragment", so the fragment manager can
                    // find it by that tag.
                    case "CARD_BALANCE":
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_BALANCE.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction7 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction7.addToBackStack(null);
                            fragmentTransaction7.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction7.commit();
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction7 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction7.addToBackStack(null);
                            fragmentTransaction7.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction7.commit();
                        }
                        break;
                    // Same "MyCard" gate and fallback as CARD_BALANCE; only the action value
                    // differs.
                    case "CARD_TRANSFER":
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_TRANSFER.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction8.commit();
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Same card gate and fallback; with a card the card list opens for statements.
                    case "CARD_STATEMENT":
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_STATEMENT.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction10 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction10.addToBackStack(null);
                            fragmentTransaction10.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction10.commit();
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Checks the card first, then the connection. The action sent is TOPUP_LIST,
                    // not CARD_TOPUP, and offline this case shows the dialog whatever
                    // R.bool.tablet holds.
                    case "CARD_TOPUP":
                        if (account_entity.contains("MyCard")) {
                            if (hasInternet){
                                bundle.putString("action", CommandCode.TOPUP_LIST.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction9 = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction9.addToBackStack(null);
                                fragmentTransaction9.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                fragmentTransaction9.commit();
                            }else {
                                showErrorDialog();
                            }
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Card gate and fallback as above, sending CARD_PAY_BILL to the card list.
                    case "CARD_PAY_BILL":
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction11 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction11.addToBackStack(null);
                            fragmentTransaction11.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction11.commit();
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Card gate and fallback as above, sending CARD_PIN.
                    case "CARD_PIN":
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_PIN.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction31 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction31.addToBackStack(null);
                            fragmentTransaction31.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction31.commit();
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Card gate and fallback as above, sending CARD_BLOCK.
                    case "CARD_BLOCK":
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_BLOCK.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction12 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction12.addToBackStack(null);
                            fragmentTransaction12.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction12.commit();
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Card check first, then connection; the card list receives CHARITY_LIST as
                    // its action, and offline shows the dialog only when R.bool.tablet is false.
                    case "CHARITY_TRANSFER":
                        if (account_entity.contains("MyCard")) {
                            if (hasInternet) {
                                bundle.putString("action", CommandCode.CHARITY_LIST.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction2xx = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction2xx.addToBackStack(null);
                                fragmentTransaction2xx.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                fragmentTransaction2xx.commit();
                            }else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    showErrorDialog();
                                }
                            }
                        }else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction8.addToBackStack(null);
                            fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction8.commit();
                        }
                        break;
                    // Opens ChangePasswordFragment with no arguments; the bundle built above is
                    // left unused in this case.
                    case "CHANGE_PASSWORD":
                        ChangePasswordFragment changePassword = new ChangePasswordFragment();
                        FragmentTransaction fragmentTransactionxx = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransactionxx.addToBackStack(null);
                        fragmentTransactionxx.replace(R.id.frameLayout_activity_home_frame, changePassword);
                        fragmentTransactionxx.commit();
                        break;
                    // Passes a title, the CHANGE_USERNAME action and an empty "my_account" value
                    // to ChangeUsernameFragment.
                    case "CHANGE_USERNAME":
                        ChangeUsernameFragment changePin2UserFragment = new ChangeUsernameFragment();
                        bundle.putString("top_title", getString(R.string.change_username));
                        bundle.putString("action", CommandCode.CHANGE_USERNAME.name());
                        bundle.putString("my_account", "");
                        changePin2UserFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction3xx = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction3xx.addToBackStack(null);
                        fragmentTransaction3xx.replace(R.id.frameLayout_activity_home_frame, changePin2UserFragment);
                        fragmentTransaction3xx.commit();
                        break;
                    // Connection-gated; opens the deposit list with DEPOSIT_DETAILS as its action.
                    case "DEPOSIT_DETAILS":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSIT_DETAILS.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction3.addToBackStack(null);
                            fragmentTransaction3.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction3.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Connection-gated; opens the deposit list with DEPOSITED_CHEQUES.
                    case "DEPOSITED_CHEQUES":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSITED_CHEQUES.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // The row's code is CHEQUE_STATUS_REPORT, but the deposit list receives
                    // ACCOUNT_CHEQUE_BOOK as its action.
                    case "CHEQUE_STATUS_REPORT":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.ACCOUNT_CHEQUE_BOOK.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction13 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction13.addToBackStack(null);
                            fragmentTransaction13.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction13.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Does no fragment transaction; it builds a facility list request with an
                    // empty argument and sends it through RequestSender with a null second
                    // argument, so this screen stays in place.
                    case "FACILITIES_DETAIL":
                        if (hasInternet){
                            FacilityListRequest facilitiesListCommand = new FacilityListRequest("");
                            String facilitiesCommand = facilitiesListCommand.buildRequest(getContext());
                            RequestSender connectionManager = new RequestSender(getContext());
                            connectionManager.sendCommand(facilitiesCommand, null);
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Connection-gated; opens the deposit list with FACILITIES_PAY.
                    case "FACILITIES_PAY":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.FACILITIES_PAY.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Goes to the card list but, unlike the other card services, without the
                    // "MyCard" check.
                    case "PAY_BILL_STATEMENT":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.PAY_BILL_STATEMENT.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // No connection check; ShebaFragment gets "before_login" set to false.
                    case "SHEBA":
                        bundle.putBoolean("before_login", false);
                        ShebaFragment shebaFragment = new ShebaFragment();
                        shebaFragment.setArguments(bundle);
                        final FragmentTransaction fragmentTransactionx = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransactionx.addToBackStack(null);
                        fragmentTransactionx.replace(R.id.frameLayout_activity_home_frame, shebaFragment);
                        fragmentTransactionx.commit();
                        break;
                    // Like FACILITIES_DETAIL this sends a request rather than navigating, here
                    // built from the stored "MobileNo" value.
                    case "DEPOSIT_KIND_LIST":
                        if (hasInternet){
                            DepositKindListRequest depositKindListCommand = new DepositKindListRequest(preferences.getEncryptedString("MobileNo"));
                            String command = depositKindListCommand.buildRequest(getContext());
                            RequestSender connectionManager = new RequestSender(getContext());
                            connectionManager.sendCommand(command, null);
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Connection-gated; opens the deposit list with DEPOSIT_BATCH_TRANSFER.
                    case "DEPOSIT_BATCH_TRANSFER":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSIT_BATCH_TRANSFER.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Checks the connection before the card, the reverse of CARD_TOPUP and
                    // CHARITY_TRANSFER, so offline the dialog rule applies even without a card.
                    case "CARD_PAY_BATCH_BILL":
                        if (hasInternet){
                            if (account_entity.contains("MyCard")) {
                                bundle.putString("action", CommandCode.CARD_PAY_BATCH_BILL.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction11 = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction11.addToBackStack(null);
                                fragmentTransaction11.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                fragmentTransaction11.commit();
                            }else {
                                bundle.putString("top_title", getString(R.string.my_card_management));
                                bundle.putString("action", "MyCard");
                                managementAccountFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction8.addToBackStack(null);
                                fragmentTransaction8.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                                fragmentTransaction8.commit();
                            }
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Connection-gated; opens the deposit list with DEPOSIT_BATCH_PAYA.
                    case "DEPOSIT_BATCH_PAYA":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSIT_BATCH_PAYA.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Connection-gated; opens the deposit list with DEPOSIT_TRANSFER_CONTINUOUSLY.
                    case "DEPOSIT_TRANSFER_CONTINUOUSLY":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                    // Connection-gated; opens the deposit list with DEPOSIT_PAYA_CONTINUOUSLY.
                    case "DEPOSIT_PAYA_CONTINUOUSLY":
                        if (hasInternet){
                            bundle.putString("action", CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name());
                            depositListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction5.addToBackStack(null);
                            fragmentTransaction5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            fragmentTransaction5.commit();
                        }else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showErrorDialog();
                            }
                        }
                        break;
                }
            }
        });

        // The listener stays attached to this view, so the click logic above runs for as long as
        // the view exists.
        return rootView;
    }
    //-------------------------------------------------------------------------------

    /*******  ------------------------
     function : buildMenuItems()
     ------------------------   *****/
    public void buildMenuItems() {
        // Get arrays from string resource file
        //Fa
        String[] mainMenuTopServices = getResources().getStringArray(R.array.main_menu_services_fa);
        // The Persian arrays here and the English arrays below are read group by group in the same
        // order; the filter at the end maps an English name to a Persian title by equal index, so
        // each array pair must have matching lengths and order.
        String[] depositMenuServices = getResources().getStringArray(R.array.deposit_menu_services_fa);
        String[] cardMenuServices = getResources().getStringArray(R.array.card_menu_services_fa);
        String[] chequeMenuServices = getResources().getStringArray(R.array.cheque_menu_services_fa);
        String[] loanMenuServices = getResources().getStringArray(R.array.loan_menu_services_fa);
        String[] creadit_documentMenuServices = getResources().getStringArray(R.array.creadit_document_menu_services_fa);
        String[] generalMenuServices = getResources().getStringArray(R.array.general_menu_services_fa);
        String[] settingsMenuServices = getResources().getStringArray(R.array.settings_menu_services_fa);
        //En
        String[] mainMenuTopServicesEn = getResources().getStringArray(R.array.main_menu_services_en);
        String[] depositMenuServicesEn = getResources().getStringArray(R.array.deposit_menu_services_en);
        String[] cardMenuServicesEn = getResources().getStringArray(R.array.card_menu_services_en);
        String[] chequeMenuServicesEn = getResources().getStringArray(R.array.cheque_menu_services_en);
        String[] loanMenuServicesEn = getResources().getStringArray(R.array.loan_menu_services_en);
        String[] creadit_documentMenuServicesEn = getResources().getStringArray(R.array.creadit_document_menu_services_en);
        String[] generalMenuServicesEn = getResources().getStringArray(R.array.general_menu_services_en);
        String[] settingsMenuServicesEn = getResources().getStringArray(R.array.settings_menu_services_en);

        //Add arrays to one
        List<String> servicesNameListFa = new ArrayList<>(Arrays.asList(mainMenuTopServices));
        // Appends the groups in a fixed order: main, deposit, card, cheque, loan, credit document,
        // general, settings. The English list below must use the same order.
        servicesNameListFa.addAll(Arrays.asList(depositMenuServices));
        servicesNameListFa.addAll(Arrays.asList(cardMenuServices));
        servicesNameListFa.addAll(Arrays.asList(chequeMenuServices));
        servicesNameListFa.addAll(Arrays.asList(loanMenuServices));
        servicesNameListFa.addAll(Arrays.asList(creadit_documentMenuServices));
        servicesNameListFa.addAll(Arrays.asList(generalMenuServices));
        servicesNameListFa.addAll(Arrays.asList(settingsMenuServices));
        // Copy into an ArrayList used only for indexed lookup in the filter loop.
        ArrayList<String> servicesNameFa = new ArrayList<>(servicesNameListFa);
        //En
        List<String> servicesNameListEn = new ArrayList<>(Arrays.asList(mainMenuTopServicesEn));
        // Mirrors the Persian concatenation exactly; position x in servicesNameEn names the same
        // service as position x in servicesNameFa.
        servicesNameListEn.addAll(Arrays.asList(depositMenuServicesEn));
        servicesNameListEn.addAll(Arrays.asList(cardMenuServicesEn));
        servicesNameListEn.addAll(Arrays.asList(chequeMenuServicesEn));
        servicesNameListEn.addAll(Arrays.asList(loanMenuServicesEn));
        servicesNameListEn.addAll(Arrays.asList(creadit_documentMenuServicesEn));
        servicesNameListEn.addAll(Arrays.asList(generalMenuServicesEn));
        servicesNameListEn.addAll(Arrays.asList(settingsMenuServicesEn));
        ArrayList<String> servicesNameEn = new ArrayList<>(servicesNameListEn);

        // Clears rather than reassigns, because the adapter holds this same list instance.
        menuItems.clear();
        // Counts rows actually added, not codes scanned: unrecognized codes are skipped without
        // using up one of the four slots.
        int counter = 0;
        // Rebuilt from scratch on each call so it cannot keep codes from an earlier build that are
        // no longer shown.
        visibleCommandCodes = new ArrayList<>();
        for (int i = 0; i <sortedCommandCodes.size(); i++) {
            // A null from getMenuEntry means the code has no title or icon, so it is skipped and
            // never reaches visibleCommandCodes or the click switch.
            if (getMenuEntry(sortedCommandCodes.get(i)) != null) {
                visibleCommandCodes.add(sortedCommandCodes.get(i));
                MainItem listModel = new MainItem();
                // getMenuEntry always returns a one-entry map for a known code, so entries[0] is
                // the only pair: its key is the title, its value the drawable id.
                Object[] entries = getMenuEntry(sortedCommandCodes.get(i)).entrySet().toArray();
                listModel.setTitle(((Map.Entry<String, Integer>) entries[0]).getKey());
                listModel.setImage(((Map.Entry<String, Integer>) entries[0]).getValue());
                listModel.setDescription("");
                // The id is the index in sortedCommandCodes, not the row position; skipped codes
                // leave gaps. Example: sorted [UNKNOWN, SHEBA] puts SHEBA on row 0 with id 1.
                listModel.setId(i);
                menuItems.add(listModel);

                // Show at most four services
                counter++;
                // Stops after four rows. Example: six recognized codes give rows for the first
                // four by count; the filter below may then leave fewer than four, since it runs
                // after the cap.
                if (counter >= 4) {
                    break;
                }
            }
        }

            // Remove items whose Persian title belongs to a service listed under "servicesName"
            ArrayList<String> servicesNames=new SecurePreferences(getActivity()).getEncryptedStringList("servicesName");
            // Index of the row chosen for removal; it is only read when isTouched is true, in
            // which case it has just been set to itemIndex.
            int menuIndex=-1;
            // Reset for each service name and set when a row's title matches; after the label loop
            // it tells whether to remove the current row.
            boolean isTouched=false;
            // Checks each row against every name in servicesNames; a stored name that matches no
            // English entry is simply ignored.
            for (int itemIndex = 0; itemIndex < menuItems.size(); itemIndex++) {
                // The label belongs to the j loop, so break loop leaves the search over service
                // names and control continues at the removal check for this row.
                loop:
                for (int j = 0; j < servicesNames.size(); j++) {
                    isTouched=false;
                    // Finds the English name's position, then uses that same position to get the
                    // Persian title compared with the row.
                    for (int x = 0; x < servicesNameEn.size(); x++) {
                        if (servicesNames.get(j).equals(servicesNameEn.get(x))){
                            String serviceNamePersian = servicesNameFa.get(x);
                            // Matches only when the row title from getString in getMenuEntry
                            // equals the Persian array entry exactly, character for character.
                            if (menuItems.get(itemIndex).getTitle().equals(serviceNamePersian)) {
                                menuIndex=itemIndex;
                                isTouched=true;
                                break loop;
                            }
                        }
                    }
                    if(isTouched)
                        break loop;
                }
                // Removes at the same index from both lists to keep them aligned, then steps
                // itemIndex back so the row that shifted into this slot is checked. Example: rows
                // [A, B, C] with B matched: C moves to index 1, itemIndex goes 1 to 0, then the
                // loop increments it back to 1.
                if(isTouched){
                    menuItems.remove(menuIndex);
                    visibleCommandCodes.remove(menuIndex);
                    itemIndex--;
                }
            }
    }
    //-------------------------------------------------------------------------------

    public final HashMap<String, Integer> getMenuEntry(String commandCode) {
        // A new map on each call, holding one entry: the title string as key and the drawable
        // resource id as value.
        HashMap<String, Integer> hashMap = new HashMap<>();
        // The case strings must match the codes stored in the command history and the cases in the
        // click switch; a code found in only one of the two switches would either never show or
        // show without acting.
        switch (commandCode) {
            case "DEPOSIT_BALANCE":
                hashMap.put(getString(R.string.deposit_balance), R.drawable.ic_deposit_balance);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_TRANSFER":
                // DEPOSIT_TRANSFER shares its icon with CARD_TRANSFER; only the title tells the
                // two rows apart.
                hashMap.put(getString(R.string.deposit_transfer), R.drawable.ic_card_transfer);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_PAYA":
                hashMap.put(getString(R.string.paya_transfer), R.drawable.ic_paya_transfer);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "PAYA_STATEMENT":
                hashMap.put(getString(R.string.paya_statement), R.drawable.ic_paya_statement);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_TRANSACTION_HISTORY":
                // The transaction-history code uses the deposit statement title and the card
                // statement icon, which CARD_STATEMENT also uses.
                hashMap.put(getString(R.string.deposit_statement), R.drawable.ic_card_statement);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_BALANCE":
                hashMap.put(getString(R.string.card_balance), R.drawable.ic_card_balance);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_TRANSFER":
                hashMap.put(getString(R.string.card_transfer), R.drawable.ic_card_transfer);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_STATEMENT":
                hashMap.put(getString(R.string.card_statement), R.drawable.ic_card_statement);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_TOPUP":
                hashMap.put(getString(R.string.card_topup), R.drawable.ic_topup);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_PAY_BILL":
                hashMap.put(getString(R.string.pay_bill), R.drawable.ic_card_pay_bill);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CHANGE_PASSWORD":
                hashMap.put(getString(R.string.change_pass), R.drawable.ic_change_password);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CHANGE_USERNAME":
                hashMap.put(getString(R.string.change_user), R.drawable.ic_change_user);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CHEQUE_RQUEST":
                hashMap.put(getString(R.string.submit_cheque), R.drawable.ic_submit_cheque);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_PIN":
                hashMap.put(getString(R.string.card_change_pin2), R.drawable.ic_change_pin2);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_BLOCK":
                hashMap.put(getString(R.string.card_block), R.drawable.ic_card_block);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CHARITY_TRANSFER":
                hashMap.put(getString(R.string.charity_transfer), R.drawable.ic_charity_transfer);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_DETAILS":
                hashMap.put(getString(R.string.deposit_detaile), R.drawable.ic_deposit_deail);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSITED_CHEQUES":
                hashMap.put(getString(R.string.deposited_cheque), R.drawable.ic_deposited_cheque);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CHEQUE_STATUS_REPORT":
                hashMap.put(getString(R.string.cheque_status_report), R.drawable.ic_status_cheque_book);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "FACILITIES_DETAIL":
                hashMap.put(getString(R.string.facilities_status_report), R.drawable.ic_status_facility);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "FACILITIES_PAY":
                hashMap.put(getString(R.string.facilities_pay), R.drawable.ic_facility_pay);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "PAY_BILL_STATEMENT":
                // Shares the bill icon with CARD_PAY_BILL.
                hashMap.put(getString(R.string.pay_bill_statement), R.drawable.ic_card_pay_bill);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "SHEBA":
                hashMap.put(getString(R.string.sheba), R.drawable.ic_sheba);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_KIND_LIST":
                hashMap.put(getString(R.string.deposit_kind_list), R.drawable.liste_seporde);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_BATCH_TRANSFER":
                hashMap.put(getString(R.string.deposit_batch_transfer), R.drawable.enteghal_eporde_dastei);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "CARD_PAY_BATCH_BILL":
                hashMap.put(getString(R.string.pay_batch_bill), R.drawable.pardakht_ghabz_dastei);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_BATCH_PAYA":
                hashMap.put(getString(R.string.batch_paya_transfer), R.drawable.enteghal_paya_dastei);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_TRANSFER_CONTINUOUSLY":
                hashMap.put(getString(R.string.deposit_transfer_continuously), R.drawable.enteghal_eporde_mostamer);
                return hashMap;
            //-------------------------------------------------------------------------------
            case "DEPOSIT_PAYA_CONTINUOUSLY":
                hashMap.put(getString(R.string.paya_transfer_continuously), R.drawable.enteghal_paya_mostamer);
                return hashMap;
        }
        // Reached for any code not listed; buildMenuItems treats null as "not displayable" and
        // skips the code.
        return null;
    }

    //-------------------------------------------------------------------------------
    public final void showErrorDialog() {
        // Used by the offline branches of the click listener; getActivity is called during a tap,
        // while the fragment is attached to its activity.
        final MessageDialog dialog = new MessageDialog(getActivity(), 1);
        // Title, message and button text come from string resources through the activity, so they
        // follow the activity's configuration.
        dialog.setTitle(getActivity().getString(R.string.error));
        dialog.setMessage(getActivity().getString(R.string.msg_no_sms));
        dialog.setButtonText(getActivity().getString(R.string.close));
        // Only shows the dialog; the taps that call this method neither navigate nor send a
        // request in the same branch.
        dialog.show();
    }
}
//-------------------------------------------------------------------------------
