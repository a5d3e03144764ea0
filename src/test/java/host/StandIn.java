package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.net.RequestSender;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.KeyExchangeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.AutoFitEditText;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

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
            step();
        }
    }

    /** One round of settle(): the requests sent so far reach the server and their replies their handlers; what those send waits. */
    public static void step() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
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
        click(registration.findViewById(R.id.button_activity_register_confirm));
        settle();
        KeyExchangeActivity keyExchange = next(registration, KeyExchangeActivity.class);
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, bank.lastSmsTo(mobile).replaceAll("\\D", ""));
        click(keyExchange.findViewById(R.id.button_activity_keyExchange_confirm));
        settle();
        return next(keyExchange, LoginActivity.class);
    }

    /** Logs in on the login screen: the home screen. */
    public static HomeActivity logIn(LoginActivity login, String username, String password) {
        type(login, R.id.editText_activity_login_username, username);
        type(login, R.id.editText_activity_login_password, password);
        click(login.findViewById(R.id.button_activity_login_confirm));
        settle();
        return next(login, HomeActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    /** Opens the side menu with the action bar's menu button, as a user does, unless it is open. */
    public static void openMenu(HomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(Gravity.RIGHT)) {
            click(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
            slide(drawer, true);
        }
    }

    /** The frames the display would draw while the side menu slides in or out. */
    public static void slide(DrawerLayout drawer, boolean open) {
        for (int frame = 0; frame < 60 && (open ? !drawer.isDrawerOpen(Gravity.RIGHT) : drawer.isDrawerVisible(Gravity.RIGHT)); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** The view, if a user can reach it: on screen with it and every parent visible; else the step fails. */
    public static <V extends View> V shown(V view) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + (view == null ? "no such view" : view));
        }
        return view;
    }

    /** Types into a field that is shown. */
    public static void type(View field, String text) {
        if (shown(field) instanceof AutoFitEditText) {
            ((AutoFitEditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** Taps a view that is shown. */
    public static void click(View view) {
        shown(view).performClick();
    }

    /** The row of a list (RecyclerView or ListView) on screen, scrolled to as a finger would; it must show a text or an image. */
    public static View row(View list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        if (list instanceof RecyclerView) {
            ((RecyclerView) shown(list)).scrollToPosition(position);
        } else {
            ((AbsListView) shown(list)).setSelection(position);
        }
        // The frame the next vsync would draw: the window's views measured and laid out at their size.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        View row = list instanceof RecyclerView
                ? ((RecyclerView) list).getLayoutManager().findViewByPosition(position)
                : ((AbsListView) list).getChildAt(position - ((AbsListView) list).getFirstVisiblePosition());
        if (!readable(shown(row))) {
            throw new AssertionError("row " + position + " shows neither text nor image");
        }
        return row;
    }

    /** A finger put down and lifted on the screen where the view lies; the window decides which view takes it. */
    public static void touch(View at) {
        int[] where = new int[2];
        at.getLocationInWindow(where);
        float x = where[0] + at.getWidth() / 2f, y = where[1] + at.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        at.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        at.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list that is shown with a text or an image, as a finger picks it. */
    public static void tapRow(View list, int position) {
        View row = row(list, position);
        if (list instanceof RecyclerView) {
            row.performClick();
        } else {
            ((AbsListView) list).performItemClick(row, position, ((AbsListView) list).getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean readable(View view) {
        if (view instanceof TextView || view instanceof ImageView) {
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                    && (view instanceof TextView ? ((TextView) view).getText().length() > 0 : ((ImageView) view).getDrawable() != null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (readable(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
