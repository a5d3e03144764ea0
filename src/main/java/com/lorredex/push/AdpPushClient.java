/*
 * Keeps a single push client per process that stores the app's identity and broker settings in
 * preferences, registers the installation with the push server over REST and drives the realtime
 * connection and channel subscriptions. Registration runs as a chain: register() records the user
 * and channels, doRegister() posts a RegisterRunnable, getToken() obtains an FCM token or a
 * placeholder, the resulting DeviceToken event starts TokenRegistrationTask, and onEvent(AppState)
 * reacts once REGISTERED is posted. Shared state lives in fields of the one instance, in static
 * fields such as context, and in the push preferences, which other classes read as well. init(...)
 * must run before get() returns anything, and the EventBus registration in the constructor is what
 * delivers the onEvent callbacks. Showing and opening notifications is handed to the registered
 * NotificationHandlers in the order they were added.
 */
package com.lorredex.push;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.core.rest.handlers.ResponseHandler;
import app.model.AuthorizedClient;
import app.model.DataModel;
import app.model.ModelResource;
import app.model.Session;
import app.model.listeners.ParamsProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorredex.push.config.Environment;
import com.lorredex.push.config.EnvironmentConfig;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push client: one per process, created by the application with init(...). It keeps the
 * application id, the user and the broker credentials in the push preferences, registers this
 * installation with the push server (REST, app.model), drives the realtime connection
 * (PushService / PushServiceManager, MQTT) and the channel subscriptions, and decides how
 * notifications are shown and opened.
 *
 * Channels as the app names them: "private/x" is the user's own channel x, any other name is a
 * public channel. They are stored in the form PushServiceManager subscribes from: "x" for the
 * user's channel, "public/x" for a public one.
 */
public class AdpPushClient {

    public static final String TAG = AdpPushClient.class.getName();

    /** Milliseconds in the background after which the realtime connection is closed. */
    private static final long BACKGROUND_TIMEOUT = 60 * 1000;

    /**
     * The process-wide instance; set by the constructor and returned by get(), so get() is null
     * until init(...) has run.
     */
    private static AdpPushClient instance;

    /**
     * Static so that static helpers such as isFirebaseReady() and getAppVersion() can reach it;
     * the constructor always stores the application context here, never an activity.
     */
    public static Context context;
    public static String packageName;
    /**
     * Counts registration retries for the delay in retryRegistrationBackoff(); being static, the
     * count survives across calls.
     */
    public static int installationRetries = 0;
    /**
     * Same role as installationRetries, but for retryGetTokenBackoff().
     */
    private static int tokenRetries = 0;

    /**
     * Ids of recently shown messages, shared by all callers and guarded by its own monitor; the
     * insertion order of the LinkedHashSet lets addNotifiedMessage() drop the oldest entry first.
     */
    private static final Set<String> notifiedMessages = new LinkedHashSet<>();

    public final EventBus eventBus = EventBus.getDefault();
    /**
     * Held weakly so the client never keeps a finished activity from being collected.
     */
    public WeakReference<Activity> currentActivity;
    /**
     * Registered as lifecycle callbacks in the constructor, it answers isForeground(), and
     * AppStateListener is attached to it.
     */
    public final ForegroundManager foreground = new ForegroundManager();

    public final Object _installationLock = new Object();
    public final Object _tokenLock = new Object();

    public boolean isFreshStart = true;
    /**
     * True when the preferences lacked the chabokInstallation flag at construction; it is sent to
     * the server as isNewInstall.
     */
    public boolean isNewInstall;
    public boolean isLaunched;
    public boolean _isLoggedInNow;
    public boolean registeredOnce;
    /**
     * Set by doRegister() so a second register() call queues behind the running one instead of
     * running in parallel.
     */
    public boolean registering;
    /**
     * Holds the forceUpdate argument of the last updateRegistration() call.
     */
    public boolean restartServiceState;
    /**
     * Set to the raw user id when a new user registers and reset to empty by logout().
     */
    public String userHash = "";

    /**
     * Replaced on every _register() call, even with null, and cleared by logout().
     */
    public Callback registerCallback;
    /**
     * A final holder, so the same object is shared while its value changes between users.
     */
    public final UserId userId = new UserId();

    public DeeplinkResponseListener onDeeplinkResponseListener;
    public DeferredDataListener deferredDataListener;

    private final Class activityClass;
    private final String senderId;
    private final EnvironmentConfig config;
    private final AuthorizedClient restClient;
    /**
     * REST resource for the installation endpoints; each custom call goes through invoke() with a
     * method name such as updateDeviceToken or addTags.
     */
    private final ModelResource<DataModel> installations;
    /**
     * The installation as loaded from the device by Session.load; its userId is the server-side
     * installation id.
     */
    private final Session installation;
    /**
     * Bound to the main looper, so the background timeout, the registration start and the retries
     * all run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Consulted in insertion order by the notification methods below.
     */
    private final List<NotificationHandler> notificationHandlers = new ArrayList<>();

