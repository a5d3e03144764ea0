/*
 * Gathers the moves every push test shares. Each helper that waits goes through waitFor, so
 * main-looper work, service calls and broker traffic all advance in one polling loop. The topic
 * and broker-key helpers build their strings from AdpPushClient.get(), so they are only meaningful
 * once the client exists.
 */
package com.lorredex.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;

import app.account.form.HomeFragment;
import app.account.form.MessageFragment;

import de.greenrobot.event.EventBus;

import host.PushHosts;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;
import host.StandIn;

/**
 * Shared setup of the push client tests. The hosts (PushHosts) run for the test class. Robolectric
 * keeps static fields from one test to the next, so freshProcess() puts the push client's statics
 * back as a new process has them; it runs before the first test's application is created (from
 * @BeforeClass) and after each test. waitFor() idles the main looper and plays the system's part for
 * the push service (PushHosts.deliverServiceCalls): each startService/stopService the app makes is
 * delivered to one PushService.
 */
public final class PushRig {

    /** The user's mobile number as the app stores it (MobileNo, without the leading 0). */
    public static final String USER = "9120000001";

    public static AppApplication app() {
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    public static void freshProcess() throws Exception {
        // The old client is closed while the field still refers to it; clearing first would leave
        // its broker connection open into the next test.
        if (PushServiceManager.connection != null) PushServiceManager.connection.closeClient();
        // The statics below are set back as a new process has them, including an empty
        // RingBuffer(200) of recent message ids. This way an id seen in an earlier test, such as
        // m-3, is not dropped as a duplicate.
        PushServiceManager.connection = null;
        set(PushServiceManager.class, "instance", null);
        set(PushServiceManager.class, "recentMessageIds", new RingBuffer<String>(200));
        set(AdpPushClient.class, "instance", null);
        set(DirtyEventManager.class, "instance", null);
        set(PreferenceHelper.class, "cachedPrefs", null);
        set(EventBus.class, "defaultInstance", null);
        // UI statics are cleared as well, so a new test never reaches a fragment or listener from
        // a destroyed activity.
        MessageFragment.current = null;
        HomeFragment.currentInstance = null;
        HomeActivity.refreshListener = null;
    }

    /** The app starting with a registered user, on its home screen; see signIn(). */
    public static HomeActivity startSignedIn() {
        // setup() takes the activity through create, start and resume before sign-in, so the home
        // screen exists when the client connects.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        signIn();
        return home;
    }

    /**
     * The application starts the push client with the stored mobile number (as it does on start);
     * returns once the client is connected and subscribed to its device channel.
     */
    public static void signIn() {
        // The number is stored encrypted under "MobileNo", which startPushClient reads when it
        // starts the client.
        app().getPreferences().putEncryptedString("MobileNo", USER);
        app().startPushClient();
        awaitSignedIn();
    }

    /** Returns once the client is connected and subscribed to its device channel. */
    public static void awaitSignedIn() {
        // Both conditions are needed, because CONNECTED can be reported before the device-channel
        // subscription reaches the broker, and a publish made in that gap could miss the client.
        waitFor(() -> PushServiceManager.getConnectionStatus() == ConnectionStatus.CONNECTED
                && brokerSubscriptions().contains(userTopic(AdpPushClient.get().getInstallationId())));
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time. Each pass drains the main looper, hands
        // queued startService and stopService calls to the service, tests the condition, then
        // sleeps 20 ms so background threads can run. Running out of time fails the test with
        // "timed out", and an interrupt is rethrown unchecked.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            PushHosts.deliverServiceCalls();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The user's topic for a channel of theirs, e.g. "alert". */
    public static String userTopic(String channel) {
        // With app id A, userTopic("alert") gives "app/A/user/9120000001/alert".
        return "app/" + AdpPushClient.get().getAppId() + "/user/" + USER + "/" + channel;
    }

    /** The topic of a public channel, e.g. "panel". */
    public static String publicTopic(String channel) {
        // Public topics put "public" where the user number goes, e.g. "app/A/user/public/panel".
        return "app/" + AdpPushClient.get().getAppId() + "/user/public/" + channel;
    }

    /** The broker's record of this installation's subscriptions. */
    public static Set<String> brokerSubscriptions() {
        AdpPushClient client = AdpPushClient.get();
        // The key is appId, USER and installation id joined by slashes, e.g. "A/9120000001/I".
        return PushHosts.subscriptions(client.getAppId() + "/" + USER + "/" + client.getInstallationId());
    }

    /** Publishes as the push server would. */
    public static void publish(String topic, String json) throws Exception {
        // The publisher is a separate short-lived client with a fixed client id and in-memory
        // persistence. Each call connects, sends one message, then disconnects and closes, so
        // publishes from one test never overlap.
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + PushHosts.broker.getPort(), "test-publisher", new MemoryPersistence());
        publisher.connect();
        publisher.publish(topic, new MqttMessage(json.getBytes("UTF-8")));
        publisher.disconnect();
        publisher.close();
    }

    /** A row of a list, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080x1920 measure and layout makes the list bind a view holder for the scrolled
        // position. Without it, findViewHolderForAdapterPosition returns null and reading itemView
        // throws NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a list as a user would. */
    public static void tapRow(RecyclerView list, int position) {
        // Idling after the click lets fragment transactions and posted work finish before the
        // caller looks for the views they add.
        StandIn.click(row(list, position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a static field by reflection, private ones included; null is passed as the target, so
     * this works only for static fields.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
