/*
 * Drives the logged-in home screen through its account flows against a BankServer of each test's
 * own, started before and stopped after every test. Tests log in with HomeRig.logIn, reach forms
 * by tapping drawer, home or menu rows by index, type into fields and submit. They call
 * StandIn.settle() wherever a bank round trip must finish before the dialog, preferences or next
 * activity are read. pressBackTwice returns the LoginActivity started by a double back, which lets
 * a test log in again with changed credentials.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.form.HomeFragment;
import app.banking.ui.SecurePreferences;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import standin.bank.BankServer;

/** Settings and account jobs from the home screen: password, username, feedback, fingerprint, history. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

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

    /** The drawer's change-password form changes the bank's password; the app asks for a new login. */
    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() {
        // Drawer row 3 opens the change-password form that this and the other password tests fill
        // through changePassword.
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 3);
        changePassword(home, "Placeholder1!", "Placeholder9?");
        // settle lets the bank accept the change; the app then starts LoginActivity, which
        // StandIn.next picks up for a fresh login with the new password.
        StandIn.settle();

        HomeRig.logIn(StandIn.next(home, LoginActivity.class), "customer1", "Placeholder9?");
    }

    /** A weak or unrepeated new password is refused on the phone; a wrong current one by the bank. */
    @Test
    public void passwordChangeRefusals() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 3);
        // "placeholder9" has no capital or symbol and gets the hint. Only the new field is then
        // retyped, so new and repeat differ and the mismatch message shows. Both refusals come
        // without a settle.
        changePassword(home, "Placeholder1!", "placeholder9");
        assertEquals(home.getString(R.string.change_password_hint), HomeRig.dialogText());
        HomeRig.type(home, R.id.editText_changePass_newPass, "Placeholder9?");
        StandIn.click(home.findViewById(R.id.button_change_password_submit));
        assertEquals(home.getString(R.string.msg_confirm_password_not_match), HomeRig.dialogText());

        // The wrong current password passes the phone's checks and is refused only by the bank
        // after settle, and no activity is started.
        changePassword(home, "Wrong-pass1", "Placeholder9?");
        StandIn.settle();
        assertEquals(home.getString(R.string.msg_authentication_err), HomeRig.dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Settings, change username: the bank takes the new name, and the next login (after a double back) uses it. */
    @Test
    public void changedUsernameIsTheOneTheNextLoginTakes() {
        HomeActivity home = HomeRig.logIn(bank);
        // Home row 10, then settings row 1, opens the change-username form, which takes the old
        // name and the new one twice.
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 10);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.recyclerView_settings), 1);
        HomeRig.type(home, R.id.editText_change_username_old, "customer1");
        HomeRig.type(home, R.id.editText_change_username_new, "customer1b");
        HomeRig.type(home, R.id.editText_change_username_repeat, "customer1b");
        StandIn.click(home.findViewById(R.id.button_change_username_submit));
        StandIn.settle();
        // Confirming the result dialog returns to the home fragment; after the double back, only
        // the new name works with the unchanged password.
        StandIn.click(HomeRig.dialog().confirmButton);
        assertTrue(HomeRig.shown(home) instanceof HomeFragment);

        HomeRig.logIn(pressBackTwice(home), "customer1b", "Placeholder1!");
    }

    /** One back on home only warns; a second within two seconds leaves for the login screen. */
    @Test
    public void doubleBackOnHomeReturnsToLogin() {
        HomeActivity home = HomeRig.logIn(bank);
        // The first press shows the warning toast and starts nothing. pressBackTwice presses again
        // within the window, which finishes home.
        home.onBackPressed();
        assertEquals(home.getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        pressBackTwice(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedbackReachesTheBank() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 9);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_fragment_public_service), 0);
        HomeRig.type(home, R.id.editText_send_feedback_comment, "More branches, please");
        StandIn.click(home.findViewById(R.id.button_send_feedback_submit));
        StandIn.settle();
        // The dialog is expected to show the bank's success reply word for word.
        assertEquals("پیام شما با موفقیت ارسال شد", HomeRig.dialogText());
    }

    /** The tablet's fingerprint screen turns fingerprint login on (after a finger) and off again. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void fingerprintLoginOnAndOff() {
        // The tablet qualifier gives the layout in which tapMenu(home, 10, 0) reaches the
        // fingerprint screen.
        HomeActivity home = HomeRig.logIn(bank);
        // Hardware and one enrolled fingerprint are set on the shadow before the screen opens.
        ShadowFingerprintManager finger = Shadow.extract(home.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        HomeRig.tapMenu(home, 10, 0);
        CheckBox box = home.findViewById(R.id.checkBox_active_fingerprint);
        SecurePreferences prefs = new SecurePreferences(home);

        // Ticking asks for a finger, and authenticationSucceeds answers it; only then are both the
        // stored flag and the box on.
        StandIn.click(box);
        finger.authenticationSucceeds();
        StandIn.settle();
        assertEquals(home.getString(R.string.fingerprint_activated_successfully), HomeRig.dialogText());
        assertTrue(prefs.getBoolean("FingerPrintActivated") && box.isChecked());

        // Unticking needs no finger; after settle both the flag and the box are off.
        StandIn.click(box);
        StandIn.settle();
        assertEquals(home.getString(R.string.deactive_fingerprint_successfully2), HomeRig.dialogText());
        assertFalse(prefs.getBoolean("FingerPrintActivated") || box.isChecked());
    }

    /** History lists the commands sent, newest first, by kind; clean history (drawer) empties it. */
    @Test
    public void historyListsSentCommandsUntilCleaned() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 3);
        // A failed password change and a second login make the history. The test expects exactly
        // two groups, newest first: login_ok at 0 and change_password_fail at 1.
        changePassword(home, "Wrong-pass1", "Placeholder9?");
        StandIn.settle();
        StandIn.click(HomeRig.dialog().confirmButton);
        HomeRig.backHome(home);
        home = HomeRig.logIn(pressBackTwice(home), "customer1", "Placeholder1!");
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 7);
        ExpandableListAdapter other = ((ExpandableListView) home.findViewById(R.id.expendableListView_history_pager)).getExpandableListAdapter();
        assertEquals(2, other.getGroupCount());
        assertEquals(home.getString(R.string.login_ok), title(other, 0));
        assertEquals(home.getString(R.string.change_password_fail), title(other, 1));

        HomeRig.backHome(home);
        // Drawer row 1 with confirm cleans the history, and drawer row 0 reopens it. The emptied
        // history leaves the list with no adapter at all rather than an empty one.
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 1);
        StandIn.click(HomeRig.dialog().confirmButton);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 0);
        assertNull(((ExpandableListView) home.findViewById(R.id.expendableListView_history_pager)).getExpandableListAdapter());
    }

    @Test
    public void helpShowsEachTopicsPage() {
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 5);
        ListView topics = home.findViewById(R.id.listView_help_pager);
        // One row is expected per entry of the help_mobile_deposit_title array.
        assertEquals(home.getResources().getStringArray(R.array.help_mobile_deposit_title).length, topics.getAdapter().getCount());
    }

    /** The tablet's deactivate entry forgets the registration and goes back to the registration form. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void deactivateForgetsTheDevice() {
        // On the tablet layout, menu group 10 item 5 with confirm deactivates; RegisterActivity is
        // then started and the stored Key is cleared.
        HomeActivity home = HomeRig.logIn(bank);
        HomeRig.tapMenu(home, 10, 5);
        StandIn.click(HomeRig.dialog().confirmButton);
        assertEquals("RegisterActivity", HomeRig.started(home));
        assertEquals("", new SecurePreferences(home).getEncryptedString("Key"));
    }

    /**
     * Builds the group view with no convertView or parent and reads its first title text.
     */
    private static String title(ExpandableListAdapter adapter, int group) {
        return ((TextView) adapter.getGroupView(group, false, null, null).findViewById(R.id.textView_history_groupView_title1)).getText().toString();
    }

    /**
     * The same new value goes into both new and repeat; callers settle afterwards only when the
     * bank is expected to answer.
     */
    static void changePassword(HomeActivity home, String old, String changed) {
        HomeRig.type(home, R.id.editText_changePass_oldPass, old);
        HomeRig.type(home, R.id.editText_changePass_newPass, changed);
        HomeRig.type(home, R.id.editText_changePass_repeat_newPass, changed);
        StandIn.click(home.findViewById(R.id.button_change_password_submit));
    }

    /**
     * Two presses within the window finish home and start LoginActivity; idling lets that start be
     * recorded before StandIn.next reads it.
     */
    private static LoginActivity pressBackTwice(HomeActivity home) {
        home.onBackPressed();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return StandIn.next(home, LoginActivity.class);
    }
}
