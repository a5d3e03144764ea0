/*
 * Checks the wire format of the commands sent by the app's registration, start, key-exchange and
 * login screens, and what the app does with each reply. Each test seeds SecurePreferences, builds
 * a BankLine with a replier for that flow and drives the screen through StandIn typing and clicks.
 * It then calls settle() so that the send and the reply handling both finish before any assertion.
 * The assertions read the recorded command (opened with openCg or openKg where it is encrypted),
 * the preferences the reply handler wrote, and the next activity started.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.KeyExchangeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;

import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import host.Start;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.Arrays;
import host.StandIn;

/**
 * Commands the app's screens send, answered by a local listener standing for the bank (BankLine), reach
 * the handlers of their replies: plain (RG, SP), sealed for the server (KG), encrypted with the session
 * key (CG), and by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRoundTripTest {

    /**
     * A 32-hex-digit session key (16 bytes once decoded). It is stored as Key and TempKey and
     * passed to openCg and sealedReply, so both sides hold the same key.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff";

    @Test
    public void registrationGoesOutPlainAndItsReplyOpensKeyExchange() throws Exception {
        // Answers every command with SM, the command's own tracking id and OK, which the app
        // treats as success here.
        try (BankLine bank = new BankLine(command -> "SM" + BankLine.trackingId(command) + "OK")) {
            Activity register = register(bank, "09121234567", "0012345679");

            String command = bank.commands.get(0);
            // substring(6) skips the mode and tracking id. The typed 09121234567 is expected
            // without its leading zero, followed by the national code, and that same 9121234567 is
            // stored as MobileNo.
            assertTrue(command, command.startsWith("RG") && command.substring(6).startsWith("5039999" + "9121234567~0012345679~"));
            assertEquals("9121234567", new SecurePreferences(register).getEncryptedString("MobileNo"));
            Intent next = shadowOf(register).getNextStartedActivity();
            // A success reply moves registration on to KeyExchangeActivity.
            assertEquals(KeyExchangeActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theRegistrationFormRefusesAWrongMobileNumberOrNationalCode() throws Exception {
        // The replier is never reached: both inputs are rejected before any command is sent, as
        // the empty command list confirms.
        try (BankLine bank = new BankLine(command -> "")) {
            // 08121234567 fails the mobile check even though it has eleven digits, like the
            // accepted 09121234567.
            Activity register = register(bank, "08121234567", "0012345679");
            assertEquals(register.getString(R.string.invalid_mobile_number), ((MessageDialog) ShadowDialog.getLatestDialog()).content);
            // 9121234567 passes the mobile check here, since the dialog names the national code
            // instead. 001234567 has nine digits, one short of the accepted 0012345679.
            register = register(bank, "9121234567", "001234567");
            assertEquals(register.getString(R.string.invalid_national_code), ((MessageDialog) ShadowDialog.getLatestDialog()).content);
            assertTrue(bank.commands.isEmpty());
        }
    }

    @Test
    public void aRegisteredDeviceIsCheckedPlainOnStartAndGoesOnToLogin() throws Exception {
        // Seeds the state of a device that has registered and exchanged a key before, so the start
        // screen sends SP rather than RG.
        SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication());
        prefs.putBoolean2("encrypt", true);
        prefs.putEncryptedString("Key", KEY);
        prefs.putEncryptedString("Counter", "9990");
        prefs.putEncryptedString("MobileNo", "9121234567");
        prefs.putEncryptedString("TempMobileKey", "9121234567");
        prefs.putEncryptedString("NationalCode", "0012345679");
        try (BankLine bank = new BankLine(command -> "SM" + BankLine.trackingId(command) + "true")) {
            Activity register = Start.launch();
            bank.settle();
            // Moves the main looper two seconds past settle, so work the start screen posts with a
            // delay of up to that long runs before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            String command = bank.commands.get(0);
            // The four digits after 503 in the expected prefix equal the Counter stored above,
            // 9990.
            assertTrue(command, command.startsWith("SP") && command.substring(6).startsWith("5039990" + "9121234567~0012345679~"));
            assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anErrorReplyShowsTheDialogItsCodeChoosesAndIsRecorded() throws Exception {
        // An error reply is EM, the tracking id, then an error code and a field separated by ~.
        try (BankLine bank = new BankLine(command -> "EM" + BankLine.trackingId(command) + "INVALID_MOBILE_NO~mobile")) {
            Activity register = register(bank, "09121234567", "0012345679");

            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            // The dialog text comes from the code INVALID_MOBILE_NO, not from the reply body.
            assertEquals(register.getString(R.string.msg_invalid_mobile_number), dialog.content);
            // The failure is also recorded: the first JsonObjectList entry is JSON with status 0
            // and the dialog's text as its error.
            JSONObject entry = new JSONObject(new SecurePreferences(register).getEncryptedStringList("JsonObjectList").get(0));
            assertEquals("0", entry.getString("status"));
            assertEquals(dialog.content, entry.getString("error"));
            // No activity starts after an error, so registration stays on its form.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
    }

    /** Fills the registration form with a mobile number and national code and presses confirm. */
    private static Activity register(BankLine bank, String mobile, String nationalCode) {
        Activity register = Start.launch();
        Settings.Secure.putString(register.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        StandIn.type(register.findViewById(R.id.editText_activity_register_number), mobile);
        StandIn.type(register.findViewById(R.id.edt_national_code), nationalCode);
        StandIn.click(register.findViewById(R.id.button_activity_register_confirm));
        // Settling inside the helper lets callers check commands and dialogs straight away. When
        // nothing was sent, it simply idles.
        bank.settle();
        return register;
    }

    @Test
    public void keyExchangeIsSealedForTheServerAndItsReplyInstallsTheKey() throws Exception {
        // A one-element array carries the key out of the lambda, because captured locals must be
        // effectively final.
        String[] sessionKey = new String[1];
        // The replier needs bank itself to call openKg, so it is assigned after construction. The
        // handler reads the field on each request, so the late value is the one used.
        try (BankLine bank = new BankLine(null)) {
            bank.replier = command -> {
                // Field 1 of the opened KG text is the session key the client sent. Sealing the
                // reply with it gives the app a reply it can open with its own key.
                String[] fields = bank.openKg(command).split("~");
                sessionKey[0] = fields[1];
                return BankLine.sealedReply(command, "OK", sessionKey[0]);
            };
            SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication());
            // With Counter 9998, the opened KG text is expected to start with 5039998 followed by
            // the typed activation code 12345.
            prefs.putEncryptedString("Counter", "9998");
            prefs.putBoolean2("Internet", true);
            Activity keyExchange = Robolectric.buildActivity(KeyExchangeActivity.class).setup().get();
            StandIn.type(keyExchange.findViewById(R.id.editText_activity_keyExchange_activation_code), "12345");
            StandIn.click(keyExchange.findViewById(R.id.button_activity_keyExchange_confirm));
            bank.settle();

            assertTrue(bank.openKg(bank.commands.get(0)), bank.openKg(bank.commands.get(0)).startsWith("5039998" + "12345~"));
            // 32 hex digits, a 16-byte key.
            assertEquals(32, sessionKey[0].length());
            // The key the app stores as Key is the one it sent, so later CG commands open with it.
            assertEquals(sessionKey[0], prefs.getEncryptedString("Key"));
            assertEquals(LoginActivity.class.getName(), shadowOf(keyExchange).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aReturningUsersLoginIsEncryptedWithTheSessionKeyAndItsReplyLogsIn() throws Exception {
        // The reply body is the national code, the comma-separated services, then two seven-field
        // deposit records starting 1001 and 1002. The checks below expect those first fields as
        // the deposit list and the services split on commas.
        try (BankLine bank = new BankLine(command -> BankLine.sealedReply(command,
                "0012345679~CARD,DEPOSIT~1001~Saving~Owner~Y~A~5000~4000~1002~Current~Joint~N~I~10~9", KEY))) {
            SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication());
            // isUserLogin and NationalCode mark a returning user, and Internet set to true keeps
            // the command on HTTP.
            prefs.putBoolean2("isUserLogin", true);
            prefs.putEncryptedString("NationalCode", "0012345679");
            prefs.putEncryptedString("Counter", "9997");
            prefs.putEncryptedString("Key", KEY);
            prefs.putEncryptedString("TempKey", KEY);
            prefs.putBoolean2("Internet", true);
            Activity login = logIn(bank);

            String text = BankLine.openCg(bank.commands.get(0), KEY);
            // Here the text carries 00 after the counter digits, where the SMS login expects 01;
            // the fixed username and password follow.
            assertTrue(text, text.startsWith("5039997" + "00~user1~Secret#1~A"));
            // The decrypted text is exactly 100 characters, more than its fields need, so its
            // total length is part of the checked format.
            assertEquals(100, text.length());
            assertTrue(prefs.getBoolean("isUserLogin"));
            // Deposit numbers are stored under a key that begins with the national code.
            assertEquals(Arrays.asList("1001", "1002"), prefs.getEncryptedStringList("0012345679Deposit_No_List"));
            assertEquals(Arrays.asList("CARD", "DEPOSIT"), prefs.getEncryptedStringList("servicesName"));
            assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withInternetOffLoginGoesBySmsAndTheSmsReplyLogsIn() throws Exception {
        SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication());
        prefs.putEncryptedString("Counter", "9997");
        prefs.putEncryptedString("Key", KEY);
        prefs.putEncryptedString("TempKey", KEY);
        // With Internet false, login goes by SMS. The SEND_SMS and READ_PHONE_STATE grants let the
        // app send through SmsManager.
        prefs.putBoolean2("Internet", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        // The replier returns an empty body, but the empty command list below shows HTTP is never
        // used in this flow.
        try (BankLine bank = new BankLine(command -> "")) {
            Activity login = logIn(bank);

            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("20000000", sms.getDestinationAddress());
            // The SMS text has the same CG layout as the HTTP command and opens with the same KEY.
            assertTrue(BankLine.openCg(sms.getText(), KEY).startsWith("5039997" + "01~user1~Secret#1~A"));
            assertTrue(bank.commands.isEmpty());

            // The reply arrives as an incoming-SMS broadcast from 55500123, sealed against the
            // sent text so its tracking id matches. Its body is a shorter layout with one deposit
            // and no services field.
            login.sendBroadcast(BankLine.smsReceived("55500123", BankLine.sealedReply(sms.getText(), "0012345679~1001~S~O~Y~A", KEY)));
            // Runs the receiver's work and the login handling it starts before the checks.
            bank.settle();

            assertTrue(prefs.getBoolean("isUserLogin"));
            assertEquals(Arrays.asList("1001"), prefs.getEncryptedStringList("0012345679Deposit_No_List"));
            assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Types a username and password into the login screen and presses confirm. */
    private static Activity logIn(BankLine bank) {
        // The username and password typed here are fixed, so every login command is expected to
        // contain the same credentials.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.type(login.findViewById(R.id.editText_activity_login_username), "user1");
        StandIn.type(login.findViewById(R.id.editText_activity_login_password), "Secret#1");
        StandIn.click(login.findViewById(R.id.button_activity_login_confirm));
        bank.settle();
        return login;
    }
}
