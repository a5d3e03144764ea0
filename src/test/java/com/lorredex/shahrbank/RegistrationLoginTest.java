/*
 * Drives registration, activation, login over the Internet and by SMS, and fingerprint login
 * against a bank server started for each test. register and fill type a mobile number and national
 * code into the launched registration screen. activate types the bank's SMS code into the key
 * exchange screen and returns the login screen. Refusals are checked two ways: shownError reads
 * the latest MessageDialog, and getNextStartedActivity returning null shows the screen did not
 * move on.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import app.ui.fragments.SettingsFragment;

import host.Start;
import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import standin.bank.BankServer;

/** Registration, activation, key exchange and login against the bank stand-in (stubs/bank-server). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationLoginTest {

    /**
     * Customer 1's number. fill always types it, so the national code alone decides whether the
     * bank accepts the registration.
     */
    private static final String MOBILE = "09120000001";

    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /** On a tablet the home screen lists the deposits the login reply carried. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void newUserRegistersActivatesLogsInAndSeesDeposits() {
        LoginActivity login = StandIn.registered(bank, MOBILE, "0012345679");
        HomeActivity home = StandIn.logIn(login, "customer1", "Placeholder1!");

        // The @Config qualifiers give an 800dp smallest-width landscape screen, the tablet layout
        // whose home screen lists deposits.
        ListView deposits = home.findViewById(R.id.listView_fragment_home_list);
        // The login reply carried three deposits. Row 0's number is shown as is, and its balance
        // with comma grouping.
        assertEquals(3, deposits.getAdapter().getCount());
        TextView number = deposits.getChildAt(0).findViewById(R.id.textView_listView_home_depositNo);
        TextView balance = deposits.getChildAt(0).findViewById(R.id.textView_listView_home_deposit_balance);
        assertEquals("100110000001", number.getText().toString());
        assertEquals("125,000,000", balance.getText().toString());
    }

    /** An unknown customer, a wrong activation code and a wrong password each show the app's error and stay put. */
    @Test
    public void refusalsShowTheAppsErrors() {
        Activity registration = Start.launch();
        // This national code does not belong to the mobile number, so the bank refuses and no
        // activity is started.
        fill(registration, "0023456787");
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertEquals("کد ملی با شماره موبایل مطابقت ندارد.", shownError());

        KeyExchangeActivity keyExchange = register("0012345679");
        // Picks a code certain to be wrong: 22222 when the real code is 11111, and 11111
        // otherwise.
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, activationCode().equals("11111") ? "22222" : "11111");
        StandIn.click(keyExchange.findViewById(R.id.button_activity_keyExchange_confirm));
        StandIn.settle();
        assertNull(shadowOf(keyExchange).getNextStartedActivity());
        assertEquals(keyExchange.getString(R.string.msg_authentication_err), shownError());

        // The same key exchange screen still accepts the real code after the failed try and moves
        // on to login.
        LoginActivity login = activate(keyExchange, activationCode());
        type(login, R.id.editText_activity_login_username, "customer1");
        type(login, R.id.editText_activity_login_password, "wrong");
        StandIn.click(login.findViewById(R.id.button_activity_login_confirm));
        StandIn.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.msg_authentication_err), shownError());
        // A refused login leaves LastUsername reading as empty in the encrypted preferences.
        assertEquals("", new SecurePreferences(login).getEncryptedString("LastUsername"));
    }

    /** With the Internet flag off the login goes by SMS (LOGIN_SMS); the bank's SMS reply comes back as sms_response. */
    @Test
    public void loginGoesBySmsWhenInternetIsOff() {
        LoginActivity login = StandIn.registered(bank, MOBILE, "0012345679");
        // Turning off the app's Internet flag sends login over SMS. Both SMS permissions are
        // granted so that sending is not blocked.
        new SecurePreferences(login).putBoolean2("Internet", false);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        type(login, R.id.editText_activity_login_username, "customer1");
        type(login, R.id.editText_activity_login_password, "Placeholder1!");
        StandIn.click(login.findViewById(R.id.button_activity_login_confirm));
        StandIn.settle();

        // The shadow SmsManager recorded the login request as the last text sent; its destination
        // is the bank's SMS number.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("20000000", sms.getDestinationAddress());
        // The bank's reply to that SMS text is fed back by reopening LoginActivity with it as the
        // sms_response extra, which is how the app receives an incoming reply.
        Intent reply = new Intent(login, LoginActivity.class).putExtra("sms_response", bank.receiveSms(MOBILE, sms.getText()));
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class, reply).setup().get();
        StandIn.settle();

        StandIn.next(reopened, HomeActivity.class);
        SecurePreferences prefs = new SecurePreferences(reopened);
        // Keys are prefixed with the national code. The SMS reply brings three deposit numbers but
        // no balances, so the balance list stays empty.
        assertEquals(3, prefs.getEncryptedStringList("0012345679Deposit_No_List").size());
        assertTrue(prefs.getEncryptedStringList("0012345679Deposit_Balance_List").isEmpty());
    }

    /** Fingerprint login, turned on in the settings, opens home at the next start of the app. */
    @Test
    public void fingerprintLoginAfterActivationInSettings() {
        HomeActivity home = StandIn.logIn(StandIn.registered(bank, MOBILE, "0012345679"), "customer1", "Placeholder1!");
        // FingerprintManager is shadowed. Reporting hardware present and one enrolled fingerprint
        // lets the app offer fingerprint login.
        ShadowFingerprintManager finger = Shadow.extract(home.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        RecyclerView tiles = home.findViewById(R.id.homeList);
        // Tile 10 opens settings. Scrolling and idling first make sure its view holder exists.
        tiles.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.click(tiles.findViewHolderForAdapterPosition(10).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.click(SettingsFragment.instance.fingerprintCheckBox);
        // Completes the authentication that checking the box started, and the app answers with its
        // success message.
        finger.authenticationSucceeds();
        StandIn.settle();
        assertEquals(home.getString(R.string.fingerprint_activated_successfully), shownError());

        Activity restarted = Start.launch();
        StandIn.settle();
        // Two seconds of idling lets the splash move on. The device is already registered, so it
        // goes to LoginActivity, where the fingerprint button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = StandIn.next(restarted, LoginActivity.class);
        assertTrue(login.fingerprintButton.isShown());
        StandIn.click(login.fingerprintButton);
        finger.authenticationSucceeds();
        StandIn.settle();
        StandIn.next(login, HomeActivity.class);
    }

    /**
     * Returns the key exchange screen that an accepted registration starts.
     */
    private KeyExchangeActivity register(String nationalCode) {
        Activity registration = Start.launch();
        fill(registration, nationalCode);
        return StandIn.next(registration, KeyExchangeActivity.class);
    }

    private static void fill(Activity registration, String nationalCode) {
        type(registration, R.id.editText_activity_register_number, MOBILE);
        type(registration, R.id.edt_national_code, nationalCode);
        StandIn.click(registration.findViewById(R.id.button_activity_register_confirm));
        StandIn.settle();
    }

    /** The code in the bank's SMS to the customer. */
    private String activationCode() {
        // Strips every non-digit from the bank's last SMS to the customer, leaving the activation
        // code.
        return bank.lastSmsTo(MOBILE).replaceAll("\\D", "");
    }

    private static LoginActivity activate(KeyExchangeActivity keyExchange, String code) {
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, code);
        StandIn.click(keyExchange.findViewById(R.id.button_activity_keyExchange_confirm));
        StandIn.settle();
        return StandIn.next(keyExchange, LoginActivity.class);
    }

    private static String shownError() {
        // Reads the latest dialog and asserts it is still showing before its text is returned.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.contentText.getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        StandIn.type(activity.findViewById(id), text);
    }
}
