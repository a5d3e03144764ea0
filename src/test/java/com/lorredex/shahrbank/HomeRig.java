/*
 * Shared steps for the home and account-screen tests. The logIn overloads chain register, which
 * registers and activates a device on the given bank server, into a username and password login,
 * and return the HomeActivity. The reading helpers idle Robolectric's main looper first, so
 * pending fragment commits, dialogs and menu taps take effect before anything is read. tapRow and
 * tapMenu open the navigation menu first when the list sits in it. rowText flattens a list row's
 * TextViews into one string for equality checks, and dialog and dialogText require that a
 * MessageDialog is showing.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.form.HomeFragment;
import app.ui.alert.MessageDialog;

import host.StandIn;

import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankServer;

/** Home and account-screen tests' shared steps: a customer logged in on the bank stand-in, and what shows. */
final class HomeRig {

    /**
     * Customer 1's mobile number, used by the no-argument logIn and also passed to register by
     * tests that need only the login screen.
     */
    static final String MOBILE = "09120000001";
    /** Customer 2 of bank.json, whose services list hides cheque, cardBlock, feedback and changePassword. */
    static final String[] CUSTOMER_2 = {"09120000002", "0023456787", "customer2", "Placeholder2!"};

    /**
     * Only static helpers live here, so there are no instances.
     */
    private HomeRig() {
    }

    /** Registers customer 1, activates with the code from the bank's SMS, logs in and returns home. */
    static HomeActivity logIn(BankServer bank) {
        return logIn(bank, MOBILE, "0012345679", "customer1", "Placeholder1!");
    }

    /**
     * Reads customer[0] to customer[3] as mobile, national code, username and password, which is
     * the order CUSTOMER_2 uses. Fewer than four entries throws ArrayIndexOutOfBoundsException.
     */
    static HomeActivity logIn(BankServer bank, String... customer) {
        return logIn(register(bank, customer[0], customer[1]), customer[2], customer[3]);
    }

    /** Registers and activates a device for the customer; returns the login screen. */
    static LoginActivity register(BankServer bank, String mobile, String nationalCode) {
        return StandIn.registered(bank, mobile, nationalCode);
    }

    /**
     * Used alone when a test needs to act on the login screen between registering and logging in.
     */
    static HomeActivity logIn(LoginActivity login, String username, String password) {
        return StandIn.logIn(login, username, password);
    }

    /**
     * The id must belong to a view in the activity's current view hierarchy, because it is looked
     * up there.
     */
    static void type(Activity activity, int id, String text) {
        StandIn.type(activity.findViewById(id), text);
    }

    /** The screen in the home frame once pending transactions ran. */
    static Fragment shown(FragmentActivity activity, int frame) {
        // Idling first runs queued fragment commits, so findFragmentById sees the screen a click
        // just asked for and not the previous one. It returns null when nothing fills the frame.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    static Fragment shown(HomeActivity home) {
        return shown(home, R.id.frameLayout_activity_home_frame);
    }

    /** Presses back until the home tiles show again. */
    static void backHome(HomeActivity home) {
        // The loop stops after five presses even if home never shows, so it cannot loop forever.
        // Each check idles the looper through shown.
        for (int i = 0; i < 5 && !(shown(home) instanceof HomeFragment); i++) {
            home.onBackPressed();
        }
        // The last idle lets the final back press's fragment pop finish before the caller reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Name" of the fragment's class, with ":" and its action argument when it has one. */
    static String describe(Fragment fragment) {
        // getArguments is null for a fragment built without arguments, and a missing "action" key
        // also gives null. Either way the result is the bare class name. A fragment with action X
        // gives "SomeFragment:X".
        String action = fragment.getArguments() == null ? null : fragment.getArguments().getString("action");
        return fragment.getClass().getSimpleName() + (action == null ? "" : ":" + action);
    }

    static void tapRow(View list, int position) {
        // Only the navigation drawer list needs the menu opened first. Any other list, such as the
        // home RecyclerView tiles, is tapped directly.
        if (list.getId() != R.id.listView_NavigationDrawer) {
            StandIn.tapRow(list, position);
            return;
        }
        // Casting the list's context assumes the drawer list was inflated by a HomeActivity.
        HomeActivity home = (HomeActivity) list.getContext();
        StandIn.openMenu(home);
        StandIn.tapRow(list, position);
        // Slides the drawer closed again after the tap, leaving the home frame as it was before.
        StandIn.slide(home.findViewById(R.id.drawer_layout), false);
    }

    /** The texts of a list row, in view order, separated by spaces. */
    static String rowText(AbsListView list, int position) {
        // Asks the adapter for a fresh row view with no recycled view, so rows outside the visible
        // area can be read too. trim drops the trailing space that texts adds after each TextView.
        // A row holding a label and a value TextView gives "label value".
        return texts(list.getAdapter().getView(position, null, list)).trim();
    }

    private static String texts(View view) {
        // A TextView, including subclasses such as EditText and Button, ends the recursion with
        // its text and one space.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // Views that are neither text nor groups, such as images, contribute an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Grants the location permission and turns GPS on, as the branch map needs. */
    static void locationOn(Activity activity) {
        // Grants the permission on the application's shadow and enables the GPS provider on the
        // LocationManager's shadow. Both change Robolectric state only.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The activity the given one started last, by class name. */
    static String started(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the following one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Keeps only what follows the last dot of the component's short class name, so
        // ".HomeActivity" becomes "HomeActivity". Returns null when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Taps a group of the tablet menu unless it is open, then one of its children (child -1: the group only). */
    static void tapMenu(HomeActivity home, int group, int child) {
        // Opening the menu first puts the expandable list on screen. StandIn.shown hands it back
        // for the taps.
        StandIn.openMenu(home);
        ExpandableListView menu = StandIn.shown(home.findViewById(R.id.expandableListView_NavigationDrawer));
        // Tapping an expanded group would collapse it. So the group is tapped only when it is
        // collapsed, or when child is negative and the group tap is itself the goal.
        if (child < 0 || !menu.isGroupExpanded(group)) {
            // Packed positions are turned into flat list positions, because a row's flat index
            // depends on which groups above it are expanded.
            StandIn.tapRow(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        }
        if (child >= 0) {
            // The child's flat position is computed after the group tap, so it counts that group
            // as expanded.
            StandIn.tapRow(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing last. */
    static MessageDialog dialog() {
        // Idles so that a dialog posted by the last action is on screen. The assertion fails when
        // no dialog exists or the latest one is already dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    static String dialogText() {
        // Returns the body text of the showing dialog, which is what the tests compare error and
        // success messages against.
        return dialog().contentText.getText().toString();
    }
}
