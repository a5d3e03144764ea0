/*
 * Keeps one MQTT connection to a push broker alive on Android and routes messages in both
 * directions. start() loads settings from shared preferences, registers network and screen
 * receivers and creates the static connection. connect, restart and reconnect then launch a
 * ConnectTask, which builds the client, resubscribes and republishes the offline queue. Keep-alive
 * and reconnect timing runs on AlarmManager alarms aimed at PushService, with an exponential
 * reconnect back-off and a Wi-Fi lock held while keep-alives are scheduled. Incoming messages are
 * parsed by topic, de-duplicated by id, screened for commands, expiry and deferred in-app
 * delivery, then broadcast and posted on the EventBus.
 */
package com.lorredex.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.SystemClock;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;

/**
 * Process-wide singleton. Most static helpers below take the instance as an argument and read or
 * change its private state, which is how the nested tasks and the connection callbacks reach it.
 */
public class PushServiceManager {

    /**
     * Constants
     */
    private static PushServiceManager instance;

    private static final String TAG = PushServiceManager.class.getName();

    /**
     * One worker thread shared by the whole process; the shown code uses it only to run a
     * RestartRunnable one second after a new device token is reported.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Unique Application Identifier
     */
    private String appId;

    /**
     * Unique User Identifier
     */
    private SecureString user;

    /**
     * User name used for the broker login
     */
    private String userName;

    /**
     * User credential
     */
    private String password;

    /**
     * Host URL, may be any IP address or DNS as may be
     */
    private String host;

    /**
     * Replacement port number
     */
    private String port;

    /**
     * Use SSL Secure Connection
     */
    private boolean useSecure;
    /**
     * Attributes
     */
    private BroadcastReceiver screenReceiver;
    /**
     * Created once in start() and kept across later starts; disconnect() unregisters it and sets
     * it to null, so the next start() builds a fresh one.
     */
    private NetworkConnectionIntentReceiver networkReceiver;

    /**
     * Static and true by default, so reconnects are allowed until setScreenOn(false) is called;
     * reconnectIfScreenOn and connectionLost both check it.
     */
    private static boolean screenOn = true;
    /**
     * Set by disconnect() and cleared by resetState(); connectionLost reads it so a deliberate
     * disconnect does not trigger a reconnect.
     */
    private boolean stopped = false;

    /**
     * Keep track of the recent messages for handling duplicate messages.
     */
    private static Collection<String> recentMessageIds = new RingBuffer<String>(200);
    /**
     * In-app messages that arrive during a fresh start are parked here as "topic_BAHDRPA_payload"
     * and mirrored to the "pendingInAppMsgs" preference until deliverPendingInAppMessages runs.
     */
    private Collection<String> pendingInAppMessages = new RingBuffer<String>(400);

    /**
     * Backoff timer
     */
    private long reconnectDelay;

    /**
     * Static and shared by every instance; start() creates it once and the shown code never sets
     * it back to null, so later starts reuse the same object.
     */
    public static MqttConnection connection;
    private WifiManager wifiManager;
    /**
     * Non-null exactly while the lock is held: scheduleKeepAlive acquires it and cancelKeepAlive
     * releases it and clears the field.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * Created in start() and dropped in disconnect(); it holds the manager only through a weak
     * reference.
     */
    private LocalBinder<PushServiceManager> binder;

    /**
     * The context passed to the first getInstance call; every later call reuses this one and
     * ignores its own argument.
     */
    private Context context;
    private AlarmManager alarmManager;
    private EventBus eventBus = EventBus.getDefault();
    private String installationId;