    private boolean sdkDisabled = false;
    private boolean realtimeEnabled = true;
    private boolean pushNotificationEnabled = true;
    private boolean deliveryTopic = false;
    private boolean sticky = false;
    private boolean badgeEnabled = true;
    private boolean autoResetBadge = true;
    private boolean deviceIdChanged = false;
    private int notificationIcon;
    private int notificationIconSilhouette;
    private long appLaunchTime;
    /**
     * Replaced as a whole by setNotificationSettings(); its shape is the one described at
     * getNotificationSettings().
     */
    private HashMap notificationSettings = new HashMap();

    /**
     * Posted by startBackgroundTimer() and cancelled by resetBackgroundTimer(), so at most one
     * copy is pending at a time.
     */
    private final Runnable backgroundTimeout = new Runnable() {
        @Override
        public void run() {
            // What PushService does for its "BackgroundTimeExceeded" action; called directly because a
            // service cannot be started from the background on API 26+.
            FileLogger.logInfo(TAG, "Background time exceeded, closing the realtime connection");
            PushServiceManager.getInstance(context).disconnect();
        }
    };

    /**
     * Tells the app about a deferred deep link; returning true opens it.
     */
    public interface DeeplinkResponseListener {
        boolean launchReceivedDeeplink(Uri deepLink);
    }

    /**
     * Same deep-link contract as DeeplinkResponseListener, plus a callback for a referral id.
     */
    public interface DeferredDataListener {
        boolean launchReceivedDeeplink(Uri deepLink);

        void onReferralReceived(String referralId);
    }

    /**
     * The registered user; null until register() (or after logout()).
     */
    public static final class UserId {
        /**
         * Volatile so a user set on one thread is seen at once by others, such as the tasks run on
         * AsyncTask's thread pool.
         */
        private volatile String value;

        public final String getValue() {
            return value;
        }

        /**
         * Package-private, so only code in this package, such as _register() and logout(), can
         * change the user.
         */
        final void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Creates the client for the production push server.
     *
     * @param activityClass activity opened when a notification is tapped
     * @param appId         application id on the push server
     * @param apiKey        key sent with the REST calls
     * @param username      broker user name
     * @param password      broker password
     * @param senderId      FCM sender id
     */
    public static AdpPushClient init(Context context, Class activityClass, String appId, String apiKey, String username, String password, String senderId) {
        // Defaults to Environment.PRODUCTION.
        return init(context, activityClass, appId, apiKey, username, password, senderId, Environment.PRODUCTION);
    }

    /**
     * Synchronized so two racing calls cannot create two clients; only the first call's arguments
     * count, and later calls return the existing instance unchanged.
     */
    public static synchronized AdpPushClient init(Context context, Class activityClass, String appId, String apiKey, String username, String password, String senderId, Environment environment) {
        if (instance == null) {
            instance = new AdpPushClient(context, activityClass, appId, apiKey, username, password, senderId, environment);
        }
        return instance;
    }

    public static AdpPushClient get() {
        return instance;
    }

    private AdpPushClient(Context ctx, Class activityClass, String appId, String apiKey, String username, String password, String senderId, Environment environment) {
        // Only the application context is kept, so the static reference cannot hold an activity
        // alive.
        context = ctx.getApplicationContext();
        packageName = context.getPackageName();
        // Set here as well as in init(...) so code reached from the rest of the constructor
        // already finds the instance, for example through isDisabledSdk().
        instance = this;
        this.activityClass = activityClass;
        this.senderId = senderId;
        this.config = EnvironmentConfig.forEnvironment(environment);

        SharedPreferences prefs = getSharedPreferences();
        // isNewInstall is true on a device where the chabokInstallation flag was never stored.
        isNewInstall = !prefs.getBoolean("chabokInstallation", false);
        SharedPreferences.Editor editor = prefs.edit();
        // The system properties push.broker.host, push.broker.port, push.broker.secure and
        // push.server.url point the client at other hosts (the local stand-ins); the defaults are
        // the configured ones.
        editor.putString("host", System.getProperty("push.broker.host", config.getPushDomain()));
        // The stored useSecure value, default true, applies when no system property overrides it,
        // and the result is written back so later runs keep it.
        boolean secure = Boolean.parseBoolean(System.getProperty("push.broker.secure", String.valueOf(prefs.getBoolean("useSecure", true))));
        editor.putBoolean("useSecure", secure);
        // The port is stored with a leading colon so it can be appended to the host: secure gives
        // ":8883" and plain gives ":1883", unless push.broker.port is set.
        editor.putString("port", ":" + System.getProperty("push.broker.port", secure ? "8883" : "1883"));
        // registerTs keeps the time of the very first construction; later starts leave it
        // unchanged.
        if (!prefs.contains("registerTs")) editor.putLong("registerTs", System.currentTimeMillis());
        // apply() writes to disk asynchronously, but the in-memory preferences already hold these
        // values for the reads that follow.
        editor.apply();
        // The credentials are stored through PreferenceHelper wrapped in SecureString rather than
        // as plain strings.
        PreferenceHelper.putValue(context, SecureString.of(appId), PreferenceHelper.KEY_APP_ID);
        PreferenceHelper.putValue(context, SecureString.of(username), PreferenceHelper.KEY_USERNAME);
        PreferenceHelper.putValue(context, SecureString.of(password), PreferenceHelper.KEY_PASSWORD);
        // Reads the stored user back into userId at start-up, so a restart can keep the user
        // without a new register() call.
        userId.setValue(PreferenceHelper.getValueHolder(context).toPlainString());

        restClient = new AuthorizedClient(context, System.getProperty("push.server.url", config.getAppDomain()));
        // A null or empty apiKey falls back to the environment's key; if both are empty, no access
        // token is set at all.
        String key = apiKey != null && apiKey.length() > 0 ? apiKey : config.getApiKey();
        if (key != null && key.length() > 0) restClient.setAccessToken(key);
        installations = restClient.createResource("installation");
        // Loads any installation saved by an earlier run, so getInstallationId() can be non-null
        // before this process registers.
        installation = Session.load(context, installations);

        // This registration is what delivers the onEvent(DeviceToken), onEvent(DeviceEvents) and
        // onEvent(AppState) methods below.
        eventBus.register(this);
        DirtyEventManager.getInstance();

        // Lifecycle callbacks exist only on Application; for any other context no activity is
        // tracked and ForegroundManager keeps whatever state it starts with.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
            ((Application) context).registerActivityLifecycleCallbacks(foreground);
        }
        // Added even when the lifecycle callbacks above were not registered.
        foreground.addListener(new AppStateListener(this));

