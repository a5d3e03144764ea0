/*
 * Shows the card services as a list and sends each tap to the screen for that service.
 * onCreateView sets the toolbar, opens SecurePreferences and fills menuItems through
 * buildMenuItems, which drops any service named in the stored "servicesName" list. It then
 * attaches an adapter and a click listener. On each tap the listener rereads the connection flag
 * and the stored account list, maps the tapped row back to its service index, and replaces the
 * home frame with either CardListFragment or AccountListFragment, recording the step on the back
 * stack. Some services need a connection, and offline on a phone they show showNoSmsDialog
 * instead.
 */
package app.card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.banking.ui.MainItem;
import app.banking.ui.MainListAdapter;
import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import app.bank.request.CommandCode;
import app.account.form.AccountListFragment;
import app.account.form.BaseFragment;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Fragment shown inside the home activity's frame; it keeps the menu data and the preference store
 * that the click handler reads.
 */
public class CardMenuFragment extends BaseFragment {
    /**
     * Created in onCreateView before the listener is attached; on every tap the listener reads the
     * login flag, national code, account lists and connection flag from it.
     */
    public SecurePreferences storage;
    /**
     * Copied from the "Internet" preference at the start of each tap, so a change in connection
     * state takes effect on the next tap, not only when the view is rebuilt.
     */
    public boolean internetConnected;
    /**
     * Rows shown by the list, in adapter order. buildMenuItems clears and refills it, so a rebuild
     * replaces the entries rather than appending duplicates.
     */
    public final ArrayList<MainItem> menuItems = new ArrayList<>();