    /**
     * Sets the back-off seed to 2000 ms and loads all settings at once, so AdpPushClient.get() and
     * the preferences must already be usable when the first instance is built.
     */
    private PushServiceManager(Context context) {
        this.context = context;
        this.reconnectDelay = 2000;
        resetState();
        FileLogger.logDebug(TAG, "Creating PushServiceManager for " + this.user);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still build only one
     * instance.
     */
    public static PushServiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushServiceManager.class) {
                if (instance == null) {
                    instance = new PushServiceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reset network and connection state flags to defaults
     */
    private void resetState() {
        this.stopped = false;
        // Reads the settings fresh each time, so a start() after the preferences change picks up
        // the new host, credentials and ids.
        loadSettings();
    }

    /**
     * Initializes state, receivers and the connection.
     */
    public final void start() {

        // Clears the stopped flag that an earlier disconnect() set, then reloads the settings.
        resetState();

        // The system managers are fetched only here, and cancelKeepAlive, cancelReconnect,
        // scheduleReconnect and scheduleKeepAlive all use alarmManager or wifiManager, so start()
        // must run before any of them.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Drops any keep-alive or reconnect alarms and the Wi-Fi lock left over from an earlier
        // run before a new connection is made.
        cancelKeepAlive();
        cancelReconnect();

        // Restores the message ids that handleIncomingMessage saved under "dataCache", so a
        // message already handled before the process restarted is still treated as a duplicate.
        Set<String> messageIds = PreferenceHelper.getChabokPrefs(context).getStringSet("dataCache", null);
        if (messageIds != null) {
            recentMessageIds.addAll(messageIds);
        }

        // Registers the onEvent handlers below; disconnect() unregisters them.
        eventBus.register(this);
        binder = new LocalBinder<PushServiceManager>(this);

        if (networkReceiver == null) {
            networkReceiver = new NetworkConnectionIntentReceiver(context, new NetworkStateListener(this));
        }

        IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // A new screen receiver is built on every start; disconnect() unregisters the current one.
        screenReceiver = new ScreenStateReceiver(this);

        if (context != null) {
            try {
                // Registration goes to the application context first; if that throws, the given
                // context is tried, and a second failure is only printed.
                context.getApplicationContext().registerReceiver(screenReceiver, screenIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.registerReceiver(screenReceiver, screenIntentFilter);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // The MqttConnection constructor only prepares a client and never connects; connecting is
        // left to connect, restart or reconnect.
        if (connection == null) {
            connection = new MqttConnection();
        } else {
            FileLogger.logWarning(TAG, "Already have a connection? Is this service being created twice?");
        }
        // Runs last, once the connection object exists, and delivers in-app messages that were
        // parked during a fresh start.
        deliverPendingInAppMessages();
    }

    /**
     * Starts a background connect unless the SDK or realtime mode is off, the device is offline,
     * or the connection is already connecting or connected. Unlike restart(), it never closes a
     * live client.
     */
    public final void connect() {

        if (AdpPushClient.isDisabledSdk() || !AdpPushClient.get().isEnabledRealtime()) {
            return;
        }

        if (!isNetworkConnected()) {
            FileLogger.logDebug(TAG, "We are not online, Don't start!");
            return;
        }

        if (connection != null)
        {
            if (connection.isConnecting() || connection.isClientConnected()) {
                String conn = "NotConnected";
                if (connection.isClientConnected()) conn = "Connected";
                else if (connection.isConnecting()) conn = "Connecting";
                FileLogger.logWarning(TAG, "Don't start a connection, we are already " + conn);
                return;
            }

            // Diagnostics only: the state of a client that exists but is neither connected nor
            // connecting is logged, and the connect goes ahead.
            String client = "Connected";
            if (connection.client != null) {
                if (!((MqttClient) connection.client).isConnected()) {
                    client = "NotConnected";
                }
            } else {
                client = "conn.client is null";
            }
            FileLogger.logWarning(TAG, "Start a connection but our current connection " + client);
        }
        FileLogger.logDebug(TAG, "Start a connection");
        (new ConnectTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * Forces a new session: a client that is connecting or connected is closed first, then a
     * ConnectTask runs; connectClient also closes any earlier client before building a new one.
     */
    public final void restart() {

        if (AdpPushClient.isDisabledSdk() || !AdpPushClient.get().isEnabledRealtime()) {
            return;
        }

        if (!isNetworkConnected()) {
            FileLogger.logDebug(TAG, "We are not online, Don't restart!");
            return;
        }

        if (connection != null && (connection.isConnecting() || connection.isClientConnected())) {
            FileLogger.logWarning(TAG, "Attempt to disconnect existing client first");
            connection.closeClient();
        }

        FileLogger.logDebug(TAG, "Restart connection");
        (new ConnectTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * True only when the static connection exists and its client reports connected; subscribe,
     * publish and the other guards rely on it.
     */
    private static boolean isConnected() {
        return connection != null && connection.isClientConnected();
    }

    /**
     * Sends a Keep Alive message to the server
     */
    public final void sendKeepAlive() {
        // connection must already exist, since it is read without a null check. The ping runs on
        // the thread pool, and KeepAliveTask schedules the next alarm only when the ping succeeds.
        if (connection.isClientConnected()) {
            FileLogger.logInfo(TAG, "send keepalive");
            (new KeepAliveTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        } else {
            FileLogger.logWarning(TAG, "Don't send keepalive, not connected.");
        }
    }

    /**
     * Every alarm uses request code 0 and PushService as target; only the action tells KEEP_ALIVE
     * and RECONNECT apart. Because PendingIntent matching compares the action and class,
     * rebuilding the intent here yields one equal to the intent set earlier, which is how the
     * cancel calls find it.
     */
    private PendingIntent buildAlarmIntent(String action) {

        Intent intent = new Intent();
        intent.setClass(context, PushService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Pairs with scheduleKeepAlive: it cancels the pending keep-alive alarm and also releases the
     * Wi-Fi lock taken there.
     */
    public final void cancelKeepAlive() {
        FileLogger.logInfo(TAG, "Cancel keepalive & release lock");
        alarmManager.cancel(buildAlarmIntent("KEEP_ALIVE"));
        if (wifiLock != null) {
            try {
                wifiLock.release();
            } catch (Exception e) {
                FileLogger.logInfo(TAG, "Wifi lock release failed");
            }
            // Cleared even when release() throws, so the next scheduleKeepAlive creates and
            // acquires a fresh lock.
            wifiLock = null;
            FileLogger.logInfo(TAG, "Wifi lock released");
        }
    }

    /**
     * Schedule a reconnection attempt with exponential back-off, capped at 120 seconds.
     */
    public final void scheduleReconnect() {

        // Once the delay has reached the 120000 ms cap it is reset to 2000, so the back-off starts
        // over after the cap.
        if (reconnectDelay >= 1000 * 120) {
            reconnectDelay = 2000;
        }

        // Calculate Exponential back-off up to 120 second
        reconnectDelay = Math.min(reconnectDelay << 1, 1000 * 120);
        // Worked sequence starting from the 2000 ms seed: 4000, 8000, 16000, 32000, 64000, then
        // min(128000, 120000) = 120000; the call after that resets to 2000 and waits 4000 again.
        long interval = reconnectDelay;

        FileLogger.logInfo(TAG, "Scheduling reconnect timer in " + interval + "ms.");
        PendingIntent pendingIntent = buildAlarmIntent("RECONNECT");
        // Cancelling the equal PendingIntent first leaves at most one reconnect alarm pending.
        alarmManager.cancel(pendingIntent);
        // Wall-clock time with wakeup, set inexactly, so the system may deliver the alarm somewhat
        // later than the computed time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);

    }

    /**
     * Schedule the next send keep alive in configured time
     */
    private void scheduleKeepAlive() {

        // The configured interval is in seconds: 180 on mobile data gives 180000 ms and 300 on
        // Wi-Fi gives 300000 ms.
        long interval = getKeepAliveInterval() * 1000;

        FileLogger.logInfo(TAG, "Scheduling keepalive timer in " + interval + "ms.");

        PendingIntent pendingIntent = buildAlarmIntent("KEEP_ALIVE");
        // Cancel before setting, so each call replaces the previous keep-alive alarm instead of
        // adding another.
        alarmManager.cancel(pendingIntent);

        // Inexact set() is used below KitKat and on Android 12 and later when exact alarms are not
        // permitted; otherwise setExact(). Both use elapsed realtime with wakeup, so changes to
        // the wall clock do not move the alarm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms())) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
        }

        // The lock is acquired only once and held across repeated reschedules until
        // cancelKeepAlive releases it.
        if (wifiLock == null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "PushService");
            wifiLock.acquire();
            FileLogger.logInfo(TAG, "WifiLock acquired");
        }
    }

    /**
     * Reconnect, but only if the screen is on
     */
    public static void reconnectIfScreenOn(PushServiceManager pushService) {
        // While the screen is off the reconnect is skipped entirely; nothing is rescheduled here.
        if (!screenOn) {
            FileLogger.logInfo(TAG, "Ignore reconnects when screen is off");
            return;
        } else {
            pushService.reconnect();
        }
    }

    /**
     * Cancel any pending reconnect attempts
     */
    public final void cancelReconnect() {
        FileLogger.logInfo(TAG, "Canceling reconnect");
        alarmManager.cancel(buildAlarmIntent("RECONNECT"));
    }

    /**
     * Same guards as connect() (SDK state, realtime mode, network), and it also returns when the
     * connection is connected or connecting, so an overlapping reconnect never starts a second
     * ConnectTask.
     */
    public final void reconnect() {

        if (AdpPushClient.isDisabledSdk() || !AdpPushClient.get().isEnabledRealtime()) {
            return;
        }

        if (!isNetworkConnected()) {
            FileLogger.logWarning(TAG, "We are not online, don't reconnect");
            return;
        }

        if (connection != null && (connection.isClientConnected() || connection.isConnecting())) {
            String conn = "Connected";
            if (!connection.isClientConnected()) {
                conn = "Connecting";
            }
            FileLogger.logWarning(TAG, "We are " + conn + ", don't reconnect");
            return;
        }

        FileLogger.logDebug(TAG, "Reconnect a connection");
        (new ConnectTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * Terminates a connection to the push service.
     */
    public final void disconnect() {

        // Set before the client is closed, so connectionLost sees the manager as stopped and does
        // not reconnect.
        this.stopped = true;

        if (connection != null) {
            // Closes the client and then cancels the keep-alive alarm, which also releases the
            // Wi-Fi lock.
            connection.closeClient();
            cancelKeepAlive();
        }

        // Also stops PushService, which is the target of the keep-alive and reconnect alarms.
        context.stopService(new Intent(context, PushService.class));
        if (networkReceiver != null) {
            // Unregistered and set to null so a later start() builds a new receiver.
            networkReceiver.unregister();
            networkReceiver = null;
        }
        if (screenReceiver != null) {
            try {
                // Mirrors the registration in start(): the application context is tried first,
                // then the given context.
                context.getApplicationContext().unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.unregisterReceiver(screenReceiver);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            screenReceiver = null;
        }

        if (binder != null) {
            binder = null;
        }

        eventBus.unregister(this);
    }

    private String buildBrokerUrl() {
        String protocol = "tcp://";
        if (useSecure)
            protocol = "ssl://";
        FileLogger.logInfo(TAG, "Broker Host " + protocol + host + port);
        return protocol + host + port;
    }

    /**
     * Queries the active network info
     * to return the current connected state
     *
     * @return boolean true if we are connected false otherwise
     */
    private boolean isNetworkConnected() {
        // Reads the active network through PreferenceHelper; a null network counts as offline.
        NetworkInfo info = PreferenceHelper.getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }


    /**
     * Every value comes from preferences or AdpPushClient at call time; ConnectTask calls this
     * right before connecting, so each connect uses the current credentials and ids.
     */
    private void loadSettings() {
        this.installationId = AdpPushClient.get().getInstallationId();
        this.appId = PreferenceHelper.getStoredString(context);
        this.user = PreferenceHelper.getValueHolder(context);
        this.userName = PreferenceHelper.getStoredId(context);
        this.password = PreferenceHelper.getStoredToken(context);
        // host and port are null when they have never been stored.
        this.host = PreferenceHelper.getChabokPrefs(context).getString("host", null);
        this.port = PreferenceHelper.getChabokPrefs(context).getString("port", null);
        this.useSecure = PreferenceHelper.getChabokPrefs(context).getBoolean("useSecure", true);
        PreferenceHelper.getChabokPrefs(context).getBoolean("energySaverMode", false);
        getKeepAliveInterval();
    }

    /**
     * Returns the keep-alive in seconds: "ka-data" on mobile data, otherwise "ka-wifi". A stored 0
     * or a missing key gives the default, 180 for data and 300 for Wi-Fi. The stored int is cast
     * to short, so values above 32767 wrap around.
     */
    private short getKeepAliveInterval() {
        short alive;
        if (PreferenceHelper.isMobileConnected(context)) {
            alive = (short) PreferenceHelper.getChabokPrefs(context).getInt("ka-data", 0);
            if (alive == 0)//default for data
            {
                alive = 180;
            }
        } else {
            alive = (short) PreferenceHelper.getChabokPrefs(context).getInt("ka-wifi", 0);
            if (alive == 0)//default for wifi
            {
                alive = 300;
            }
        }
        return alive;
    }


    /**
     * MQTT Topics
     */
    private SecureString buildChannelTopic(String channel) {
        // Splits the short channel name on "/". One segment, such as "news", gives the public
        // topic "app/<appId>/user/public/news". Two segments give the current user's topic when
        // the name contains "private/", and the public topic with the second segment otherwise.
        // Three or more segments throw IllegalArgumentException.
        String[] channelAddressing = channel.split("/");
        if (channelAddressing.length == 1) {//public
            return buildUserTopic("public", channel);
        } else if (channelAddressing.length == 2) //eg. private/channel
        {
            // A substring test, so "private/news" maps to the current user's topic and
            // "other/news" maps to "public/news".
            if (channel.contains("private/")) {
                return buildUserTopic(user.toPlainString(), channelAddressing[1]);
            }
            return buildUserTopic("public", channelAddressing[1]);
        } else {
            throw new IllegalArgumentException("Invalid Channel Name " + channel);
        }
    }

    /**
     * Builds "app/<appId>/user/<user>/<channel>"; with appId "A", user "U" and channel "c" the
     * result is "app/A/user/U/c".
     */
    private SecureString buildUserTopic(String user, String channel) {
        return SecureString.of("app/" + appId + "/user/" + user + "/" + channel);
    }

    /**
     * "U/c" subscribes to another user's channel as "app/<appId>/user/U/c"; a bare "c" becomes the
     * current user's own channel; three or more segments throw.
     */
    private String buildSubscribeTopic(String channel) {
        String[] channelAddressing = channel.split("/");
        if (channelAddressing.length == 2) {
            return "app/" + appId + "/user/" + channel;
        } else if (channelAddressing.length == 1) // channel of the current user
        {
            return buildUserTopic(user.toPlainString(), channel).toPlainString();
        } else {
            throw new IllegalArgumentException("Invalid Channel Name " + channel);
        }
    }

    /**
     * Builds "app/<appId>/event/<eventName>/<targetUser>", the layout that parseMessage and
     * queueTrackEvent later read by segment index.
     */
    private String buildEventTopic(String eventName, String targetUser) {
        return "app/" + appId + "/event/" + eventName + "/" + targetUser;
    }

    /**
     * Returns the fifth "/" segment; for "app/A/event/name/U" that is "U". Topics with fewer than
     * five segments throw ArrayIndexOutOfBoundsException.
     */
    private static String extractUserFromTopic(String topic) {
        String[] sectors = topic.split("/");
        return sectors[4];
    }

    /**
     * Joins the fourth and fifth segments; for "app/A/user/U/news" the result is "U/news".
     */
    private static String extractChannelFromTopic(String topic) {
        String[] sectors = topic.split("/");
        return sectors[3] + '/' + sectors[4];
    }

    private SharedPreferences getPreferences() {
        return PreferenceHelper.getChabokPrefs(context);
    }


    /**
     * Creates a client connection to the push server in the background.
     */
    public final class ConnectTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Lets the background thread reach the manager's private state through the static helpers.
         */
        private PushServiceManager owner;

        /**
         * Runs on the calling thread before the task starts, so the connecting flag is already set
         * when connect or reconnect checks it again.
         */
        public ConnectTask() {
            this.owner = PushServiceManager.this;

            if (connection == null) {
                FileLogger.logWarning(TAG, "No this.connection to use for connecting...");
                return;
            }

            if (connection.isConnecting()) {
                FileLogger.logWarning(TAG, "Connection already in connecting state...");
                return;
            }
            eventBus.post(ConnectionStatus.CONNECTING);
            connection.setConnecting(true);
        }

        @Override
        public final Integer doInBackground(Integer[] objects) {

            FileLogger.logInfo(TAG, "Trying to connect in background...");

            try {
                // Settings are reloaded right before connecting, so the broker URL, client id and
                // credentials match the current preferences.
                loadSettingsFor(owner);

                // Blocks until the broker accepts the connection or throws; on success
                // connectClient has already scheduled the keep-alive and reset the back-off.
                connection.connectClient();

                FileLogger.logInfo(TAG, "Connected to ADP Chabok " + buildClientId(owner));

                // Posted only after a successful connect, before the resubscription and the
                // offline republish start.
                eventBus.post(ConnectionStatus.CONNECTED);

                // Starts a TopicSubscribeTask; the subscription list may be empty, depending on
                // the dirty flag read in getSubscriptionTopics.
                resubscribeAll(owner);

                // Runs after the connect, so the queued publishes go through publishRaw while
                // isConnected() is true.
                republishOfflineMessages(owner);

            } catch (Exception e) {

                // Failures are sorted by the text of the exception: a socket timeout, a refused
                // connection, or any other error, and each kind posts its own status on the
                // EventBus.
                FileLogger.logInfo(TAG, "Connect Exception: " + e.toString());

                if (e.toString().contains("SocketTimeoutException")) {
                    FileLogger.logInfo(TAG, "Send timeout event to State Machine: " + e.getMessage());
                    eventBus.post(ChabokCommunicateStatus.SOCKET_TIMEOUT);
                } else if (e.toString().contains("ECONNREFUSED")) {
                    FileLogger.logDebug(TAG, "Connection refused: " + e.toString());
                    eventBus.post(ChabokCommunicateStatus.CONNECTION_REFUSED);
                } else {
                    eventBus.post(ChabokCommunicateStatus.CONNECTION_ERROR);
                }

                // IllegalStateException, which buildClientId throws when an id is missing, is
                // never retried; other failures schedule a back-off reconnect only while the
                // network is up.
                if (shouldReconnect(owner) && !(e instanceof IllegalStateException)) {
                    owner.scheduleReconnect();
                }

            }

            // Cleared after both success and failure, so later connect or reconnect calls are no
            // longer blocked.
            connection.setConnecting(false);

            return 0;
        }
    }

    /**
     * Sends a keep alive to the server in the background.
     */
    public final class KeepAliveTask extends AsyncTask<Integer, Integer, Integer> {

        private PushServiceManager owner;

        public KeepAliveTask() {
            this.owner = PushServiceManager.this;
        }

        @Override
        public final Integer doInBackground(Integer[] objects) {
            // Always returns 0; a failed ping is logged, not reported.
            return sendKeepAlive();
        }

        private Integer sendKeepAlive() {

            // A missing client ends the task without scheduling a new keep-alive alarm.
            if (connection.client == null) {
                FileLogger.logError(TAG, "No client connection to send keep alive");
                return 0;
            }

            try {

                FileLogger.logInfo(TAG, "sending keepalive in background");
                ((MqttPingClient) connection.client).ping();
                FileLogger.logInfo(TAG, "sent keepalive!");

                // The next alarm is set only after a successful ping; when the ping throws, no new
                // keep-alive is scheduled from here.
                scheduleKeepAlive(owner);

            } catch (Exception e) {
                // The exception is only logged, so a ping failure neither reconnects nor changes
                // state here.
                FileLogger.logDebug(TAG, e.getMessage(), e);
                // ignore
            }

            return 0;
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The connection check and the task launch happen under the class lock, which subscribe and
     * the other topic actions also use.
     */
    public static void resubscribeAll(PushServiceManager push) {
        synchronized (PushServiceManager.class) {
            if (!isConnected()) {
                FileLogger.logWarning(TAG, "No Connection or not connected, How to subscribe?");
                return;
            }
            new TopicSubscribeTask(push).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    // Intentionally empty.
    public static void noOp(PushServiceManager push) {
    }

    /**
     * The only condition is network connectivity; screen state and the stopped flag are checked by
     * the callers that need them.
     */
    public static boolean shouldReconnect(PushServiceManager push) {
        return push.isNetworkConnected();
    }

    /**
     * Builds "<appId>/<user>/<installationId>", e.g. "A/U/I". A null appId, user value or
     * installation id throws IllegalStateException, which ConnectTask treats as a failure it does
     * not retry.
     */
    public static SecureString buildClientId(PushServiceManager push) {
        if (push.appId == null) {
            throw new IllegalStateException("appId not set");
        }
        if (push.user.toPlainString() == null) {
            throw new IllegalStateException("userId not set");
        }
        if (push.installationId == null) {
            throw new IllegalStateException("installationId not set");
        }
        return SecureString.of(push.appId + "/" + push.user.toPlainString() + "/" + push.installationId);
    }

    /**
     * Ignores the delay argument and always sets the back-off to 2000 ms, so the next
     * scheduleReconnect waits 4000 ms.
     */
    public static long resetBackoff(PushServiceManager push, long delay) {
        push.reconnectDelay = 2000;
        return 2000;
    }

    /**
     * Reads the queue that storeOfflineMessage writes under "offlineCache" and publishes each
     * entry again.
     */
    public static void republishOfflineMessages(PushServiceManager push) {

        Set<String> messageIds = new HashSet<String>(50);
        Set<String> tempDataCache = PreferenceHelper.getChabokPrefs(push.context).getStringSet("offlineCache", null);
        if (tempDataCache != null) {
            messageIds.addAll(tempDataCache);
        }

        // The stored set is emptied before any entry is republished, so entries already read here
        // are not picked up a second time by a later call.
        PreferenceHelper.getChabokPrefs(push.context).edit().putStringSet("offlineCache", new HashSet<String>()).apply();

        for (String payload : messageIds) {

            FileLogger.logInfo(TAG, "Going to republish offline message " + payload);

            // Entries have the form "topic_:_payload_:_1_:_reliable". A payload that itself
            // contains "_:_" splits into more than four parts and is logged and dropped.
            String[] parts = payload.split("_:_");

            if (parts.length == 4) {
                try {
                    SecureString topic = SecureString.of(parts[1]);
                    // Republished with reliable and e2e both false, whatever flag was stored in
                    // the fourth field.
                    push.publishRaw(parts[0], topic, false, false, new NoOpCallback(push));
                } catch (Exception e) {
                    FileLogger.logDebug(TAG, "Error publishing offline msg " + parts[1], e);
                }
            } else {
                FileLogger.logInfo(TAG, "Error in parsing offline message " + Arrays.toString(parts));
            }
        }
    }


    /**
     * Take the String received from the Service and converts it into a
     * ChabokMessage.
     */
    private ChabokMessage parseMessage(String topic, String payload) {
        ChabokMessage msg;
        // The topic decides the message type: "/delivery/" makes a DeliveryMessage, "/event/" an
        // EventMessage, and anything else is parsed as a JSON PushMessage.
        if (topic.contains("/delivery/")) {
            msg = new DeliveryMessage(extractUserFromTopic(topic), payload);
            msg.setChannel(topic);
            FileLogger.logInfo(TAG, "Delivery message " + extractUserFromTopic(topic) + ", " + payload);
        } else if (topic.contains("/event/")) {
            // The event name is the fourth segment and the user the fifth; "app/A/event/name/U"
            // gives event "name" and user "U".
            msg = new EventMessage(topic.split("/")[3], extractUserFromTopic(topic), payload);
            msg.setChannel(topic);
            FileLogger.logInfo(TAG, "Event message " + extractUserFromTopic(topic) + ", " + payload);
        } else {
            try {
                msg = PushMessage.fromJson(payload, extractChannelFromTopic(topic));
            } catch (Throwable t) {
                FileLogger.logDebug(TAG, t.getMessage(), t);
                String errorPayload = "error: " + t.getMessage() + " on received data " + payload;
                msg = new PushMessage();
                msg.setChannel(extractChannelFromTopic(topic));
                ((PushMessage) msg).setId("fixMockUUID");
                ((PushMessage) msg).setBody(errorPayload);
                ((PushMessage) msg).setCreatedAt(System.currentTimeMillis());
            }
        }
        return msg;
    }

    /**
     * Only PushMessages are broadcast and, when marked for notification, shown through
     * AdpPushClient; every message type goes on the EventBus.
     */
    private void dispatchMessage(ChabokMessage msg, String payload) {
        if (msg instanceof PushMessage) {
            if (((PushMessage) msg).isNotify()) {
                AdpPushClient.get().notifyNewMessage((PushMessage) msg);
            }
            // Notify listeners.
            final Intent intent = new Intent();
            // The broadcast is limited to this app's package and carries the channel and the raw
            // payload as extras.
            intent.setAction(msg.getIntentType());
            intent.setPackage(context.getPackageName());
            intent.addCategory(context.getPackageName());
            intent.putExtra("com.lorredex.push.client.MSGRECVD_TOPIC", msg.getChannel());
            intent.putExtra("com.lorredex.push.client.MSGRECVD_MSGBODY", payload);
            context.sendBroadcast(intent);
        }

        // Posted only when a subscriber exists for the exact message class, so unhandled types
        // produce no EventBus event.
        if (eventBus.hasSubscriberForEvent(msg.getClass())) {
            eventBus.post(msg);
        }
    }

    /**
     * Checks only the in-memory id set that start() seeds and handleIncomingMessage fills.
     */
    public static boolean hasSeenMessage(String messageId) {
        return recentMessageIds.contains(messageId);
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    /**
     * The delivered message's payload must be JSON; a non-JSON payload only prints a stack trace
     * and posts no event, and a token without a message posts nothing.
     */
    public static void notifyPublishDelivered(PushServiceManager push, IMqttDeliveryToken token) {
        try {
            JSONObject result;
            if (token.getMessage() != null) {
                result = new JSONObject(new String(token.getMessage().getPayload()));
                ChabokCommunicateEvent event = new ChabokCommunicateEvent(result, ChabokCommunicateStatus.PublishDelivered);
                push.eventBus.post(event);
            }
        } catch (MqttException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each entry is split on "_BAHDRPA_" into topic and payload and dispatched at once, without
     * the duplicate and expiry checks in handleIncomingMessage. A malformed entry is logged and
     * skipped.
     */
    private void deliverPendingInAppMessages() {
        Set<String> messages = PreferenceHelper.getChabokPrefs(context).getStringSet("pendingInAppMsgs", null);
        if (messages != null) {
            FileLogger.logInfo(TAG, "Delivering in-app messages: " + messages.size());

            for (String payload : messages) {
                try {
                    String[] parts = payload.split("_BAHDRPA_");
                    dispatchMessage(parseMessage(parts[0], parts[1]), parts[1]);
                } catch (Exception ex) {
                    FileLogger.logDebug(TAG, "Error delivering in-app message ", ex);
                }
            }
            // The buffer is replaced with an empty one and the stored set is overwritten with that
            // empty set; commit() writes synchronously, so the list is cleared before start()
            // returns.
            pendingInAppMessages = new RingBuffer<String>(400);
            PreferenceHelper.getChabokPrefs(context).edit().putStringSet("pendingInAppMsgs", new HashSet<String>(Arrays.asList(pendingInAppMessages.toArray(new String[pendingInAppMessages.size()])))).commit();
        }
    }

    public static void cancelReconnectTimer(PushServiceManager push) {
        push.cancelReconnect();
    }

    /**
     * Updates the static flag shared by every instance and returns the value just set.
     */
    public static boolean setScreenOn(boolean screenOn) {
        PushServiceManager.screenOn = screenOn;
        return screenOn;
    }

    public static void cancelReconnectAlarm(PushServiceManager push) {
        push.cancelReconnect();
    }

    public static boolean isStopped(PushServiceManager push) {
        return push.stopped;
    }

    public static void scheduleKeepAlive(PushServiceManager push) {
        push.scheduleKeepAlive();
    }

    public static String getPassword(PushServiceManager push) {
        return push.password;
    }

    public static String getUserName(PushServiceManager push) {
        return push.userName;
    }

    public static short keepAliveIntervalOf(PushServiceManager push) {
        return push.getKeepAliveInterval();
    }

    public static void loadSettingsFor(PushServiceManager push) {
        push.loadSettings();
    }

    /**
     * Returns an empty array when the subscription list is not marked dirty. Otherwise it returns
     * two elements: a String[] of full topics and an int[] of QoS values, all 1, in the same
     * order.
     */
    public static Object[] getSubscriptionTopics(PushServiceManager push) {
        String[] topicsList;
        Set<String> topics = PreferenceHelper.getTopics(push.context);

        // buildSubscribeTopic throws for a stored topic with three or more segments, which ends
        // the whole call.
        topicsList = topics.toArray(new String[topics.size()]);

        if (!PreferenceHelper.isSubscriptionDirty(push.context)) {
            return new Object[0];
        } else {
            List<String> topicsToSubscribe = new ArrayList<String>();

            List<Integer> qos = new ArrayList<Integer>();

            for (String topic : topicsList) {
                String topicTemp = push.buildSubscribeTopic(topic);
                topicsToSubscribe.add(topicTemp);
                qos.add(1);
            }

            // The installation id is a single segment, so it becomes the current user's channel
            // "app/<appId>/user/<user>/<installationId>".
            topicsToSubscribe.add(push.buildSubscribeTopic(push.installationId));
            qos.add(1);

            // When enabled, a wildcard subscription "app/<appId>/delivery/<user>/#" also receives
            // delivery reports, which parseMessage turns into DeliveryMessages.
            if (AdpPushClient.get().deliveryTopicEnabled()) {
                topicsToSubscribe.add("app/" + push.appId + "/delivery/" + push.user.toPlainString() + "/#");
                qos.add(1);
            }

            // Unboxes the QoS list into the int array that is returned with the topics.
            int[] qosArray = new int[qos.size()];
            int i = 0;
            for (Integer integer : qos) {
                qosArray[i++] = integer;
            }

            return new Object[]{
                    topicsToSubscribe.toArray(new String[topicsToSubscribe.size()]), qosArray
            };
        }
    }

    public static String buildBrokerUrl(PushServiceManager push) {
        return push.buildBrokerUrl();
    }

    public static Context getContext(PushServiceManager push) {
        return push.context;
    }

    public static EventBus getEventBus(PushServiceManager push) {
        return push.eventBus;
    }

    public static void resetPreferences(PushServiceManager push) {
        PreferenceHelper.clearSubscriptionDirty(push.context, false);
    }

    public void onEvent(String message) {

    }

    public void onEvent(DeviceEvents deviceEvents) {
        switch (deviceEvents) {
            case NewFcmTokenRegistered:
                FileLogger.logDebug(TAG, "DeviceId changed, time to re-subscribe for new ids...");
                // The restart runs on the shared scheduler one second after the new token is
                // reported, not on the EventBus posting thread.
                scheduler.schedule(new RestartRunnable(this), 1, TimeUnit.SECONDS);
                break;
            default:
                break;
        }
    }


    public void onEvent(ServiceCommand serviceCommand) {

        synchronized (PushServiceManager.class) {

            // Logs the command only; the status is read under the class lock.
            FileLogger.logVerbose(TAG, "Got service " + serviceCommand + " in state " + getConnectionStatus());
        }
    }

    /**
     * Checked in this order under the class lock: no connection, connected, connecting,
     * disconnected. A connected client reports CONNECTED even if the connecting flag is still set.
     */
    public static ConnectionStatus getConnectionStatus() {

        synchronized (PushServiceManager.class) {
            if (connection == null) {
                return ConnectionStatus.NOT_INITIALIZED;
            } else if (connection.isClientConnected()) {
                return ConnectionStatus.CONNECTED;
            } else if (connection.isConnecting()) {
                return ConnectionStatus.CONNECTING;
            } else
            {
                return ConnectionStatus.DISCONNECTED;
            }
        }
    }

    /**
     * Subscribes to a channel, or delays the subscription until connected.
     */
    public final void subscribe(String topicShort, boolean reliable, Callback<String> callback) {

        // When not connected the subscription is deferred: a TopicActionOnConnect is registered on
        // the EventBus and nothing is sent now. A channel with three or more segments throws from
        // buildChannelTopic.
        synchronized (PushServiceManager.class) {
            if (!isConnected()) {
                FileLogger.logWarning(TAG, "No Connection or not connected, delay subscribe");
                eventBus.register(new TopicActionOnConnect(this, topicShort, reliable, callback));
                return;
            }

            SecureString topic = buildChannelTopic(topicShort);

            new ChannelSubscribeTask(this, topic, reliable, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    /**
     * Subscribes to an event, or delays the subscription until connected.
     */
    public final void subscribeEvent(String event, String user, boolean reliable, Callback<String> callback) {

        synchronized (PushServiceManager.class) {
            if (!isConnected()) {
                FileLogger.logWarning(TAG, "No Connection or not connected, Delay event subscribe");
                // The event subscription is deferred by registering a SubscribeOnConnect helper on
                // the EventBus.
                eventBus.register(new SubscribeOnConnect(this, event, user, reliable, callback));
                return;
            }

            String topic = buildEventTopic(event, user);

            new EventSubscribeTask(this, topic, reliable, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    public final void unsubscribeEvent(String event, String user, Callback<String> callback) {

        synchronized (PushServiceManager.class) {
            if (!isConnected()) {
                FileLogger.logWarning(TAG, "No Connection or not connected, Delay event unsubscribe");
                // Unlike subscribing, unsubscribing is not deferred; the callback fails at once
                // when not connected.
                callback.onFailure(new Exception("Not Connected"));
                return;
            }

            String topic = buildEventTopic(event, user);
            new EventUnsubscribeTask(this, topic, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    /**
     * Unsubscribes from a channel
     */
    public final void unsubscribe(String topicShort, Callback<Boolean> callback) {

        synchronized (PushServiceManager.class) {
            if (!isConnected()) {
                FileLogger.logWarning(TAG, "No Connection or not connected, How to unsub?");
                // Fails at once through the callback when not connected; no unsubscribe is queued.
                callback.onFailure(new Exception("Not Connected"));
                return;
            }

            SecureString topic = buildChannelTopic(topicShort);

            new ChannelUnsubscribeTask(this, topic, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    /**
     * Publishes a push message.
     */
    public final void publish(PushMessage message, Callback<Boolean> callback) {
        // An empty or missing user becomes "*", which is published under the "public" topic
        // segment.
        if (message.getUser() == null || message.getUser().isEmpty()) {
            message.setUser("*");
        }
        SecureString payload = SecureString.of(message.toJson());
        String user = !message.getUser().equals("*") ? message.getUser() : "public";

        // Publishes to "app/<appId>/publish/<user or public>/<channel>", for example
        // "app/A/publish/public/news".
        String topic = "app/" + appId + "/publish/" + user + "/" + message.getChannel();

        publishMessage(topic, payload, false, false, callback);
    }

    /**
     * Connected: a PublishTask runs now. Not connected: a PublishOnConnect helper is registered on
     * the EventBus, and track and event topics are also handed on as events for another delivery
     * path.
     */
    public final void publishRaw(String topic, SecureString payload, boolean reliable, boolean e2e, Callback<Boolean> callback) {

        if (!isConnected()) {
            eventBus.register(new PublishOnConnect(this, payload, topic, reliable, e2e, callback));
            //the event name is taken from "app/appID/track/EventName/devId"
            if (topic.contains("app/" + appId + "/track/")) {
                // Track topics are queued as type 2 and return before any event-topic check.
                queueTrackEvent(topic, payload, 2);
                return;
            }
            // Client events only post a request for fallback sending; other event topics are
            // queued as type 3 below.
            if (topic.contains("app/" + appId + "/event/clientEvent/")) {
                eventBus.post(ChabokCommunicateStatus.NeedToSendWithFallbackRequest);
            } else if (topic.contains("app/" + appId + "/event/")) {
                queueTrackEvent(topic, payload, 3);
            }
            return;
        }

        new PublishTask(this, topic, payload, reliable, e2e, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Wraps the JSON payload together with its event name, read from the fourth topic segment,
     * into an EventBus event. For "app/A/track/Open/dev" the data gains "eventName": "Open". A
     * payload that is not valid JSON is printed and dropped.
     */
    private void queueTrackEvent(String topic, SecureString payload, int x) {
        JSONObject fits = new JSONObject();
        try {
            JSONObject data = new JSONObject(payload.toPlainString());
            data.put("eventName", topic.split("/")[3]);
            fits.put("type", x);
            fits.put("data", data);
            ChabokCommunicateEvent event = new ChabokCommunicateEvent(fits, ChabokCommunicateStatus.NotConnectedToPushTrackEvent);
            eventBus.post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event and any other type go to the event topic; track goes to
     * "app/<appId>/track/<event>/<user>". The result is reported through a
     * PublishReliablyCallback.
     */
    public final void publishEvent(PayloadType payloadType, String event, String user, SecureString payload, boolean reliable, boolean e2e) {

        String topic;
        switch (payloadType) {
            case event:
                topic = buildEventTopic(event, user);
                break;
            case track:
                topic = "app/" + appId + "/track/" + event + "/" + user;
                break;
            default:
                topic = buildEventTopic(event, user);
                break;
        }

        publishMessage(topic, payload, reliable, e2e, new PublishReliablyCallback(this));
    }

    /**
     * Wraps the caller's callback in a RetryingCallback that keeps the topic, payload and flags;
     * the catch covers only synchronous exceptions from publishRaw.
     */
    private void publishMessage(String topic, SecureString payload, boolean reliable, boolean e2e, Callback<Boolean> callback) {
        try {

            publishRaw(topic, payload, reliable, e2e, new RetryingCallback(this, callback, reliable, topic, payload, e2e));

        } catch (Exception e) {
            FileLogger.logDebug(TAG, "Couldn't Publish Message ", e);
            callback.onFailure(e);
        }
    }

    /**
     * Adds one entry to the "offlineCache" string set for republishOfflineMessages. The third
     * field is always written as 1; the qos argument is not part of the entry.
     */
    public static void storeOfflineMessage(PushServiceManager push, String topic, SecureString payload, int qos, boolean reliable) {

        FileLogger.logInfo(TAG, "Storing offline message " + topic + ": " + payload);

        Set<String> messageIds = new HashSet<String>(50);
        Set<String> tempDataCache = PreferenceHelper.getChabokPrefs(push.context).getStringSet("offlineCache", null);

        if (tempDataCache != null) {
            messageIds.addAll(tempDataCache);
        }

        // Entries are set members, so an identical topic, payload and flag combination is stored
        // only once.
        messageIds.add(topic + "_:_" + payload.toPlainString() + "_:_1_:_" + reliable);

        PreferenceHelper.getChabokPrefs(push.context).edit().putStringSet("offlineCache", new HashSet<String>(Arrays.asList(messageIds.toArray(new String[messageIds.size()])))).apply();
    }

    /**
     * Parses the message, then goes on only for an id it has not seen before. Commands in the data
     * are run instead of being dispatched; expired messages and bodies starting with "BIBB" are
     * dropped; in-app messages during a fresh start are parked; everything else is dispatched.
     */
    public static void handleIncomingMessage(PushServiceManager push, SecureString topic, SecureString payload) {

        ChabokMessage msg = push.parseMessage(topic.toPlainString(), payload.toPlainString());

        try {
            // Messages with no id fall through to the duplicate log below and are never
            // dispatched.
            if (msg.getId() != null) {
                String eventId = msg.getId();

                boolean unique;
                if (recentMessageIds.contains(eventId)) {
                    unique = false;
                } else {
                    // Each new id goes into the in-memory set and the whole set is written to
                    // "dataCache", so start() can restore it after a restart.
                    unique = recentMessageIds.add(eventId);
                    Set<String> messageIds = new HashSet<String>(Arrays.asList(recentMessageIds.toArray(new String[recentMessageIds.size()])));
                    push.getPreferences().edit().putStringSet("dataCache", messageIds).apply();
                }

                if (unique) {

                    // A message whose data carries the command field is treated as a command; the
                    // field is split on spaces into the command name and its arguments.
                    if (msg instanceof PushMessage && ((PushMessage) msg).getData() != null && (((PushMessage) msg).getData().optString("chabokCmd", null)) != null) {

                        String[] command = ((PushMessage) msg).getData().optString("chabokCmd", "").split(" ");

                        FileLogger.logInfo(TAG, "Push Command " + command[0] + ": " + ((PushMessage) msg).getData());

                        // The command name is matched in lower case, and every branch returns
                        // without dispatching the message.
                        switch (command[0].toLowerCase()) {
                            // With exactly three tokens the second is the target user and the
                            // third the text; otherwise the current user and a fixed prompt text
                            // are used. The reply is sent through publish() on channel "default".
                            case "jdoe": {
                                SecureString userId = push.user;

                                String message = "Please enter a text";

                                if (command.length == 3) {
                                    userId = SecureString.of(command[1]);
                                    message = command[2];
                                }

                                try {
                                    PushMessage msgResponse = new PushMessage();
                                    msgResponse.setId("push-command-" + System.currentTimeMillis());
                                    msgResponse.setCreatedAt(System.currentTimeMillis());
                                    msgResponse.setBody(message);
                                    msgResponse.setChannel("default");
                                    if (userId != null && userId.toPlainString() != null) {
                                        msgResponse.setUser(userId.toPlainString());
                                    }
                                    PublishCommandCallback callback2 = new PublishCommandCallback(push);

                                    push.publish(msgResponse, callback2);
                                } catch (Exception e) {
                                    // ignored
                                }
                                return;
                            }
                            case "set-ka-data":
                                if (command.length > 1) {
                                    // Short.valueOf throws on text that is not a number or lies
                                    // outside the short range; the outer catch only logs it. A
                                    // positive value is stored, zero or less removes the key so
                                    // the default applies.
                                    short ka = Short.valueOf(command[1]);
                                    if (ka > 0) {
                                        FileLogger.logInfo(TAG, "Set data keep alive " + ka);
                                        PreferenceHelper.getChabokPrefs(push.context).edit().putInt("ka-data", ka).apply();
                                    } else {
                                        FileLogger.logInfo(TAG, "Clear data keep alive " + ka);
                                        PreferenceHelper.getChabokPrefs(push.context).edit().remove("ka-data").apply();
                                    }
                                }
                                return;
                            case "set-ka-wifi":
                                if (command.length > 1) {
                                    short ka = Short.valueOf(command[1]);
                                    if (ka > 0) {
                                        FileLogger.logInfo(TAG, "Set wifi keep alive " + ka);
                                        PreferenceHelper.getChabokPrefs(push.context).edit().putInt("ka-wifi", ka).apply();
                                    } else {
                                        FileLogger.logInfo(TAG, "Clear wifi keep alive " + ka);
                                        PreferenceHelper.getChabokPrefs(push.context).edit().remove("ka-wifi").apply();
                                    }
                                }
                                return;
                            default:
                                FileLogger.logWarning(TAG, "Unknown Command " + command[0]);
                                return;
                        }
                    } else if (msg instanceof PushMessage) {

                        // An expireAt of 0 or less means no expiry; a positive time before now
                        // drops the message.
                        if ((((PushMessage) msg).getExpireAt() > 0 && ((PushMessage) msg).getExpireAt() < System.currentTimeMillis()) ||
                                ((PushMessage) msg).getBody().startsWith("BIBB")) {
                            return;
                        }

                        // During a fresh start, in-app messages are parked instead of dispatched
                        // and written with commit() so they survive until the next start().
                        if (((PushMessage) msg).isInApp() && AdpPushClient.get().isFreshStart()) {
                            String topic2 = topic.toPlainString();
                            String payload2 = payload.toPlainString();

                            push.pendingInAppMessages.add(topic2 + "_BAHDRPA_" + payload2);
                            Set<String> messageIds8 = new HashSet<String>(Arrays.asList(push.pendingInAppMessages.toArray(new String[push.pendingInAppMessages.size()])));
                            push.getPreferences()
                                    .edit()
                                    .putStringSet("pendingInAppMsgs", messageIds8)
                                    .commit();
                            return;
                        }
                    }
                    push.dispatchMessage(msg, payload.toPlainString());
                    return;
                }
            }
            // Also reached for messages with no id, not only for repeated ones.
            FileLogger.logError(TAG, "Ignore duplicate message(" + topic + ", " + payload + ")");
        } catch (Exception ex) {
            // Any failure while handling, including a command that cannot be parsed, is only
            // logged.
            FileLogger.logDebug(TAG, "Your onMessage encountered an error ", ex);
        }
    }

    /**
     * Owns the broker client and the connecting flag. Its callbacks reschedule the keep-alive on
     * traffic, post status changes and hand messages to handleIncomingMessage.
     */
    public final class MqttConnection implements MqttCallback {
        private PushServiceManager owner;

        /**
         * Set by ConnectTask before the background connect and cleared after it or on
         * connectionLost; the connect guards read it to avoid parallel attempts.
         */
        private boolean connecting = false;
        /**
         * Replaced on every connectClient call and never set back to null after close.
         */
        private IMqttClient client;

        public MqttConnection() {


            try {

                this.owner = PushServiceManager.this;

                PreferenceHelper.isMobileConnected(getContext(PushServiceManager.this));

                FileLogger.logDebug(TAG, "Initializing new client");

                // Builds a client but does not connect. Any failure, such as a missing id from
                // buildClientId, is only logged and leaves client null until connectClient runs.
                client = new MqttPingClient(buildBrokerUrl(PushServiceManager.this), PushServiceManager.buildClientId(PushServiceManager.this).toPlainString());

            } catch (Exception e) {
                FileLogger.logInfo(TAG, "Connection initialization error: " + e.toString());
            }
        }

        /**
         * The tasks (publish, subscribe, unsubscribe) reach the broker client through this.
         */
        public static IMqttClient getClient(MqttConnection connection) {
            return connection.client;
        }

        public final void setConnecting(boolean connecting) {
            this.connecting = connecting;
        }

        /**
         * Disconnects only a connected client, waiting up to 5000 ms for work in progress to
         * finish, and posts DISCONNECTED; close() is tried afterwards in every case.
         */
        public final void closeClient() {
            if (client == null) {
                FileLogger.logDebug(TAG, "No existing client to disconnect!");
                return;
            }

            if (((MqttClient) client).isConnected()) {
                try {
                    FileLogger.logDebug(TAG, "Closing old connection first");

                    ((MqttClient) client).disconnect(5000L);

                    getEventBus(owner).post(ConnectionStatus.DISCONNECTED);

                    FileLogger.logDebug(TAG, "Disconnected");
                } catch (Exception e) {
                    FileLogger.logDebug(TAG, "Disconnect error ", e);
                }
            }

            try {
                ((MqttClient) client).close();
                FileLogger.logDebug(TAG, "Closed");
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Close error ", e);
            }
        }

        /**
         * Cancels both alarms, closes any earlier client and connects a new one with the current
         * settings; on success it schedules the keep-alive and resets the back-off. Errors
         * propagate to ConnectTask.
         */
        public final void connectClient() throws Exception {

            FileLogger.logDebug(TAG, "Connection.Connect()");

            owner.cancelKeepAlive();
            owner.cancelReconnect();

            // An earlier client is closed before it is replaced, so two clients never share the
            // same client id at once.
            if (client != null) {
                FileLogger.logWarning(TAG, "We already have an initialized client " + ((MqttClient) client).isConnected());
                closeClient();
            }

            client = new MqttPingClient(buildBrokerUrl(owner), buildClientId(owner).toPlainString());

            ((MqttClient) client).setCallback(this);

            MqttConnectOptions localMqttConnectOptions = new MqttConnectOptions();

            localMqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

            localMqttConnectOptions.setUserName(getUserName(owner));
            // getPassword may return null, and toCharArray() then throws NullPointerException,
            // which ConnectTask reports as a connection error.
            localMqttConnectOptions.setPassword(getPassword(owner).toCharArray());

            // With a persistent session the broker keeps the session state across reconnects,
            // which the MQTT standard defines for clean session false.
            localMqttConnectOptions.setCleanSession(false);
            // The MQTT keep-alive uses the same seconds value that scheduleKeepAlive turns into
            // the alarm interval.
            localMqttConnectOptions.setKeepAliveInterval(keepAliveIntervalOf(owner));
            // Automatic reconnect is off; reconnects come from connectionLost, the back-off alarm
            // and the other callers of reconnect().
            localMqttConnectOptions.setAutomaticReconnect(false);

            FileLogger.logDebug(TAG, "New broker client connecting...");

            ((MqttClient) client).connect(localMqttConnectOptions);

            // Scheduled only after connect() returns without throwing, so the keep-alive alarm and
            // Wi-Fi lock exist only for a connected client.
            scheduleKeepAlive(owner);

            resetBackoff(owner, 2000L);
        }

        public final boolean isClientConnected() {
            return client != null && ((MqttClient) client).isConnected();
        }

        public final boolean isConnecting() {
            return this.connecting;
        }

        // Connection lost
        @Override
        public final void connectionLost(Throwable cause) {
            // Clears the connecting flag, posts DISCONNECTED and cancels the keep-alive (releasing
            // the Wi-Fi lock); it reconnects at once only when the network is up, the screen is on
            // and disconnect() has not been called.
            FileLogger.logError(TAG, "connection lost" + "(ScreenOn=" + isScreenOn() + ", isCleanUp=" + isStopped(owner) + "): " + cause);

            connecting = false;

            getEventBus(owner).post(ConnectionStatus.DISCONNECTED);

            owner.cancelKeepAlive();

            if (shouldReconnect(owner) && isScreenOn() && !isStopped(owner)) {
                owner.reconnect();
            }
        }

        // Message arrived
        @Override
        public final void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {

            SecureString topicString = SecureString.of(topic);
            SecureString payloadString = SecureString.of(new String(mqttMessage.getPayload()));

            FileLogger.logInfo(TAG, "Got message on " + topicString + ": " + payloadString + " length=" + mqttMessage.getPayload().length);

            // Incoming traffic pushes the keep-alive alarm a full interval forward.
            scheduleKeepAlive(owner);

            // Runs on the client's callback thread; handleIncomingMessage catches its own
            // exceptions after parsing.
            handleIncomingMessage(owner, topicString, payloadString);
        }

        // Delivery complete
        @Override
        public final void deliveryComplete(IMqttDeliveryToken message) {

            // A completed publish also pushes the keep-alive alarm forward.
            scheduleKeepAlive(owner);

            FileLogger.logInfo(TAG, "Publish delivered to server on topic " + Arrays.toString(((MqttToken) message).getTopics()) + ": " + ((MqttToken) message).getMessageId());

            // Posts a PublishDelivered event carrying the delivered payload parsed as JSON.
            notifyPublishDelivered(owner, message);
        }
    }

    /**
     * Holds its service only through a weak reference, so the binder never keeps the manager
     * reachable.
     */
    public final class LocalBinder<S> extends Binder {
        private WeakReference<S> mService;

        public LocalBinder(S service) {
            mService = new WeakReference<S>(service);
        }
    }

}
