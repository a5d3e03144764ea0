/*
 * Exercises the address-book lists on the public-services screen against a BankServer per test.
 * openList always returns home before picking a public-services row, so each step starts from a
 * known screen whatever the last one showed. add fills the shared add/edit form opened from the
 * action-bar button. Rows are compared as the "number name" text HomeRig.rowText gives, and
 * entities reads which lists are saved in SecurePreferences for the logged-in customer.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.form.AccountListFragment;
import app.banking.ui.SecurePreferences;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.bank.BankServer;

/** The address book (public services' account lists): saved cards, deposits, Sheba and facility numbers. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * A new server per test, created in startBank and stopped in stopBank.
     */
    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /** Each destination list takes a new entry from its add form; a long press edits or deletes one. */
    @Test
    public void destinationsAreAddedEditedAndDeleted() {
        HomeActivity home = HomeRig.logIn(bank);
        List<String> shown = new ArrayList<>();
        // Each entry is a public-services row, a name and a number. Cards show as groups of four
        // joined by dashes, e.g. "6037991234567893" becomes "6037-9912-3456-7893 Ali". The
        // 24-digit Sheba number gains "IR" and groups of four; the deposit and the last number
        // show as typed.
        String[][] entries = {{"3", "Ali", "6037991234567893"}, {"1", "Rent", "200110000004"},
                {"4", "Landlord", "120610000000000200110000"}, {"5", "Loan", "12.345.678"}};
        for (String[] entry : entries) {
            openList(home, Integer.parseInt(entry[0]));
            add(home, entry[1], entry[2]);
            shown.add(row(home, 0));
        }
        assertEquals(Arrays.asList("6037-9912-3456-7893 Ali", "200110000004 Rent",
                "IR12-0610-0000-0000-0200-1100-00 Landlord", "12.345.678 Loan"), shown);

        // The list still open is the one holding "Loan". In its long-press dialog, confirm leads
        // to the edit form and cancel deletes. After the delete, only three list names stay
        // stored.
        longPress(home, 0);
        StandIn.click(HomeRig.dialog().confirmButton);
        HomeRig.shown(home);
        HomeRig.type(home, R.id.editText_add_edit_account_name, "Loan 2");
        StandIn.click(home.findViewById(R.id.button_fragment_add_edit_account_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.345.678 Loan 2", row(home, 0));

        longPress(home, 0);
        StandIn.click(HomeRig.dialog().cancelButton);
        assertEquals(Arrays.asList("DesCard", "DesDeposit", "DesSheba"), entities(home));
    }

    /** An own card is saved once the bank says it is the customer's; the refresh button brings the bank's card list. */
    @Test
    public void ownCardsAreCheckedAndSyncedWithTheBank() {
        // CUSTOMER_2 is used here; home row 8, public-services row 1 and the dialog's confirm lead
        // to the own-card list and its add_card button.
        HomeActivity home = HomeRig.logIn(bank, HomeRig.CUSTOMER_2);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 8);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_fragment_public_service), 1);
        StandIn.click(HomeRig.dialog().confirmButton);
        StandIn.click(home.findViewById(R.id.add_card));
        HomeRig.shown(home);
        HomeRig.type(home, R.id.editText_add_edit_account_name, "Mine");
        HomeRig.type(home, R.id.editText_add_edit_account_no, "5047061234567895");
        StandIn.click(home.findViewById(R.id.button_fragment_add_edit_account_confirm));
        // The bank refuses the first card as not matching the customer's national code. Only the
        // number is retyped afterwards, so the name "Mine" stays.
        StandIn.settle();
        assertEquals(home.getString(R.string.msg_not_matching_nationalcode_card_number), HomeRig.dialogText());
        StandIn.click(HomeRig.dialog().confirmButton);

        HomeRig.type(home, R.id.editText_add_edit_account_no, "5047060000000057");
        StandIn.click(home.findViewById(R.id.button_fragment_add_edit_account_confirm));
        StandIn.settle();
        assertEquals("5047-0600-0000-0057 Mine", row(home, 0));

        // On this list the action-bar button fetches the bank's cards. Two come back, each named
        // after the customer with a status suffix, and they replace the saved row's name.
        StandIn.click(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        StandIn.settle();
        assertEquals(2, list(home).getAdapter().getCount());
        assertEquals("5047-0600-0000-0032 Customer Two - فعال", row(home, 0));
        assertEquals("5047-0600-0000-0057 Customer Two - فعال", row(home, 1));
    }

    /** The add forms refuse what the address book cannot use, each with its own message. */
    @Test
    public void addFormsRefuseBadEntries() {
        HomeActivity home = HomeRig.logIn(bank);
        List<String> refusals = new ArrayList<>();
        // The cases are an empty name, an invalid card number, a 22-digit Sheba number, and
        // another bank's card on list 2, each expected to give its own message in order.
        String[][] entries = {{"3", "", "6037991234567893"}, {"3", "Ali", "6037991234567890"},
                {"4", "Landlord", "1206100000000002001100"}, {"2", "Other bank", "6037991234567893"}};
        for (String[] entry : entries) {
            openList(home, Integer.parseInt(entry[0]));
            // List 2 first shows a dialog and adds through add_card; the other lists add through
            // the action-bar button.
            if (entry[0].equals("2")) {
                StandIn.click(HomeRig.dialog().confirmButton);
                StandIn.click(home.findViewById(R.id.add_card));
            } else {
                StandIn.click(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
            }
            HomeRig.shown(home);
            HomeRig.type(home, R.id.editText_add_edit_account_name, entry[1]);
            HomeRig.type(home, R.id.editText_add_edit_account_no, entry[2]);
            StandIn.click(home.findViewById(R.id.button_fragment_add_edit_account_confirm));
            // Each refusal is read without a settle, then dismissed before the next case.
            refusals.add(HomeRig.dialogText());
            StandIn.click(HomeRig.dialog().confirmButton);
        }
        // A card already in list 3 is refused under a new name too, with msg_exist_card.
        openList(home, 3);
        add(home, "Ali", "6037991234567893");
        StandIn.click(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        HomeRig.shown(home);
        HomeRig.type(home, R.id.editText_add_edit_account_name, "Ali again");
        HomeRig.type(home, R.id.editText_add_edit_account_no, "6037991234567893");
        StandIn.click(home.findViewById(R.id.button_fragment_add_edit_account_confirm));
        refusals.add(HomeRig.dialogText());
        assertEquals(Arrays.asList(home.getString(R.string.fill_values), home.getString(R.string.msg_invalid_card_no),
                home.getString(R.string.fill_values), home.getString(R.string.msg_invalid_add_other_bank),
                home.getString(R.string.msg_exist_card)), refusals);
    }

    /** Home, public services, then the row of one address-book list. */
    private static void openList(HomeActivity home, int row) {
        // Starting from home makes every row index below refer to the public-services list,
        // whatever screen was showing before.
        HomeRig.backHome(home);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 9);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_fragment_public_service), row);
    }

    /**
     * The main looper is idled so the saved row is in the list before the caller reads row 0.
     */
    private static void add(HomeActivity home, String name, String number) {
        StandIn.click(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        HomeRig.shown(home);
        HomeRig.type(home, R.id.editText_add_edit_account_name, name);
        HomeRig.type(home, R.id.editText_add_edit_account_no, number);
        StandIn.click(home.findViewById(R.id.button_fragment_add_edit_account_confirm));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(HomeActivity home) {
        // The cast means this works only while an AccountListFragment is the fragment on show.
        return ((AccountListFragment) HomeRig.shown(home)).accountList;
    }

    /** A row's number and name as the list shows them. */
    private static String row(HomeActivity home, int position) {
        return HomeRig.rowText(list(home), position);
    }

    private static void longPress(HomeActivity home, int position) {
        ListView list = list(home);
        // The long-click listener is called directly with a freshly built row view, and the
        // position is also passed as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<String> entities(HomeActivity home) {
        SecurePreferences prefs = new SecurePreferences(home);
        // Saved lists are keyed by the stored national code followed by "AccountEntityList", so
        // each customer has their own set.
        return prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
    }
}
