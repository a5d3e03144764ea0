package app.card;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.form.HomeFragment;
import app.card.ui.CardPinFragment;
import app.ui.alert.MessageDialog;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.PublicCardListManagementActivity;
import com.lorredex.shahrbank.R;

import host.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankServer;

/** The card tests' shared steps: a registered device, logged in or not, and pressing through the screens. */
public final class CardRig {

    /**
     * The number the device is registered under; the tests also type it as the mobile-bill number
     * and read its SMS for the dynamic PIN.
     */
    public static final String MOBILE = "09120000001";
    /** Customer One's first card (bank.json) and its second PIN, CVV2 and expiry as the picker writes it. */
    public static final String CARD = "5047060000000016", PIN = "246810", CVV2 = "123", EXPIRY = "06/12";

    /**
     * Only static steps live here, so the class is never instantiated.
     */
    private CardRig() {
    }

    /** Registers customer1's device and activates it: the login screen, where the before-login services start. */
    public static LoginActivity registered(BankServer bank) {
        return StandIn.registered(bank, MOBILE, "0012345679");
    }

    /** Registered and logged in: the home screen. */
    public static HomeActivity home(BankServer bank) {
        // Logs in on the screen that registered returns, so every home screen comes from a new
        // registration on the given bank.
        return StandIn.logIn(registered(bank), "customer1", "Placeholder1!");
    }

    /**
     * Registered, not logged in: the login screen's card services, after Customer One's first card was
     * added in their card management (CHECK_CARD_OWNER), as the grid asks first.
     */
    public static BeforeLoginActivity cardServices(BankServer bank) {
        return cardServices(registered(bank));
    }

    /** The same from the login screen of a registered device. */
    public static BeforeLoginActivity cardServices(LoginActivity login) {
        // The login screen's card-service button opens BeforeLoginActivity, and StandIn.next takes
        // that started activity from the login screen.
        press(login.findViewById(R.id.button_activity_login_card_service));
        BeforeLoginActivity services = StandIn.next(login, BeforeLoginActivity.class);
        // Row 6 of the before-login grid opens the public card list, where the card is added.
        tap(shown(services).requireView().findViewById(R.id.card_service_list), 6);
        PublicCardListManagementActivity cards = StandIn.next(services, PublicCardListManagementActivity.class);
        // Adding the card goes through the add form, whose confirm press is settled so the bank's
        // answer comes back before the list is finished.
        press(cards.binding.addButton);
        Fragment form = shown(cards);
        type(form, R.id.editText_add_edit_account_name, "کارت من");
        type(form, R.id.editText_add_edit_account_no, CARD);
        press(form, R.id.button_fragment_add_edit_account_confirm);
        // The card list is finished and the button is pressed again, so the activity returned is a
        // new one opened after the card was added, not the one used to reach the list.
        cards.finish();
        press(login.findViewById(R.id.button_activity_login_card_service));
        return StandIn.next(login, BeforeLoginActivity.class);
    }

    /** A cell of the before-login card services grid. */
    public static void cell(BeforeLoginActivity services, int cell) {
        // Cell indexes match the grid's row order; cardServices itself uses cell 6 for the card
        // list.
        tap(shown(services).requireView().findViewById(R.id.card_service_list), cell);
    }