        // Posted after eventBus.register(this), so this instance also receives it, and
        // onEvent(AppState) ignores it.
        eventBus.post(AppState.INITIALIZED);
        FileLogger.logInfo(TAG, "Push client initialized for app " + appId + " (" + config.getEnvironmentName() + ")");
    }

    /* ---------------------------------------------------------------- identity and config */

    public static Context getContext() {
        return context;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public final SharedPreferences getSharedPreferences() {
        return PreferenceHelper.getChabokPrefs(context);
    }

    public static boolean isDisabledSdk() {
        // Reports disabled before init(...) has run, so callers can test it without a null check
        // on get().
        return instance == null || instance.sdkDisabled;
    }

    public final void setDisabledSdk(boolean disabled) {
        sdkDisabled = disabled;
    }

    public final String getAppId() {
        return PreferenceHelper.getStoredString(context);
    }

    public final String getUserId() {
        return userId.getValue();
    }

    /**
     * The id the push server gave this installation; null until the first registration succeeds.
     */
    public final String getInstallationId() {
        // String.valueOf turns the stored id, whatever its type, into text; a null id stays null
        // instead of becoming "null".
        return installation.userId == null ? null : String.valueOf(installation.userId);
    }

    public final String getSecureUserId() {
        return getUserId();
    }

    public final String getUniqueID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final boolean isGuestUser() {
        return getSharedPreferences().getBoolean("isGuest", false);
    }

    public final long getRegisterTs() {
        return getSharedPreferences().getLong("registerTs", 0);
    }

    public final long getAppLaunchTime() {
        return appLaunchTime;
    }

    /**
     * Records the launch time both in memory and under AppLaunched in the push preferences.
     */
    public final void updateLaunchStats() {
        appLaunchTime = System.currentTimeMillis();
        isLaunched = true;
        getSharedPreferences().edit().putLong("AppLaunched", appLaunchTime).apply();
    }

    /**
     * The request signature scheme of the push server is not part of this code, so no
     * manufacturerId is sent (ParamsEnricher leaves the key out for null).
     */
    public final String getManufacturerId(String secureUserId, String uniqueID, String deviceType, long appLaunchTs, Integer jsonLength) {
        return null;
    }

    public final String getSenderId() {
        return senderId;
    }

    public final boolean isEnabledRealtime() {
        return realtimeEnabled;
    }

    public final void setEnabledRealtime(boolean enabled) {
        realtimeEnabled = enabled;
    }

    public final boolean isEnabledPushNotification() {
        // Both the app's switch and the environment configuration must allow notifications.
        return pushNotificationEnabled && config.isPushNotificationsEnabled();
    }

    public final void setEnabledPushNotification(boolean enabled) {
        pushNotificationEnabled = enabled;
    }

    public final boolean deliveryTopicEnabled() {
        return deliveryTopic;
    }

    public final boolean shouldBeSticky() {
        return sticky;
    }

    public final ParamsProvider beforeSend() {
        return new ParamsEnricher(this);
    }

    /* ---------------------------------------------------------------- foreground / background */

    public final boolean isForeground() {
        return foreground.isForeground();
    }

    public final boolean isBackground() {
        return !foreground.isForeground();
    }

    public final boolean isFreshStart() {
        return isFreshStart;
    }

    public final void startBackgroundTimer() {
        // Removing first restarts the countdown, so going to the background twice leaves one
        // timeout, due 60 000 ms after the later call.
        handler.removeCallbacks(backgroundTimeout);
        handler.postDelayed(backgroundTimeout, BACKGROUND_TIMEOUT);
    }

    public final void resetBackgroundTimer() {
        handler.removeCallbacks(backgroundTimeout);
    }

    /**
     * The service is going away: pending retries and the background timer are dropped.
     */
    public final void dismiss() {
        // A null token matches everything posted on this handler, including a RegisterRunnable
        // that has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    /* ---------------------------------------------------------------- registration */

    public final void register(String userId) {
        register(userId, null, null);
    }

    public final void register(String userId, String[] channels) {
        register(userId, channels, null);
    }

    /**
     * Registers this installation for the user and subscribes the given channels. While a
     * registration is running, this one waits for it (RegisteredListener).
     */
    public final void register(String userId, String[] channels, Callback callback) {
        // The call returns at once; the user, channels and callback wait in the listener until the
        // running registration ends.
        if (registering) {
            eventBus.register(new RegisteredListener(this, userId, channels, callback));
            return;
        }
        _register(userId, channels, callback);
    }

    /**
     * Registers with a generated user id kept on this device.
     */
    public final void registerAsGuest() {
        // The guest id is made once and reused, so repeated guest registrations keep one identity
        // on this device.
        String guestId = getSharedPreferences().getString("guestUserId", null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            getSharedPreferences().edit().putString("guestUserId", guestId).apply();
        }
        register(guestId);
    }

    public final void _register(String user, String[] channels, Callback callback) {
        registerCallback = callback;
        // Only a new user resets state; the same id again skips this block, so registeredOnce and
        // the subscriptions stay as they are.
        if (user != null && !user.equals(userId.getValue())) {
            FileLogger.logInfo(TAG, "Register user " + SecureString.of(user));
            PreferenceHelper.putValue(context, SecureString.of(user), PreferenceHelper.KEY_USER_ID);
            userId.setValue(user);
            userHash = user;
            // isGuest is true only when this id equals the stored guest id, which tells
            // registerAsGuest() apart from register() with any other id.
            getSharedPreferences().edit().putBoolean("isGuest", user.equals(getSharedPreferences().getString("guestUserId", null))).apply();
            _isLoggedInNow = true;
            // registeredOnce = false together with _isLoggedInNow = true marks the coming
            // registration as the first for this user.
            registeredOnce = false;
            // The private channels now belong to another user, so the subscriptions are flagged as
            // changed.
            makeSubsDirty();
        }
        if (channels != null) {
            // Copied before changing, so the stored set is replaced rather than modified; the
            // channels are merged, duplicates collapse and earlier channels stay.
            Set<String> topics = new HashSet<>(PreferenceHelper.getTopics(context));
            for (String channel : channels) {
                topics.add(toStoredTopic(channel));
            }
            PreferenceHelper.setTopics(context, topics);
            makeSubsDirty();
        }
        // Called even when nothing changed, so register() with the same user and no channels still
        // sends the installation again.
        doRegister();
    }

    public final void doRegister() {
        // Guards against doRegister() being reached directly while another registration runs;
        // register() queues a listener instead.
        if (registering) {
            FileLogger.logDebug(TAG, "Registration already in progress");
            return;
        }
        // Without a user, registering stays false and nothing is posted, so a later register() can
        // start afresh.
        if (userId.getValue() == null) {
            FileLogger.logWarning(TAG, "No user to register yet");
            return;
        }
        registering = true;
        eventBus.post(AppState.REGISTERING);
        // _isLoggedInNow is captured here; changing it after this line does not affect this run.
        handler.post(new RegisterRunnable(this, _isLoggedInNow));
    }

    public final void updateRegistration(boolean forceUpdate) {
        restartServiceState = forceUpdate;
        // Starts the token step with retry = true, so a placeholder token posted by getToken()
        // carries fallback = false.
        getToken(true);
    }

    /**
     * Asks FCM for the device token; the answer arrives as a DeviceToken event. Without Firebase
     * (or with notifications off) a placeholder token is posted so the installation is still saved.
     */
    public final void getToken(boolean retry) {
        // Without Firebase or with notifications off, the token text is "---" with code 200;
        // fallback is the inverse of retry, so getToken(false) posts a fallback token.
        if (!isEnabledPushNotification() || !isFirebaseReady()) {
            DeviceToken token = new DeviceToken(SecureString.of("---"), "NOT_SUPPORTED:FCM", 200);
            token.setOrigin(AdpPushClient.class.getCanonicalName());
            token.setFallback(!retry);
            eventBus.post(token);
            return;
        }
        try {
            // TokenTaskListener receives the completed task and DeviceTokenCancelListener a
            // cancelled one; both are given retry.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new TokenTaskListener(this, retry))
                    .addOnCanceledListener(new DeviceTokenCancelListener(this, retry));
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(TAG, "Cannot get FCM token", e);
            // Code 201 with the exception message tells this case apart from the no-Firebase
            // placeholder, which uses code 200.
            DeviceToken token = new DeviceToken(SecureString.of("---"), e.getMessage(), 201);
            token.setOrigin(AdpPushClient.class.getCanonicalName());
            token.setFallback(!retry);
            eventBus.post(token);
        }
    }

    public void onEvent(DeviceToken token) {
        // Runs off the main thread on AsyncTask's shared pool, so several tokens posted close
        // together can be processed at the same time.
        new TokenRegistrationTask(this, token, installation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onEvent(DeviceEvents deviceEvent) {
        if (deviceEvent == DeviceEvents.DeviceIdChange) {
            FileLogger.logWarning(TAG, "Installation id is unknown to the server, registering a new one");
            // The flag only takes effect at the next REGISTERED state, in onEvent(AppState).
            deviceIdChanged = true;
        }
    }

    /**
     * After a successful registration the sent token is kept for comparison with later ones, and a
     * new installation id makes the service subscribe again.
     */
    public void onEvent(AppState state) {
        if (state != AppState.REGISTERED) return;
        Object token = installation.attributes.get("deviceToken");
        // The "---" placeholder from getToken() is never kept, so a real token stored earlier is
        // not overwritten by it.
        if (token != null && !"---".equals(token)) {
            getSharedPreferences().edit().putString("deviceToken", token.toString()).apply();
        }
        if (deviceIdChanged) {
            // Cleared before posting, so one id change produces one NewFcmTokenRegistered event.
            deviceIdChanged = false;
            eventBus.post(DeviceEvents.NewFcmTokenRegistered);
        }
    }

    public final void saveInstallation(Session installation, boolean sendNow) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("userId", getUserId());
        params.put("deviceType", "android");
        params.put("deviceModel", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appVersion", getAppVersion());
        params.put("language", Locale.getDefault().toString());
        params.put("senderId", senderId);
        params.put("isNewInstall", isNewInstall);
        // Pending events go along with the installation; UpdatingInstallation is posted only when
        // there are some.
        JSONArray events = DirtyEventManager.getEventData();
        if (events != null) {
            params.put("events", events);
            eventBus.post(ChabokCommunicateStatus.UpdatingInstallation);
        }
        JSONObject influence = EventStorage.loadInfluence();
        if (influence != null) {
            params.put("influence", influence);
        }
        // Runs on AsyncTask's thread pool; this client is passed in two argument positions, and
        // sendNow is handed through unchanged.
        new SaveInstallationTask(this, installation, params, this, sendNow).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void updateDeviceToken(final DeviceToken token) {
        // Nothing is sent before the installation has a server id, because the call is addressed
        // by that id.
        if (getInstallationId() == null || token.getSecureToken().toPlainString() == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getInstallationId());
        params.put("deviceToken", token.getSecureToken().toPlainString());
        installations.invoke("updateDeviceToken", params, new ResponseHandler() {
            @Override
            public void onResult(String response) {
                // The token is stored only after the server accepts it; on error nothing is
                // stored, so the previous value stays for comparison.
                getSharedPreferences().edit().putString("deviceToken", token.getSecureToken().toPlainString()).apply();
                eventBus.post(DeviceEvents.NewFcmTokenRegistered);
            }

            @Override
            public void onError(Throwable throwable) {
                FileLogger.logErrorWithThrowable(TAG, "Cannot update device token", throwable);
            }
        });
    }

    public final void retryRegistrationBackoff() {
        // installationRetries 0 gives 1000 ms, 1 gives 2000 and 5 gives 32 000; from 6 on the
        // shift stays at 64 000, capped to 60 000, and clamping the shift also keeps 1000L << n
        // from overflowing as the count grows.
        long delay = Math.min(1000L << Math.min(installationRetries, 6), 60 * 1000L);
        installationRetries++;
        FileLogger.logInfo(TAG, "Retry registration in " + delay + "ms");
        handler.postDelayed(new RetryRegistrationRunnable(this), delay);
    }

    public final void retryGetTokenBackoff() {
        // Same schedule as retryRegistrationBackoff(), driven by its own counter.
        long delay = Math.min(1000L << Math.min(tokenRetries, 6), 60 * 1000L);
        tokenRetries++;
        FileLogger.logInfo(TAG, "Retry getting the device token in " + delay + "ms");
        handler.postDelayed(new RetryTokenRunnable(this), delay);
    }

    /**
     * Forgets the user: the private channels go, the realtime connection is closed, and the next
     * register() starts a new registration.
     */
    public final void logout() {
        FileLogger.logInfo(TAG, "Logout " + SecureString.of(userId.getValue()));
        Set<String> topics = new HashSet<>();
        // Only public channels survive; bare names, which are the user's private channels, and any
        // other stored form are dropped.
        for (String topic : PreferenceHelper.getTopics(context)) {
            if (topic.startsWith("public/")) topics.add(topic);
        }
        PreferenceHelper.setTopics(context, topics);
        // The stored user and the guest flag are removed together in one edit.
        getSharedPreferences().edit().remove(ValueCipher.hexToString(PreferenceHelper.KEY_USER_ID)).remove("isGuest").apply();
        userId.setValue(null);
        userHash = "";
        registerCallback = null;
        registeredOnce = false;
        _isLoggedInNow = false;
        // Sets subscriptionDirty, the same flag that register() sets when the channel set changes.
        makeSubsDirty();
        PushServiceManager.getInstance(context).disconnect();
    }

    /* ---------------------------------------------------------------- channels */

    /**
     * The channels as the app names them: "private/x" for the user's channels, the plain name for
     * public ones.
     */
    public final String[] getSubscriptions() {
        List<String> channels = new ArrayList<>();
        for (String topic : PreferenceHelper.getTopics(context)) {
            // Maps the stored forms back: "news" becomes "private/news", "public/sports" becomes
            // "sports", and a name such as "a/b" stays as it is.
            String[] parts = topic.split("/");
            if (parts.length == 1) channels.add("private/" + topic);
            else if (parts[0].equals("public")) channels.add(parts[1]);
            else channels.add(topic);
        }
        return channels.toArray(new String[0]);
    }

    /**
     * Stores the channel and subscribes it now or, while not connected, once the connection is
     * up. Public channels are also subscribed as FCM topics.
     */
    public final void subscribe(String channel, Callback callback) {
        Set<String> topics = new HashSet<>(PreferenceHelper.getTopics(context));
        // Stored first, so the channel is kept even if the subscribe call below cannot complete
        // now.
        topics.add(toStoredTopic(channel));
        PreferenceHelper.setTopics(context, topics);
        // Only public channels become FCM topics, and only when notifications are allowed and a
        // Firebase app exists; the name passed is the app's form, without public/.
        if (!channel.startsWith("private/") && isEnabledPushNotification() && isFirebaseReady()) {
            ChabokFirebaseMessaging.subscribe(channel);
        }
        // PushServiceManager receives the channel in the app's form, not in the stored form.
        PushServiceManager.getInstance(context).subscribe(channel, false, callback);
    }

    /**
     * Unsubscribes the channel; it is forgotten only when the server confirms. Fails at once when
     * not connected.
     */
    public final void unsubscribe(final String channel, final Callback callback) {
        PushServiceManager.getInstance(context).unsubscribe(channel, new Callback() {
            @Override
            public void onSuccess(Object value) {
                Set<String> topics = new HashSet<>(PreferenceHelper.getTopics(context));
                // The app's name is mapped to the stored form, so "private/x" removes "x" and "x"
                // removes "public/x".
                topics.remove(toStoredTopic(channel));
                PreferenceHelper.setTopics(context, topics);
                if (!channel.startsWith("private/") && isEnabledPushNotification() && isFirebaseReady()) {
                    ChabokFirebaseMessaging.unsubscribe(channel);
                }
                if (callback != null) callback.onSuccess(value);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) callback.onFailure(throwable);
            }
        });
    }

    /**
     * "private/x" gives "x" (the user's channel x), "x" gives "public/x"; other names stay.
     */
    private static String toStoredTopic(String channel) {
        // split drops trailing empty parts, so "x/" counts as one part and becomes "public/x/",
        // while "/x" gives two parts with an empty first part and stays unchanged.
        String[] parts = channel.split("/");
        if (parts.length == 1) return "public/" + channel;
        if (parts.length == 2 && parts[0].equals("private")) return parts[1];
        return channel;
    }

    public final void makeSubsDirty() {
        getSharedPreferences().edit().putBoolean("subscriptionDirty", true).apply();
    }

    /* ---------------------------------------------------------------- events */

    public final void addListener(Object listener) {
        // The isRegistered check keeps a second addListener() call with the same object from
        // failing in EventBus, which rejects a double registration.
        if (!eventBus.isRegistered(listener)) eventBus.register(listener);
    }

    public final void removeListener(Object listener) {
        if (eventBus.isRegistered(listener)) eventBus.unregister(listener);
    }

    public final void emit(PayloadType payloadType, String event, String user, JSONObject data, boolean reliable, boolean e2e) {
        // A null data object is sent as "{}"; the payload is wrapped in SecureString before it
        // reaches PushServiceManager.
        PushServiceManager.getInstance(context).publishEvent(payloadType, event, user, SecureString.of(data == null ? "{}" : data.toString()), reliable, e2e);
    }

    /**
     * Publishes stored notification events; the id comes back in the delivery report and clears
     * them from storage.
     */
    public final void publishClientEvents(String id, JSONArray events) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("events", events);
        } catch (JSONException e) {
            // A JSONException here is only printed; the event is still emitted with whatever
            // fields were set.
            e.printStackTrace();
        }
        // Sent reliable and not end-to-end, with the installation id as the user field.
        emit(PayloadType.event, "clientEvent", getInstallationId(), data, true, false);
    }

    /**
     * The REST fallback for publishClientEvents when the realtime connection fails.
     */
    public final void sendEventData(JSONArray events, Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getInstallationId());
        params.put("events", events);
        installations.invoke("events", params, new CallbackResponseHandler(this, callback));
    }

    /**
     * Publishes a track event for this installation.
     */
    public final void track(String event, JSONObject data, Callback callback) {
        // The callback reports success as soon as the event is handed to PushServiceManager, not
        // when it is delivered.
        emit(PayloadType.track, event, getInstallationId(), data, true, false);
        if (callback != null) callback.onSuccess(Boolean.TRUE);
    }

    /* ---------------------------------------------------------------- tags and attributes */

    public final void addTag(String[] tags, Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getInstallationId());
        params.put("userId", getUserId());
        // Arrays.asList wraps the array as a fixed-size list view; tags must not be null.
        params.put("tags", Arrays.asList(tags));
        installations.invoke("addTags", params, new CallbackResponseHandler(this, callback));
    }

