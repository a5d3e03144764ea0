package host;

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

import standin.push.PushServer;

/**
 * The push client's hosts on 127.0.0.1, for the start command and the tests: the MQTT broker (moquette,
 * in memory, anonymous logins accepted, no TLS) and the push REST stand-in (stubs/push-server). start()
 * points the client at them through the system properties push.broker.host, push.broker.port,
 * push.broker.secure and push.server.url, which the client reads when the application creates it.
 * subscriptions(clientId) is the broker's record of a client's topic filters.
 */
public final class PushHosts {

    public static Server broker;
    public static PushServer server;
    private static final Map<String, Set<String>> subscriptions = new HashMap<>();

    public static void start() throws Exception {
        int port;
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

    public static void stop() {
        for (String name : new String[] {"push.broker.host", "push.broker.port", "push.broker.secure", "push.server.url"}) {
            System.clearProperty(name);
        }
        if (server != null) server.stop();
        if (broker != null) broker.stopServer();
        server = null;
        broker = null;
    }
}