    /** BeforeLoginActivity opened with an action, as the login screen's service buttons open it. */
    public static BeforeLoginActivity beforeLogin(LoginActivity login, String action) {
        // The action travels as the "action" extra, the same key the fragments read back.
        Intent intent = new Intent(login, BeforeLoginActivity.class).putExtra("action", action);
        BeforeLoginActivity activity = Robolectric.buildActivity(BeforeLoginActivity.class, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** The fragment in the activity's main frame (home or before-login). */
    public static Fragment shown(FragmentActivity activity) {
        // Draining the looper first commits any posted fragment transaction, so the lookup sees
        // the fragment the last press asked for.
        idle();
        // A HomeActivity whose layout has the home frame uses that id; any other activity, or a
        // HomeActivity lacking that frame, is looked up by the before-login frame id.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(
                activity instanceof HomeActivity && activity.findViewById(R.id.frameLayout_activity_home_frame) != null ? R.id.frameLayout_activity_home_frame : R.id.frameLayout_activity_before_login_frame);
        // An empty frame fails the test here rather than with a later null dereference.
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * The cast is unchecked, but the assertion above it has already proved the fragment is an
     * instance of expected.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> expected) {
        Fragment fragment = shown(activity);
        assertTrue("expected " + expected.getSimpleName() + ", showing " + fragment, expected.isInstance(fragment));
        return (T) fragment;
    }

    public static void type(Activity activity, int id, String text) {
        StandIn.type(activity.findViewById(id), text);
    }

    public static void type(Fragment fragment, int id, String text) {
        StandIn.type(fragment.requireView().findViewById(id), text);
    }

    /** Presses a view and lets the app's sends reach the stand-in and come back. */
    public static void press(View view) {
        // The settle after the click is what lets a following shown or dialog call see the
        // answered state.
        StandIn.click(view);
        StandIn.settle();
    }

    public static void press(Fragment fragment, int id) {
        press(fragment.requireView().findViewById(id));
    }

    /** Taps a row of a list (RecyclerView or ListView). */
    public static void tap(View list, int position) {
        // StandIn.tapRow takes either list kind; position is an adapter position.
        StandIn.tapRow(list, position);
        StandIn.settle();
    }

    /** Home: the home tile of the card services, then a row of its menu. */
    public static void openCardService(HomeActivity home, int menuRow) {
        // Row 2 of the home list is the card services tile; menuRow then indexes the card menu,
        // where the tests use 0 for balance, 1 for statement and 2 for transfer.
        tap(home.findViewById(R.id.homeList), 2);
        tap(shown(home).requireView().findViewById(R.id.listView_fragment_card), menuRow);
    }

    /** Types the card's second PIN, CVV2 and expiry into the PIN screen. */
    public static CardPinFragment fill(CardPinFragment pin) {
        type(pin, R.id.editText_card_pin_pin, PIN);
        type(pin, R.id.editText_card_pin_cvv2, CVV2);
        type(pin, R.id.textView_card_pin_exp, EXPIRY);
        return pin;
    }

    /** Opens a picker field's wheel, turns it to the given entry and confirms. */
    public static void pick(Fragment fragment, int field, int entry) {
        // Pressing the field opens the wheel dialog, which is then ShadowDialog's latest dialog.
        press(fragment, field);
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) wheel.findViewById(R.id.picker)).setValue(entry);
        press(wheel.findViewById(R.id.button_fragment_picker_dialog_confirm));
    }

    /** Presses an entry of the home drawer's menu, by its action. */
    public static void drawer(HomeActivity home, String action) {
        // Every group and child is searched for a MenuChild whose action enum name equals the
        // given string; the first match wins.
        StandIn.openMenu(home);
        android.widget.ExpandableListView menu = StandIn.shown(home.findViewById(R.id.expandableListView_NavigationDrawer));
        android.widget.ExpandableListAdapter items = menu.getExpandableListAdapter();
        for (int g = 0; g < items.getGroupCount(); g++) {
            for (int c = 0; c < items.getChildrenCount(g); c++) {
                if (((app.banking.ui.MenuItem.MenuChild) items.getChild(g, c)).getAction().name().equals(action)) {
                    // Expanding the group first puts its children into the flat list, so
                    // getFlatListPosition yields a row that StandIn.tapRow can tap.
                    menu.expandGroup(g);
                    int flat = menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c));
                    StandIn.tapRow(menu, flat);
                    StandIn.settle();
                    return;
                }
            }
        }
        // No matching entry ends the test with the action's name in the failure message.
        throw new AssertionError("no drawer entry " + action);
    }

    /** Chooses a row of the list dialog on screen (the app's account and charity pickers). */
    public static void choose(int row) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is searched for under the dialog's decor view, since the dialog's layout nests
        // it.
        StandIn.tapRow(findList(dialog.getWindow().getDecorView()), row);
        StandIn.settle();
    }

    /**
     * Depth-first in child order, returning the first ListView found; a view with no ListView
     * under it gives null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses back until the home screen shows, as a user does. */
    public static void backToHome(HomeActivity home) {
        // At most 10 back presses; each check calls shown, which drains the looper so the back's
        // transaction has committed before the fragment is tested.
        for (int i = 0; i < 10 && !(shown(home) instanceof HomeFragment); i++) {
            home.onBackPressed();
        }
        // A home screen still not showing after 10 presses fails here.
        assertTrue(shown(home) instanceof HomeFragment);
    }

    /** Every text the view shows, one per line, list rows included. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    public static String texts(Fragment fragment) {
        return texts(fragment.requireView());
    }

    private static void collect(View view, StringBuilder all) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // EditText and Button are TextView subclasses, so typed values and button labels are
            // collected too.
            all.append(((TextView) view).getText()).append('\n');
        }
        // An adapter view's rows are rebuilt with getView and a null convertView, so every row is
        // collected, including rows off screen, and its attached children are not walked again;
        // RecyclerView is not an AdapterView, so only its attached rows are collected.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(((android.widget.Adapter) list.getAdapter()).getView(i, null, list), all);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The text of the app's dialog on screen. */
    public static String dialog() {
        // The cast throws if the latest dialog is not a MessageDialog, and the assertion then
        // requires it to be on screen.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.contentText.getText().toString();
    }

    public static void idle() {
        // idle runs only tasks due now; delayed tasks wait for idleFor, as the dynamic-PIN tests
        // use.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
