package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.bank.BankServer;

/** The home screen's menus (tiles, drawer, tablet menu, most used, public services, settings) after a login. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.locationOn(home);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), i);
            opened.add(i == 8 ? HomeRig.started(home) : HomeRig.describe(HomeRig.shown(home)));
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("MostUsableFragment", "DepositFragment", "CardMenuFragment", "ChequeFragment",
                "FacilitiesFragment", "CreditFilesFragment", "MessageFragment", "HistoryFragment", "MapsActivity",
                "PublicServiceFragment", "SettingsFragment"), opened);
    }

    /** The activity handles a turn of the phone itself: the screen shown stays, and still answers taps. */
    @Test
    public void turningThePhoneKeepsTheScreenShown() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 1);
        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        StandIn.settle();
        assertEquals("DepositFragment", HomeRig.describe(HomeRig.shown(home)));
        HomeRig.tapRow(home.findViewById(R.id.depositList), 0);
        assertEquals("DepositListFragment:DEPOSIT_BALANCE", HomeRig.describe(HomeRig.shown(home)));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.locationOn(home);
        ListView drawer = home.findViewById(R.id.listView_NavigationDrawer);
        List<String> opened = new ArrayList<>();
        for (int i : new int[]{0, 3, 4, 5}) {
            HomeRig.tapRow(drawer, i);
            opened.add(i == 4 ? HomeRig.started(home) : HomeRig.describe(HomeRig.shown(home)));
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("HistoryFragment", "ChangePasswordFragment", "MapsActivity", "HelpFragment"), opened);
    }

    @Test
    public void publicServiceRowsOpenTheirScreens() {
        HomeActivity home = HomeRig.logIn(bank);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 9);
            HomeRig.tapRow((ListView) home.findViewById(R.id.listView_fragment_public_service), i);
            opened.add(HomeRig.describe(HomeRig.shown(home)));
            HomeRig.backHome(home);
        }
        assertEquals(Arrays.asList("SendFeedbackFragment", "AccountListFragment:DesDeposit", "AccountListFragment:MyCard",
                "AccountListFragment:DesCard", "AccountListFragment:DesSheba", "AccountListFragment:DesFacility",
                "NfcCardListFragment"), opened);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletMenuGroupsAndChildrenOpenWhatTheyName() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.locationOn(home);
        ExpandableListView menu = home.findViewById(R.id.expandableListView_NavigationDrawer);
        List<String> opened = new ArrayList<>();
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            Fragment before = HomeRig.shown(home);
            HomeRig.tapMenu(home, group, -1);
            String started = HomeRig.started(home);
            if (started != null || HomeRig.shown(home) != before) {
                opened.add(started != null ? started : HomeRig.describe(HomeRig.shown(home)));
            }
            for (int child = 0; child < menu.getExpandableListAdapter().getChildrenCount(group); child++) {
                HomeRig.tapMenu(home, group, child);
                opened.add(" " + HomeRig.describe(HomeRig.shown(home)));
            }
        }
        String dl = " DepositListFragment:", cards = " AccountListFragment:MyCard", home_ = " HomeFragment";
        assertEquals(Arrays.asList("MostUsableFragment",
                dl + "DEPOSIT_BALANCE", dl + "DEPOSIT_TRANSACTION_HISTORY", dl + "DEPOSIT_TRANSFER",
                dl + "DEPOSIT_BATCH_TRANSFER", dl + "DEPOSIT_TRANSFER_CONTINUOUSLY", " ShebaFragment", dl + "DEPOSIT_PAYA",
                dl + "DEPOSIT_BATCH_PAYA", dl + "DEPOSIT_PAYA_CONTINUOUSLY", dl + "PAYA_STATEMENT", home_,
                dl + "DEPOSIT_SATNA_TRANSFER_WRAPPER", dl + "CANCEL_PAYA", dl + "DEPOSIT_DETAILS", home_,
                dl + "DEPOSITED_CHEQUES", dl + "PAY_BILL_WITH_DEPOSIT",
                cards, cards, cards, cards, cards, cards, cards, cards, cards, cards, cards, cards,
                dl + "ACCOUNT_CHEQUE_BOOK", dl + "CHEQUE_RQUEST", dl + "CHEQUE_SAYAD",
                home_, dl + "FACILITIES_PAY", dl + "FACILITIES_PAY",
                "CreditFilesFragment", home_, home_,
                "MessageFragment", "HistoryFragment", "MapsActivity",
                " AccountListFragment:DesDeposit", " SendFeedbackFragment", cards,
                " AccountListFragment:DesCard", " AccountListFragment:DesSheba", " AccountListFragment:DesFacility",
                " NfcCardListFragment",
                " ActiveFingerprintFragment", " MessageSettingFragment", " ChangePasswordFragment",
                " ChangeUsernameFragment:CHANGE_USERNAME", home_, home_, " HelpFragment"), opened);
    }

    /** Customer 2's login hides cheque, card block, feedback and change password: menus drop them, and the rows left open their own screens. */
    @Test
    public void servicesTheLoginHidesStayHidden() {
        HomeActivity home = HomeRig.logIn(bank, HomeRig.CUSTOMER_2);
        RecyclerView tiles = home.findViewById(R.id.homeList);
        assertEquals(11, tiles.getAdapter().getItemCount());
        HomeRig.tapRow(tiles, 3);
        assertEquals("FacilitiesFragment", HomeRig.describe(HomeRig.shown(home)));
        HomeRig.backHome(home);

        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 8);
        ListView services = home.findViewById(R.id.listView_fragment_public_service);
        assertEquals(6, services.getAdapter().getCount());
        HomeRig.tapRow(services, 0);
        assertEquals("AccountListFragment:DesDeposit", HomeRig.describe(HomeRig.shown(home)));
        HomeRig.backHome(home);

        for (int i = 0; i < 2; i++) {
            HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 3);
            AccountSettingsTest.changePassword(home, "Wrong-pass2", "Placeholder9?");
            StandIn.settle();
            HomeRig.backHome(home);
        }
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 9);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.recyclerView_settings), 1);
        HomeRig.type(home, R.id.editText_change_username_old, "wrong");
        HomeRig.type(home, R.id.editText_change_username_new, "customer2b");
        HomeRig.type(home, R.id.editText_change_username_repeat, "customer2b");
        StandIn.click(home.findViewById(R.id.button_change_username_submit));
        StandIn.settle();
        HomeRig.backHome(home);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 0);
        ListView mostUsed = home.findViewById(R.id.listView_fragment_most_usable);
        assertEquals(1, mostUsed.getAdapter().getCount());
        HomeRig.tapRow(mostUsed, 0);
        assertEquals("ChangeUsernameFragment:CHANGE_USERNAME", HomeRig.describe(HomeRig.shown(home)));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletMenuDropsTheGroupsAndChildrenTheLoginHides() {
        HomeActivity home = HomeRig.logIn(bank, HomeRig.CUSTOMER_2);
        ExpandableListView menu = home.findViewById(R.id.expandableListView_NavigationDrawer);
        assertEquals(10, menu.getExpandableListAdapter().getGroupCount());
        assertEquals(17, menu.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(11, menu.getExpandableListAdapter().getChildrenCount(2));
        assertEquals(6, menu.getExpandableListAdapter().getChildrenCount(8));
        assertEquals(6, menu.getExpandableListAdapter().getChildrenCount(9));
    }
}
