/*
 * Runs an in-memory MQTT broker on a free local port and the push REST server, and hands their
 * addresses to the push client through system properties. start() must therefore run before the
 * application creates the client, and stop() clears the properties again. A broker intercept
 * handler keeps each client's topic filters in a shared map, which publish() polls until the
 * device has subscribed. deliverServiceCalls() drains the service starts and stops Robolectric
 * recorded and feeds them to one PushService controller. run() interleaves that with the bank
 * server's settle() and the main looper while the broker delivers on its own threads.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.PushService;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.push.PushServer;

/**
 * The push client's hosts on 127.0.0.1, for the start command and the tests: the MQTT broker (moquette,
 * in memory, anonymous logins accepted, no TLS) and the push REST stand-in (stubs/push-server). start()
 * points the client at them through the system properties push.broker.host, push.broker.port,
 * push.broker.secure and push.server.url, which the client reads when the application creates it.
 * subscriptions(clientId) is the broker's record of a client's topic filters. For the start command,
 * deliverServiceCalls() plays the system's part for the push service and publish() the push server's.
 */
public final class PushHosts {

    public static Server broker;
    public static PushServer server;
    /**
     * Topic filters per MQTT client id, written by the intercept handler and read by
     * subscriptions(), both under this map's lock. It is never cleared, so entries outlive stop().
     */
    private static final Map<String, Set<String>> subscriptions = new HashMap<>();
    /**
     * The one running PushService, reused for every start until a stop arrives or a new test's
     * Application replaces the old one.
     */
    private static ServiceController<PushService> service;
    private static int startId;

    public static void start() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket closes before the broker binds that
        // number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(properties));
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                synchronized (subscriptions) {
                    subscriptions.computeIfAbsent(message.getClientID(), id -> new HashSet<>()).add(message.getTopicFilter());
                }
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage message) {
                synchronized (subscriptions) {
                    // An unsubscribe from an unknown client leaves an empty set behind, which
                    // reads the same as no entry.
                    subscriptions.computeIfAbsent(message.getClientID(), id -> new HashSet<>()).remove(message.getTopicFilter());
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        server = new PushServer();
        server.start();
        System.setProperty("push.broker.host", "127.0.0.1");
        System.setProperty("push.broker.port", String.valueOf(port));
        System.setProperty("push.broker.secure", "false");
        System.setProperty("push.server.url", server.url());
    }

    public static Set<String> subscriptions(String clientId) {
        synchronized (subscriptions) {
            return new HashSet<>(subscriptions.getOrDefault(clientId, new HashSet<>()));
        }
    }

    /** Each startService/stopService of the push service the app made reaches one PushService (of this app), as the system would. */
    public static void deliverServiceCalls() {
        Application app = RuntimeEnvironment.getApplication();
        if (service != null && service.get().getApplication() != app) service = null;
        // At most one recorded stop is taken per call, and it is handled before the starts. It is
        // taken even when no service runs, and is then dropped.
        if (shadowOf(app).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Starts aimed at other components are drained and dropped.
            if (intent.getComponent() == null || !PushService.class.getName().equals(intent.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(PushService.class, intent).create();
            // Start ids keep counting across calls and tests (1, 2, 3 …), as onStartCommand sees
            // them.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * The push server publishes a message for the user (the id the app signed in with) to this device's channel,
     * once the client has subscribed to it (up to 15 s), and lets it reach the app.
     */
    public static void publish(String user, String text) throws Exception {
        AdpPushClient client = AdpPushClient.get();
        String topic = "app/" + client.getAppId() + "/user/" + user + "/" + client.getInstallationId();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 100 ms; after 15 s without the subscription it publishes anyway, with no
        // subscriber to receive it.
        while (!subscriptions(client.getAppId() + "/" + user + "/" + client.getInstallationId()).contains(topic)
                && System.currentTimeMillis() < end) {
            run(100);
        }
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + broker.getPort(), "push-server", new MemoryPersistence());
        publisher.connect();
        // The id comes from System.nanoTime, so each message differs.
        publisher.publish(topic, new MqttMessage(("{\"id\":\"" + System.nanoTime() + "\",\"body\":\"" + text + "\"}").getBytes("UTF-8")));
        publisher.disconnect();
        publisher.close();
        // About two more seconds, in 100 ms rounds, for the broker to deliver and the app to
        // handle the message.
        for (int i = 0; i < 20; i++) {
            run(100);
        }
    }

    private static void run(long millis) throws InterruptedException {
        // Real time passes here for the broker's and client's threads. Then the bank sends, the
        // service calls and the main looper each get a turn.
        Thread.sleep(millis);
        StandIn.settle();
        deliverServiceCalls();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void stop() {
        for (String name : new String[] {"push.broker.host", "push.broker.port", "push.broker.secure", "push.server.url"}) {
            System.clearProperty(name);
        }
        if (server != null) server.stop();
        if (broker != null) broker.stopServer();
        server = null;
        broker = null;
        service = null;
    }
}