    public final void incrementAttributes(HashMap attributes, Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getInstallationId());
        params.put("userId", getUserId());
        params.put("attributes", attributes);
        // Unlike addTag, the response goes through TaskListenerAdapter.
        installations.invoke("incrementAttribute", params, new TaskListenerAdapter(this, callback));
    }

    /**
     * Before the first registration the increment waits until the installation is sent.
     */
    public final void incrementUserAttribute(HashMap attributes) {
        // getInstallationId() stays null until the first registration, so the listener holds the
        // attributes until the installation is sent.
        if (getInstallationId() == null) {
            eventBus.register(new IncrementAttributesOnSent(this, attributes));
            return;
        }
        incrementAttributes(attributes, new IncrementAttributeCallback(this, attributes, null));
    }

    public final void saveUserAttributes(HashMap attributes) {
        // Overwrites any stored attributes with the whole map in JSON form.
        getSharedPreferences().edit().putString("userAttributes", new JSONObject(attributes).toString()).apply();
    }

    /* ---------------------------------------------------------------- deferred deep link, referrer */

    public final void getDeferredDeepLink() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getInstallationId());
        // This package's DeferredDataCallback is wrapped in app.model's callback of the same name,
        // which is the type the REST call takes.
        installations.invoke("deferredDeepLink", params, new app.model.DeferredDataCallback(new DeferredDataCallback(this)));
    }

    public final void launchSingleTaskUri(String uri, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK is required because context is the application context, not an activity;
            // SINGLE_TOP reuses the activity if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            FileLogger.logDebug(TAG, message + " " + uri);
            context.startActivity(intent);
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(TAG, "Cannot open " + uri, e);
        }
    }

    public final boolean hasInstallReferrerData() {
        return getSharedPreferences().contains("CHK_INSTALL_REFERRER");
    }

    public final String getInstallReferrer() {
        String stored = getSharedPreferences().getString("CHK_INSTALL_REFERRER", null);
        // The referrer is stored encrypted and decrypted on each read; a missing entry gives null.
        return stored == null ? null : ValueCipher.decrypt(context, stored);
    }

    public final long getInstallReferrerClickTs() {
        // 0 when no click time was stored.
        return getSharedPreferences().getLong("CHK_INSTALL_REF_CLICK_TS_L", 0);
    }

    public final long getInstallReferrerInstallBeginTs() {
        return getSharedPreferences().getLong("CHK_INSTALL_REF_BEGIN_TS_L", 0);
    }

    /* ---------------------------------------------------------------- notifications */

    public final void addNotificationHandler(NotificationHandler notificationHandler) {
        notificationHandlers.add(notificationHandler);
    }

    public final void notifyNewMessage(PushMessage message) {
        // Building and showing run on AsyncTask's thread pool, with the activity given to init as
        // the default target.
        new NotificationTask(this, getActivityClass(), message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final Class getActivityClass() {
        return activityClass;
    }

    /**
     * The handler class a notification was shown with, else the first class a NotificationHandler
     * names, else the activity given to init.
     */
    public final Class getNotifActivityClass(Bundle extras) throws ClassNotFoundException {
        // A class name saved with the notification wins; an unknown name throws
        // ClassNotFoundException to the caller.
        if (extras != null && extras.getString("CHABOK_NOTIFICATION_HANDLER") != null) {
            return Class.forName(extras.getString("CHABOK_NOTIFICATION_HANDLER"));
        }
        ChabokNotification notification = toNotification(extras);
        // Handlers are asked in the order they were added, and the first non-null answer is used.
        for (NotificationHandler notificationHandler : notificationHandlers) {
            Class handlerClass = notificationHandler.getActivityClass(notification);
            if (handlerClass != null) return handlerClass;
        }
        return activityClass;
    }

    /**
     * False when a NotificationHandler vetoes showing the notification.
     */
    public final boolean prepareNotification(ChabokNotification notification, NotificationCompat.Builder builder) {
        for (NotificationHandler notificationHandler : notificationHandlers) {
            // Stops at the first veto, so later handlers are not asked; with no handlers the
            // notification is shown.
            if (!notificationHandler.buildNotification(notification, builder)) return false;
        }
        return true;
    }

    /**
     * False when a NotificationHandler handled the tap itself (no activity or url is opened).
     */
    public final boolean notificationOpened(Bundle extras, ChabokNotificationAction action) {
        ChabokNotification notification = toNotification(extras);
        for (NotificationHandler notificationHandler : notificationHandlers) {
            // Same rule as prepareNotification(): the first false wins, and no handlers means
            // true.
            if (!notificationHandler.notificationOpened(notification, action)) return false;
        }
        return true;
    }

    private static ChabokNotification toNotification(Bundle extras) {
        // Null extras still give a notification object with every field empty, so handlers never
        // receive null.
        if (extras == null) return new ChabokNotification(null, null, null, 0, (Bundle) null);
        return new ChabokNotification(extras.getString("messageId"), extras.getString("title"), extras.getString("body"), 0, extras);
    }

    public static boolean hasNotified(String messageId) {
        synchronized (notifiedMessages) {
            return notifiedMessages.contains(messageId);
        }
    }

    /**
     * Keeps the last 100 ids.
     */
    public final void addNotifiedMessage(String messageId) {
        synchronized (notifiedMessages) {
            // Adding an id that is already present does not move it, so it keeps its place in the
            // order.
            notifiedMessages.add(messageId);
            if (notifiedMessages.size() > 100) {
                // Once there are 101 ids, the first-inserted one is removed, leaving 100.
                notifiedMessages.remove(notifiedMessages.iterator().next());
            }
        }
    }

    public final void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public final void setNotificationIconSilhouette(int notificationIconSilhouette) {
        this.notificationIconSilhouette = notificationIconSilhouette;
    }

    /**
     * The icon set by the app, else the application icon, else the platform's chat icon (a
     * notification without a small icon is refused).
     */
    public final int getNotificationIcon() {
        if (notificationIcon != 0) return notificationIcon;
        int appIcon = context.getApplicationInfo().icon;
        return appIcon != 0 ? appIcon : android.R.drawable.stat_notify_chat;
    }

    public final int getNotificationIconSilhouette() {
        // Falls back through the whole chain of getNotificationIcon().
        return notificationIconSilhouette != 0 ? notificationIconSilhouette : getNotificationIcon();
    }

    /**
     * The colour named by the manifest meta-data "com.google.firebase.messaging.default_notification_color";
     * throws when there is none.
     */
    public final int getDefaultNotificationColorFromMetadata() throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return ContextCompat.getColor(context, info.metaData.getInt("com.google.firebase.messaging.default_notification_color"));
    }

    /**
     * Per-topic settings: topic name to a map with "alert" (Boolean) and "sound" (raw name).
     */
    public final HashMap getNotificationSettings() {
        return notificationSettings;
    }

    public final void setNotificationSettings(HashMap notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    /* ---------------------------------------------------------------- badge */

    public final boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public final boolean isAutoResetBadge() {
        return autoResetBadge;
    }

    public final int getBadge() {
        return getSharedPreferences().getInt("androidUnseenBadge", 0);
    }

    public final void setBadge(int badge) {
        getSharedPreferences().edit().putInt("androidUnseenBadge", badge).apply();
    }

    public final void incBadge() {
        // The stored count grows even when badges are off; only the launcher badge depends on
        // badgeEnabled. From 4, one call stores 5 and shows 5.
        setBadge(getBadge() + 1);
        if (badgeEnabled) ShortcutBadger.applyCount(context, getBadge());
    }

    public final void resetBadge() {
        // The stored count is zeroed even when badges are off; only the launcher badge removal
        // depends on badgeEnabled.
        setBadge(0);
        if (badgeEnabled) ShortcutBadger.removeCount(context);
    }

    /* ---------------------------------------------------------------- device */

    /**
     * Opens Huawei's protected-apps screen, where the user can let the app keep running.
     */
    public final void huaweiProtectedApps() {
        try {
            Intent intent = new Intent();
            // Names a component of a vendor system manager; on devices without it startActivity
            // throws and the error is only logged.
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(TAG, "Cannot open protected apps", e);
        }
    }

    private static boolean isFirebaseReady() {
        try {
            // True only when at least one FirebaseApp has been initialized; any exception counts
            // as not ready.
            return !FirebaseApp.getApps(context).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private static String getAppVersion() {
        try {
            // versionName of this package, or null when it cannot be read; saveInstallation()
            // still puts that null into its params.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
