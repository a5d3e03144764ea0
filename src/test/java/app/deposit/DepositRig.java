/*
 * Shared base and helpers for the deposit tests. Before each test it starts a BankServer through
 * StandIn and logs customer1 into the HomeActivity kept in home, and after each test it stops the
 * server. The static helpers act on the current screen. tapRow and click settle the main looper
 * after acting, so the next screen or dialog is in place, while type does not settle. shown
 * returns the fragment in the home frame, and shownMessage and confirmDialog act on the latest
 * MessageDialog. The int constants are menu positions passed to depositJob.
 */
package app.deposit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.bank.BankServer;

/**
 * The deposit tests' shared steps: a customer logged in on the bank stand-in, and the taps that reach a job. The
 * deposit tests extend it: each test starts with the stand-in started and customer1 logged in (home).
 */
abstract class DepositRig {

    /**
     * This is the number registered in logIn, and ticket reads the last SMS sent to it.
     */
    static final String MOBILE = "09120000001";
    /** Positions in the deposit services menu (R.array.depositMenuTitles). */
    static final int BALANCE = 0, STATEMENT = 1, TRANSFER = 2, PAY_BILL = 3, MOBILE_BILL = 4, SHEBA = 5, PAYA = 6,
            PAYA_STATEMENT = 7, SATNA = 8, DETAILS = 9, KINDS = 10, DEPOSITED_CHEQUES = 11;

    BankServer bank;
    HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // The server has to be running before logIn registers the customer on it.
        bank = StandIn.start();
        home = logIn(bank);
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /** Registers customer1 on the stand-in, activates and logs in; the home screen. */
    static HomeActivity logIn(BankServer bank) {
        // The ticket timers' start times live in a static map that outlives one test in the shared sandbox.
        AppApplication.getOtpRequestTimes().clear();
        // StandIn.registered signs MOBILE up on bank with the second value, and StandIn.logIn then
        // logs in with the user name and password and returns the home screen.
        return StandIn.logIn(StandIn.registered(bank, MOBILE, "0012345679"), "customer1", "Placeholder1!");
    }

    /** Home tile 1 (deposit services), the menu item, then the deposit at row (none for -1). */
    static void depositJob(HomeActivity home, int item, int row) {
        tapRow(home, R.id.homeList, 1);
        tapRow(home, R.id.depositList, item);
        // A row below 0 stops at the deposit list, so a test can fill that screen's fields before
        // tapping a deposit.
        if (row >= 0) {
            tapRow(home, R.id.listView_fragment_deposit_list, row);
        }
    }

    /** On a tablet: the deposit group of the side menu, then the child for a MenuAction name (R.array.tablet_deposit_child_menu_action). */
    static void tabletDepositMenu(HomeActivity home, String action) {
        StandIn.openMenu(home);
        ExpandableListView menu = StandIn.shown(home.findViewById(R.id.expandableListView_NavigationDrawer));
        // The action names index the children of group 1, so indexOf maps a name to its child
        // position. A name not in the array gives -1.
        List<String> actions = Arrays.asList(home.getResources().getStringArray(R.array.tablet_deposit_child_menu_action));
        // The group is expanded first so its children have flat list positions to tap.
        menu.expandGroup(1);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, actions.indexOf(action)));
        StandIn.tapRow(menu, flat);
        StandIn.settle();
    }

    /** Taps row position of the list listId (a menu's RecyclerView or a ListView) on the current screen. */
    static void tapRow(Activity activity, int listId, int position) {
        // Settling after the tap runs queued main-looper work, so the screen the tap opens is in
        // place when the helper returns.
        StandIn.tapRow(activity.findViewById(listId), position);
        StandIn.settle();
    }

    /** The security ticket in the bank's last SMS to the customer. */
    static String ticket(BankServer bank) {
        // Every non-digit is removed, so the ticket is all the digits the SMS text carries joined
        // together.
        return bank.lastSmsTo(MOBILE).replaceAll("\\D", "");
    }

    static Fragment shown(HomeActivity home) {
        // Returns null when no fragment is in the frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    /** Presses the confirm button of the dialog showing. */
    static void confirmDialog() {
        StandIn.click(((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton);
        StandIn.settle();
    }

    /** Confirms the Persian date picker showing, on the date it offers. */
    static void pickDate() {
        // Child 0 of the dialog's content holds the picker. Its last child is the button row, and
        // child 1 of that row is the button pressed.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
        StandIn.click(row.getChildAt(1));
        StandIn.settle();
    }

    static String shownMessage() {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown. The cast fails if the latest dialog is not a
        // MessageDialog.
        return dialog == null ? null : dialog.contentText.getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        // No settle here: the click or tap that follows settles the looper.
        StandIn.type(activity.findViewById(id), text);
    }

    static void click(Activity activity, int id) {
        StandIn.click(activity.findViewById(id));
        StandIn.settle();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