    /**
     * Runs each time the view is created, and the view is created again when this fragment comes
     * back from the back stack. The menu is therefore rebuilt then against the current
     * hidden-services list.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_card, container, false);

        // Only a HomeActivity host gets its toolbar title and tag updated; under any other host
        // this step is skipped and the rest of the setup still runs.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("CardFragment", getString(R.string.card_service));

        // Must be set before the listener below can fire, since the listener uses storage on every
        // click.
        storage = new SecurePreferences(getContext());

        // Fills menuItems before the adapter is built from it; with any service hidden, the list
        // holds fewer than twelve rows.
        buildMenuItems();

        // The list view comes from the fragment_card layout inflated above.
        ListView listView = rootView.findViewById(R.id.listView_fragment_card);
        // Single choice mode lets at most one row be checked at a time; the click handler does not
        // read the checked state.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter receives the same menuItems list that buildMenuItems just filled.
        final MainListAdapter customAdapter = new MainListAdapter(getContext(), menuItems);

        listView.setAdapter(customAdapter);

        // The listener calls getActivity() and getResources() at tap time, so it relies on the
        // fragment still being attached when a row is tapped.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Both possible targets are created on every tap, although at most one of them is
                // shown.
                final CardListFragment cardListFragment = new CardListFragment();
                final AccountListFragment managementAccountFragment = new AccountListFragment();
                // One arguments bundle per tap; whichever branch runs fills it and hands it to the
                // fragment it shows.
                final Bundle bundle = new Bundle();
                // Holds the stored account entity names; the branches below only test it for
                // "MyCard".
                ArrayList<String> account_entity;
                // Refreshed here so every branch below sees the latest stored connection state.
                internetConnected = storage.getBoolean("Internet");
                // A logged-in user's list is stored under a key prefixed with the decrypted
                // national code, so a code of "123" gives "123AccountEntityList". Otherwise the
                // unprefixed "AccountEntityList" key is read.
                if (storage.getBoolean("isUserLogin"))
                    account_entity = storage.getEncryptedStringList(storage.getEncryptedString("NationalCode") + "AccountEntityList");
                else
                    account_entity = storage.getEncryptedStringList("AccountEntityList");
                // Cases follow the order in which buildMenuItems adds items, ids 0 to 11, so any
                // change to that order must be mirrored here. If the account list holds "MyCard",
                // a case opens CardListFragment with the command name under "action". Otherwise it
                // opens AccountListFragment with "MyCard" as "action" and the command kept under
                // "commandCode". The case is the item's index in card_menu_services_en (its id), not its row, since hidden items shift the rows.
                switch (java.util.Arrays.asList(getResources().getStringArray(R.array.card_menu_services_en)).indexOf(menuItems.get(position).getServicesName())) {
                    // Card balance. When "MyCard" is present it adds CardListFragment with its
                    // simple class name as tag, so findFragmentByTag("CardListFragment") can find
                    // it. The other CardListFragment branches below add it without a tag.
                    case 0:
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_BALANCE.name());
                            cardListFragment.setArguments(bundle);
                            // Recorded on the back stack, so pressing back undoes this replace and
                            // shows the menu again.
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, cardListFragment, cardListFragment.getClass().getSimpleName());
                            fragmentTransaction1.commit();
                        } else {
                            // Without a stored card the user goes to card management first, with
                            // my_card_management as the screen title.
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CARD_BALANCE.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            // The management screen is always tagged "ManagementAccountFragment",
                            // whichever service sent the user there.
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;

                    // Card statement needs a connection only when a card is stored. Offline on a
                    // tablet (R.bool.tablet true) neither branch runs, so the tap has no visible
                    // effect.
                    case 1:
                        if (account_entity.contains("MyCard")) {
                            if (internetConnected) {
                                bundle.putString("action", CommandCode.CARD_STATEMENT.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.addToBackStack(null);
                                // This replace adds CardListFragment without a tag, unlike case 0.
                                transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                transaction.commit();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                // Offline on a phone: this service is not available over SMS
                                showNoSmsDialog();
                            }
                        } else {
                            // The connection check sits only in the stored-card branch; this
                            // branch opens card management whether online or offline.
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CARD_STATEMENT.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // Card transfer has no connection check, so it opens CardListFragment whatever
                    // the "Internet" flag holds.
                    case 2:
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_TRANSFER.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction2.addToBackStack(null);
                            transaction2.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            transaction2.commit();
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CARD_TRANSFER.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // The top-up list follows the same online-only rule as the statement in case
                    // 1.
                    case 3:
                        if (account_entity.contains("MyCard")) {
                            if (internetConnected) {
                                bundle.putString("action", CommandCode.TOPUP_LIST.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction transaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction3.addToBackStack(null);
                                transaction3.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                transaction3.commit();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                showNoSmsDialog();
                            }
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.TOPUP_LIST.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // Mobile top-up is also online-only when a card is stored; an offline tap on a
                    // tablet does nothing.
                    case 4:
                        if (account_entity.contains("MyCard")) {
                            if (internetConnected) {
                                bundle.putString("action", CommandCode.TOPUP_MOBILE.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction transaction4 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction4.addToBackStack(null);
                                transaction4.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                transaction4.commit();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                showNoSmsDialog();
                            }

                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.TOPUP_MOBILE.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // Bill payment, like transfer, skips the connection check.
                    case 5:
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction5.addToBackStack(null);
                            transaction5.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            transaction5.commit();
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CARD_PAY_BILL.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // The mobile bill lookup also runs without a connection check.
                    case 6:
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.GET_MOBILE_BILL.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction6 = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction6.addToBackStack(null);
                            transaction6.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            transaction6.commit();
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.GET_MOBILE_BILL.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;

                    // The bill payment statement is online-only when a card is stored, as in case
                    // 1.
                    case 7:
                        if (account_entity.contains("MyCard")) {
                            if (internetConnected) {
                                bundle.putString("action", CommandCode.PAY_BILL_STATEMENT.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction transaction7 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction7.addToBackStack(null);
                                transaction7.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                transaction7.commit();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                showNoSmsDialog();
                            }
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.PAY_BILL_STATEMENT.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // The charity list is online-only when a card is stored.
                    case 8:
                        if (account_entity.contains("MyCard")) {
                            if (internetConnected) {
                                bundle.putString("action", CommandCode.CHARITY_LIST.name());
                                cardListFragment.setArguments(bundle);
                                FragmentTransaction transaction8 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction8.addToBackStack(null);
                                transaction8.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                transaction8.commit();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                showNoSmsDialog();
                            }
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CHARITY_LIST.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // PIN change has no connection check.
                    case 9:
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_PIN.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction9 = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction9.addToBackStack(null);
                            transaction9.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            transaction9.commit();
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CARD_PIN.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // Card block has no connection check.
                    case 10:
                        if (account_entity.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_BLOCK.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction0 = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction0.addToBackStack(null);
                            transaction0.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                            transaction0.commit();
                        } else {
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            bundle.putString("commandCode", CommandCode.CARD_BLOCK.name());
                            managementAccountFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction1.addToBackStack(null);
                            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                            fragmentTransaction1.commit();
                        }
                        break;
                    // Card management opens AccountListFragment on every tap, without checking for
                    // "MyCard" or the connection, and puts no "commandCode" into the bundle.
                    case 11:
                        bundle.putString("top_title", getString(R.string.my_card_management));
                        bundle.putString("action", "MyCard");
                        managementAccountFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment");
                        fragmentTransaction1.commit();

                        break;

                }
            }
        });
        // The returned view already holds the filled adapter and the listener.
        return rootView;
    }

    /**
     * Builds twelve entries in array order, then removes the hidden ones. Each entry takes its
     * service name from card_menu_services_en, a localized title, an empty description, an icon,
     * and an id equal to its array index. The method needs an attached fragment for getResources
     * and getString. The array must hold at least twelve names, or the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void buildMenuItems() {
        // These English names link a row both to its click case and to the hidden-services list;
        // the titles the user sees come from separate string resources.
        String[] cardMenu = getResources().getStringArray(R.array.card_menu_services_en);
        // One variable is reused: each entry gets a fresh MainItem before it is added, so no two
        // rows share an object.
        MainItem listModel;

        // Clearing first means a repeated call starts again from twelve entries before filtering,
        // not twenty-four.
        menuItems.clear();
        listModel = new MainItem();
        listModel.setServicesName(cardMenu[0]);
        listModel.setTitle(getString(R.string.card_balance));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_balance);
        // The id mirrors the array index the click switch uses, but the switch does not read it;
        // it looks the name up in the array again.
        listModel.setId(0);

        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(cardMenu[1]);
        listModel.setTitle(getString(R.string.card_statement));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_statement);
        listModel.setId(1);

        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(cardMenu[2]);
        listModel.setTitle(getString(R.string.card_transfer));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_transfer);
        listModel.setId(2);

        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(cardMenu[3]);
        listModel.setTitle(getString(R.string.card_topup));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_topup);
        listModel.setId(3);

        menuItems.add(listModel);
        listModel = new MainItem();

        listModel.setServicesName(cardMenu[4]);
        listModel.setTitle(getString(R.string.topup_mobile));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_topup_charge);
        listModel.setId(4);

        menuItems.add(listModel);


        listModel = new MainItem();
        listModel.setServicesName(cardMenu[5]);
        listModel.setTitle(getString(R.string.pay_bill));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_pay_bill);
        listModel.setId(5);

        menuItems.add(listModel);
        listModel = new MainItem();

        listModel.setServicesName(cardMenu[6]);
        listModel.setTitle(getString(R.string.pay_mobile_bill));
        listModel.setDescription("");
        listModel.setImage(R.drawable.mobile_bill);
        listModel.setId(6);

        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(cardMenu[7]);
        listModel.setTitle(getString(R.string.pay_bill_statement));
        listModel.setDescription("");
        listModel.setImage(R.drawable.login_gozaresh_ghobooz);
        listModel.setId(7);

        menuItems.add(listModel);
        listModel = new MainItem();

        listModel.setServicesName(cardMenu[8]);
        listModel.setTitle(getString(R.string.charity_transfer));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_charity_transfer);
        listModel.setId(8);

        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(cardMenu[9]);
        listModel.setTitle(getString(R.string.card_change_pin2));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_change_pin2);
        listModel.setId(9);

        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(cardMenu[10]);
        listModel.setTitle(getString(R.string.card_block));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_block);
        listModel.setId(10);

        menuItems.add(listModel);


        // The last entry, card management, corresponds to case 11 in the click handler.
        listModel = new MainItem();
        listModel.setServicesName(cardMenu[11]);
        listModel.setTitle(getString(R.string.manage_my_card));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_manage);
        listModel.setId(11);

        menuItems.add(listModel);


        // Drop every menu item whose service name is in the stored services list
        ArrayList<String> servicesNames = new SecurePreferences(getActivity()).getEncryptedStringList("servicesName");
        // With an empty hidden list the inner loop never runs and all twelve entries stay.
        int size = servicesNames.size();

        // Holds the row to remove; it is set only on a match and used right after that match.
        int index = -1;
        // menuItems.size() is reread on each pass, so the bound shrinks as entries are removed.
        for (int i = 0; i < menuItems.size(); i++) {
            boolean mustDelete = false;
            // Linear scan of the hidden names; the first equal name ends the scan.
            for (int j = 0; j < size; j++) {
                // Uses exact String equality, so a name that differs in case or spacing leaves the
                // entry in place.
                if (servicesNames.get(j).equals(menuItems.get(i).getServicesName())) {
                    index = i;
                    mustDelete = true;
                    break;
                }
            }
            if (mustDelete) {
                // Removes by int position, which shifts every later entry down by one.
                menuItems.remove(index);
                // Stepping back makes the loop examine the same position again, which now holds
                // the next entry. Say names 1 and 2 are both hidden. At i=1 entry 1 is removed, i
                // drops to 0 and then returns to 1, where entry 2 now sits and is removed too.
                // Without this step, entry 2 would be skipped.
                i--;
                // Reloads the hidden list's length; that list is not changed here, so the value
                // stays the same.
                size = servicesNames.size();
            }
        }
    }

    /**
     * Called by the click handler when an online-only service is tapped offline on a phone; each
     * call builds and shows a new dialog.
     */
    public final void showNoSmsDialog() {
        // The dialog is tied to the host activity, so this also needs the fragment to be attached.
        final MessageDialog messageDialogSmsNotSupport = new MessageDialog(getActivity(), 1);
        messageDialogSmsNotSupport.setTitleText(getActivity().getString(R.string.error));
        messageDialogSmsNotSupport.setMessageText(getActivity().getString(R.string.msg_no_sms));
        messageDialogSmsNotSupport.setButtonText(getActivity().getString(R.string.close));
        // Shown only after the title, message and button text are set.
        messageDialogSmsNotSupport.show();
    }
}
