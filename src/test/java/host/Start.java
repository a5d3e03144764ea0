package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorredex.shahrbank.RegisterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import standin.bank.BankServer;

/**
 * The start command's host (README): starts the bank stand-in (stubs/bank-server), and with it the gift-card
 * image stand-in (stubs/giftcard-server), and points the app at them, launches the launcher activity under
 * Robolectric as the system would, with the manifest's application and content providers and the picture gallery
 * (Gallery, which keeps saved pictures in target/gallery), lets the splash pass,
 * writes the screen to target/screens/start.png, prints the texts that show, and stops the bank stand-in.
 * Run with `mvn -B test -Dtest=Start` (surefire does not pick it up by default).
 * With -Dstart.script=FILE it then plays the user from that file, one step a line: `type <view id> <text>`,
 * `click <view id>` (on a view that is shown, as a finger can; else the step fails), `tap <list id> <row>`, `back`, `turn land|port`,
 * `allow` (the user allows the permission the app asked for last), `screen <name>` (PNG in target/screens, the
 * texts that show and a toast shown since the last screen), `push <user> <text>` (the push server publishes
 * the text to that user on this device, PushHosts.publish); in a text,
 * {sms:MOBILE} stands for the digits of the last SMS the bank stand-in sent to that mobile, as the user reads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The application (one per test) whose providers launch() created. */
    private static Application providersOf;

    /** How many toasts the screens printed so far have shown. */
    private static int toastsSeen;

    @BeforeClass
    public static void startHosts() throws Exception {
        PushHosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        PushHosts.stop();
    }

    @Test
    public void start() throws Exception {
        BankServer bank = StandIn.start();
        try {
            Activity activity = launch();
            show(activity, "start");
            String script = System.getProperty("start.script");
            if (script != null) {
                play(bank, activity, script);
            }
        } finally {
            bank.stop();
        }
    }

    private static void play(BankServer bank, Activity activity, String script) throws Exception {
        for (String line : Files.readAllLines(Paths.get(script))) {
            String[] step = line.trim().split(" ", 3);
            if (step[0].isEmpty() || step[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (step[0].equals("type")) {
                StandIn.type(view(activity, step[1]), expand(bank, step[2]));
            } else if (step[0].equals("click")) {
                StandIn.click(view(activity, step[1]));
            } else if (step[0].equals("tap")) {
                StandIn.tapRow(view(activity, step[1]), Integer.parseInt(step[2]));
            } else if (step[0].equals("push")) {
                PushHosts.publish(step[1], step[2]);
            } else if (step[0].equals("allow")) {
                allow(activity);
            } else if (step[0].equals("back")) {
                activity.onBackPressed();
            } else if (step[0].equals("turn")) {
                // The device turns to land or port; the app's activities handle the change themselves.
                RuntimeEnvironment.setQualifiers("+" + step[1]);
                activity.onConfigurationChanged(activity.getResources().getConfiguration());
            } else if (step[0].equals("screen")) {
                show(activity, step[1]);
            }
            StandIn.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            StandIn.settle();
            PushHosts.deliverServiceCalls();
            activity = follow(activity);
        }
    }

    /** The system's permission dialog: the user allows what the app asked for last, and the app hears of it. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** The view with that id that is shown (screens added over others keep theirs below), else the first one. */
    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = shownView(activity.getWindow().getDecorView(), id);
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static View shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String expand(BankServer bank, String text) {
        java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms:(\\d+)}").matcher(text);
        return sms.find() ? sms.replaceAll(bank.lastSmsTo(sms.group(1)).replaceAll("\\D", "")) : text;
    }

    /** The activity the app started last, created and resumed as the system would; else the same one. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen the new one covers goes to the background first.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            StandIn.settle();
        }
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(root);
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** Starts the launcher and lets the main looper run past the splash delay. */
    public static Activity launch() {
        return launch(null);
    }

    /** The same, from a link the system hands the app (null: the launcher). */
    public static Activity launch(Uri link) {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d3f0e2b4c6d8e");
        // Android creates the manifest's content providers as the app's process starts; Robolectric only when one is asked for.
        if (providersOf != application) {
            providersOf = application;
            try {
                for (ProviderInfo provider : application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
                }
                // So does the system's picture gallery, which the host stands in for (Gallery).
                Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent intent = new Intent(application, RegisterActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(link);
        }
        Activity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
