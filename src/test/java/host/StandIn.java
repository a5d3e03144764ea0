package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.net.RequestSender;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.KeyExchangeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.bank.BankServer;
import standin.giftcard.GiftCardServer;

/**
 * The host's side of the bank stand-in (stubs/bank-server): starts it and points the app's two settings at
 * it, runs the app's background sends to the end, and follows the activities the app starts.
 */
public final class StandIn {

    private static PausedExecutorService background;
    private static GiftCardServer images;

    private StandIn() {
    }

    /**
     * Starts the stand-in; bank.command.url and bank.server.public.key then name it. The gift-card image stand-in
     * (stubs/giftcard-server) starts with the first, serves the whole run, and giftcard.server.url names it.
     */
    public static BankServer start() throws Exception {
        if (images == null) {
            images = GiftCardServer.start();
        }
        System.setProperty("giftcard.server.url", images.url());
        BankServer server = BankServer.start();
        System.setProperty("bank.command.url", server.commandUrl());
        System.setProperty("bank.server.public.key", server.publicKey());
        // The setting is read once, when RequestSender loads; the sandbox may have loaded it for an earlier test.
        RequestSender.commandUrl = server.commandUrl();
        // FileProvider keeps each authority's roots in a static cache; a new test's app has new directories.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        return server;
    }

    /** Lets every request the app sent reach the server and every reply its handler, replies' own sends included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (background.hasQueuedTasks()) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity that the given one started last, created and resumed as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Registers a device for the customer on a new start of the app and activates it with the code in the bank's SMS: the login screen. */
    public static LoginActivity registered(BankServer bank, String mobile, String nationalCode) {
        return registered(Start.launch(), bank, mobile, nationalCode);
    }

    /** The same steps from a registration screen the caller started. */
    public static LoginActivity registered(Activity registration, BankServer bank, String mobile, String nationalCode) {
        type(registration, R.id.editText_activity_register_number, mobile);
        type(registration, R.id.edt_national_code, nationalCode);
        registration.findViewById(R.id.button_activity_register_confirm).performClick();
        settle();
        KeyExchangeActivity keyExchange = next(registration, KeyExchangeActivity.class);
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, bank.lastSmsTo(mobile).replaceAll("\\D", ""));
        keyExchange.findViewById(R.id.button_activity_keyExchange_confirm).performClick();
        settle();
        return next(keyExchange, LoginActivity.class);
    }

    /** Logs in on the login screen: the home screen. */
    public static HomeActivity logIn(LoginActivity login, String username, String password) {
        type(login, R.id.editText_activity_login_username, username);
        type(login, R.id.editText_activity_login_password, password);
        login.findViewById(R.id.button_activity_login_confirm).performClick();
        settle();
        return next(login, HomeActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
