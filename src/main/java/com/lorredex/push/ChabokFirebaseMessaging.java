/*
 * Receives Firebase Cloud Messaging tokens and data messages, turns the messages into Android
 * notifications, and handles the taps, button presses and dismissals those notifications send
 * back. The onNewToken and onMessageReceived overrides forward to static versions, so tokens and
 * messages can be fed in without a service instance. A message with a title or text goes to a
 * PendingInAppMessageTask on the shared single-thread scheduler, and NotificationEvents posted on
 * the default EventBus reach onEvent, which calls sendNotification. sendNotification builds the
 * intents, channel, style, icons, sound and badge, then posts the notification and records a SHOWN
 * entry through buildActionJson and sendInfluenceData. handleClickNotification reads back the
 * intents it packed and records OPENED, DISMISSED or ACTION_TAKEN the same way.
 */
package com.lorredex.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;

import com.lorredex.push.notification.PlainNotificationBuilder;
import com.lorredex.push.notification.RichNotificationBuilder;
import com.lorredex.push.service.ChabokNotificationOpenedReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChabokFirebaseMessaging extends FirebaseMessagingService {
	public static final String TAG = ChabokFirebaseMessaging.class.getName();
	/**
	 * Default bus instance. The constructor registers this service on it so that posted
	 * NotificationEvent objects reach onEvent.
	 */
	private EventBus eventBus = EventBus.getDefault();
	/**
	 * One thread shared by every instance and by the static entry point. Tasks submitted with the
	 * same zero delay run one after another in submit order, off the thread that delivered the
	 * message.
	 */
	private final static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Shared counter behind notification ids. sendNotification increments it without a lock, so
	 * the first id in a process is 1. Being static, it restarts at 0 when the process restarts.
	 */
	private static int lastNotificationId = 0;

	/**
	 * refreshToken reads the stored "deviceToken" from these preferences to detect an unchanged
	 * token.
	 */
	public static SharedPreferences getChabokPreferences(Context context) {
		return PreferenceHelper.getChabokPrefs(context);
	}

	public ChabokFirebaseMessaging() {
		super();
		// Paired with eventBus.unregister in onDestroy. Keep the two together so onEvent is not left
		// registered after the service is gone.
		eventBus.register(this);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so the bus drops its reference while the service is
		// still valid.
		eventBus.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// Passes the application context so the static path does not depend on this service
		// instance.
		refreshToken(token, getApplicationContext());
	}

	/**
	 * Gates on the SDK and push being enabled and on non-null arguments. It then drops a token
	 * equal to the stored one, ignoring case. A new token is posted on the default bus as a
	 * DeviceToken, and every subscribed topic outside the private namespace is resubscribed. The
	 * stored "deviceToken" value is only read here.
	 */
	public static void refreshToken(String registrationToken, Context context) {
		if (AdpPushClient.isDisabledSdk()) {
			return;
		}
		if (!AdpPushClient.get().isEnabledPushNotification()) {
			return;
		}
		if (registrationToken == null) {
			FileLogger.logWarning(TAG, "Push notification token is null. Please provide valid token");
			return;
		}
		if (context == null) {
			return;
		}
		// On first run nothing is stored, so previousToken is null; equalsIgnoreCase(null) is
		// false and the token goes through.
		String previousToken = ChabokFirebaseMessaging.getChabokPreferences(context).getString("deviceToken", null);
		if (registrationToken.equalsIgnoreCase(previousToken)) {
			FileLogger.logInfo(TAG, "GOT same token, don't update installation");
			return;
		}
		FileLogger.logDebug(TAG, "FCM Registration Token is : " + registrationToken + "\n\n");
		DeviceToken token = new DeviceToken(SecureString.of(registrationToken));
		token.setOrigin(ChabokFirebaseMessaging.class.getCanonicalName());
		// Posted on the default bus, not the instance field, because this method is static and has
		// no instance.
		EventBus.getDefault().post(token);
		/*
		 * Push notification token changed, so subscribe to the non-private topics again
		 */
		for (String formattedTopic : AdpPushClient.get().getSubscriptions()) {
			// Each subscription is checked against this prefix. For example "private/abc" is
			// skipped, while "public/news" goes to subscribe, which starts a SetChannelTask on the
			// AsyncTask thread pool.
			String topicPrefix = "private/";
			if (formattedTopic.startsWith(topicPrefix)) {
				continue;
			}
			ChabokFirebaseMessaging.subscribe(formattedTopic);
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		onMessageReceived(remoteMessage, getApplicationContext());
	}

	/**
	 * Checks run in this order: SDK disabled, push disabled, null context, deviceId mismatch,
	 * cancel command, no title or text, duplicate messageId. Only a message that passes all of
	 * them is scheduled. Each rejected message ends the method without showing anything.
	 */
	public static void onMessageReceived(RemoteMessage remoteMessage, Context context) {
		if (AdpPushClient.isDisabledSdk()) {
			return;
		}
		if (!AdpPushClient.get().isEnabledPushNotification()) {
			return;
		}
		String from = remoteMessage.getFrom();
		Map<String, String> notifData = remoteMessage.getData();
		// The payload is logged before the context check, so messages dropped for a null context
		// still appear in the log.
		FileLogger.logDebug(TAG, "Received FCM Notification for " + from + " \n\n Data : " + notifData);
		if (context == null) {
			return;
		}
		// Targeting applies only when the payload carries a deviceId. The comparison ignores case,
		// and a null current installation id makes equalsIgnoreCase false, so such a message is
		// dropped.
		String notifInstallationId = notifData.get("deviceId");
		if (notifInstallationId != null) {
			String currentInstallationId = AdpPushClient.get().getInstallationId();
			if (!notifInstallationId.equalsIgnoreCase(currentInstallationId)) {
				FileLogger.logWarning(TAG, "Ignoring FCM, unmatched deviceId " + notifInstallationId + " != " + currentInstallationId);
				return;
			}
		}

		// A cancel command never shows a notification, even when the payload also has a title. The
		// value "-1" cancels all notifications, and any other integer cancels that id. A
		// non-numeric value throws NumberFormatException, which is caught and printed.
		if (notifData.containsKey("cancelNotif")) {
			try {
				Integer notificationId = Integer.parseInt(notifData.get("cancelNotif"));
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (mNotificationManager != null) {
					if (notificationId == -1) {
						mNotificationManager.cancelAll();
					} else {
						mNotificationManager.cancel(notificationId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		String contentText = notifData.get("message");
		String contentTitle = notifData.get("title");

		// Either a non-empty message or a non-empty title is enough. When both are null or empty,
		// the message is treated as silent.
		if ((contentText != null && !contentText.equalsIgnoreCase(""))
				|| ((contentTitle != null && !contentTitle.equalsIgnoreCase("")))) {
			String messageId = notifData.get("messageId");
			// First duplicate check. It repeats below with AdpPushClient.hasNotified added, right
			// before scheduling.
			if (messageId != null && PushServiceManager.hasSeenMessage(messageId)) {
				FileLogger.logInfo(TAG, "MessageId already received, Swallow FCM!");
				return;
			}
			String pushContent = notifData.get("push");
			// Example: appId "a1", userId "u1" and collapse_key "public/news" give
			// "app/a1/user/u1/public/news". A missing collapse_key leaves the text "null" at the
			// end.
			String collapseKey = "app/" + AdpPushClient.get().getAppId() + "/user/" + AdpPushClient.get().getUserId() + "/" + notifData.get("collapse_key");
			if (contentTitle == null) {
				// The title falls back to "messageFrom" only when "title" is absent. An empty
				// title is kept as it is.
				contentTitle = notifData.get("messageFrom");
			}

			int badgeValue = 0;
			if (notifData.get("androidBadge") != null) {
				// A non-numeric androidBadge throws NumberFormatException here, outside any try,
				// so it leaves onMessageReceived and no notification is built.
				badgeValue = Integer.valueOf(notifData.get("androidBadge"));
			}
			ChabokNotification chabokNotif = new ChabokNotification(messageId, contentTitle, contentText, badgeValue, notifData);
			String trackId = notifData.get("trackId");
			if (trackId != null) {
				chabokNotif.setTrackId(trackId);
			}
			// The raw collapse_key becomes the topic name. sendNotification derives the channel
			// name from it through topicDisplayName and uses it as the key into the notification
			// settings map.
			chabokNotif.setTopicName(notifData.get("collapse_key"));
			Bundle notifBundle = chabokNotif.getExtras();
			try {

				// hasNotified covers messages sendNotification already showed, because
				// sendNotification records each shown messageId through addNotifiedMessage.
				if (messageId != null && (PushServiceManager.hasSeenMessage(messageId) || AdpPushClient.hasNotified(messageId))) {
					return;
				}
				// When getNotifActivityClass throws ClassNotFoundException, the message is dropped
				// silently. Any other exception in this block makes the catch below show the
				// notification directly, with no handler class.
				Class<?> onlyForegroundClass = AdpPushClient.get().getNotifActivityClass(notifBundle);
				PendingInAppMessageTask task = new PendingInAppMessageTask(pushContent, context, collapseKey, context, onlyForegroundClass, chabokNotif);

				// Zero delay, so the task starts as soon as the scheduler thread is free, behind
				// any earlier tasks.
				scheduler.schedule(task, 0, TimeUnit.SECONDS);

			} catch (ClassNotFoundException e) {


				return;
			} catch (Exception e) {
				sendNotification(context, null, chabokNotif);
			}
		} else {
			FileLogger.logInfo(TAG, "Silent FCM, no title or text");
		}
	}

	/**
	 * Called by EventBus for each posted NotificationEvent. A cancelled event is dropped.
	 * Otherwise a ChabokNotification is rebuilt from the event bundle's extras, with title falling
	 * back to messageFrom as in onMessageReceived, and handed to sendNotification.
	 */
	public void onEvent(NotificationEvent event) {
		String log = "Should? Notify FCM message (canNotify,isCanceled): " + event.isOngoing() + "," + event.isCanceled();
		if (event.isCanceled()) {

			return;
		}

		String contentTitle = event.getNotifBundle().getExtras().getString("title");
		if (contentTitle == null) {
			contentTitle = event.getNotifBundle().getExtras().getString("messageFrom");
		}

		String messageId = event.getNotifBundle().getExtras().getString("messageId");
		String contentText = event.getNotifBundle().getExtras().getString("message");

		// Missing androidBadge counts as "0", while a non-numeric value throws
		// NumberFormatException. Example: androidBadge "2" plus a stored androidUnseenBadge of 3
		// gives 5.
		int badgeValue = Integer.valueOf(event.getNotifBundle().getExtras().getString("androidBadge", "0"));

		int unseenBadge = PreferenceHelper.getChabokPrefs(getApplicationContext()).getInt("androidUnseenBadge", 0);
		badgeValue += unseenBadge;

		Bundle notifBundle = event.getNotifBundle().getExtras();
		ChabokNotification chabokNotif = new ChabokNotification(messageId, contentTitle, contentText, badgeValue, notifBundle);

		// The client's activity class becomes the CHABOK_NOTIFICATION_HANDLER extra on the tap
		// intent.
		sendNotification(this, event.getClient().getActivityClass(), chabokNotif);

	}

	@SuppressLint("RestrictedApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendNotification(Context context, Class<?> handlerClassName, ChabokNotification msg) {
		try {
			CharSequence contentTitle;
			String contentSubText = null;

			String messageId = null;
			String trackId = null;
			Intent notifyIntent;
			int notificationId;
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
			// nonLocalizedLabel is null when the label is a string resource, so this is only a
			// starting title. The title in the extras or the PushMessage alert title replaces it
			// below.
			contentTitle = applicationInfo.nonLocalizedLabel;

			notifyIntent = new Intent(context, ChabokNotificationOpenedReceiver.class);
			if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				notifyIntent.setFlags(0);
			} else {
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			notifyIntent.putExtra("CHABOK_NOTIFICATION", true);
			if (handlerClassName != null) {
				notifyIntent.putExtra("CHABOK_NOTIFICATION_HANDLER", handlerClassName.getName());
			}

			// Example: with lastNotificationId at 4, this notification gets id 5 and the counter
			// moves to 5.
			notificationId = lastNotificationId + 1;
			lastNotificationId = notificationId;
			// At this point the new intent holds only the flags above, so the counter value is
			// stored. Extras copied from msg below can still replace the stored key, but the
			// notification is posted with the local id.
			if (!notifyIntent.hasExtra("notificationId")) {
				notifyIntent.putExtra("notificationId", notificationId);
			} else {
				notificationId = notifyIntent.getIntExtra("notificationId", notificationId);
			}

			messageId = msg.getId();
			trackId = msg.getTrackId();
			// Values in the extras override the ids and title taken so far. For the secondary
			// text, "body" wins over "message".
			if (msg.getExtras() != null) {
				String extrasDescription = "Notification Extras " + SecureString.of(msg.getExtras().toString());
				notifyIntent.putExtras(msg.getExtras());
				if (msg.getExtras().getString("messageId") != null) {
					messageId = msg.getExtras().getString("messageId");
				}
				if (msg.getExtras().getString("trackId") != null) {
					trackId = msg.getExtras().getString("trackId");
				}
				if (msg.getExtras().getString("title") != null) {
					contentTitle = msg.getExtras().getString("title");
				}
				if (msg.getExtras().getString("body") != null) {
					contentSubText = msg.getExtras().getString("body");
				} else if (msg.getExtras().getString("message", null) != null) {
					contentSubText = msg.getExtras().getString("message");
				}
			}

			String channelId = "default";
			// Before Android 8 this name is passed as the builder's channel id, which older
			// versions ignore.
			String channelName = msg.getTopicName() != null ? topicDisplayName(msg.getTopicName()) : "default";
			// A PushMessage overrides what the extras set: its channel becomes the topic, and its
			// ids, flags and times are written into the tap intent. Its alert title becomes the
			// title even when that title is null.
			if (msg.getMessage() != null) {
				channelName = topicDisplayName(msg.getMessage().getChannel());
				msg.setTopicName(msg.getMessage().getChannel());
				notifyIntent.putExtra("collapse_key", msg.getMessage().getChannel());
				notifyIntent.putExtra("messageId", msg.getMessage().getId());
				notifyIntent.putExtra("trackId", msg.getMessage().getTrackId());
				if (msg.getMessage().getData() != null) {
					notifyIntent.putExtra("data", msg.getMessage().getData().toString());
				}
				notifyIntent.putExtra("live", msg.getMessage().isLive());
				notifyIntent.putExtra("stateful", msg.getMessage().isStateful());
				notifyIntent.putExtra("inapp", msg.getMessage().isInApp());
				notifyIntent.putExtra("topicName", msg.getMessage().getChannel());
				notifyIntent.putExtra("expireAt", msg.getMessage().getExpireAt());
				notifyIntent.putExtra("receivedAt", msg.getMessage().getReceivedAt());

				// The alert text becomes the secondary text when it is set. Otherwise the body is
				// used and also written to the intent as "body".
				if (msg.getMessage() instanceof PushMessage) {
					notifyIntent.putExtra("title", msg.getMessage().getAlertTitle());
					notifyIntent.putExtra("body", msg.getMessage().getAlertText());
					if (msg.getMessage().getAlertText() != null && msg.getMessage().getAlertText().trim() != "") {
						contentSubText = msg.getMessage().getAlertText();
					} else {
						notifyIntent.putExtra("body", msg.getMessage().getBody());
						contentSubText = msg.getMessage().getBody();
					}
				}

				contentTitle = msg.getMessage().getAlertTitle();
			}
			// Recording the id lets onMessageReceived's hasNotified check drop later copies of the
			// same message.
			if (messageId != null) {
				AdpPushClient.get().addNotifiedMessage(messageId);
			}
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			PendingIntent contentIntent = null;

			// requestedPushDelivery can only become true from a "notifDelivery" key in the extras.
			// With a PushMessage it stays false, so no ShownNotification event is posted.
			final JSONObject notification;
			boolean requestedPushDelivery;
			if (msg.getMessage() != null) {
				notification = msg.getMessage().getNotification();
				requestedPushDelivery = false;
			} else if (msg.getExtras() != null) {
				// The Bundle goes through a JSON string so the keys below can be read with one
				// JSONObject API. Bundle values usually come back as strings, which is why later
				// keys accept either a string or a JSON value.
				String bundleJsonString = bundleToJson(msg.getExtras());
				JSONObject extrasJson = new JSONObject(bundleJsonString);
				notification = extrasJson;
				if (notification.has("notifDelivery")) {
					requestedPushDelivery = notification.getBoolean("notifDelivery");
				} else {
					requestedPushDelivery = false;
				}
			} else {
				notification = null;
				requestedPushDelivery = false;
			}

			// handleClickNotification reads this extra to open the URL when the notification body
			// is tapped.
			if (notification != null && notification.has("clickUrl")) {
				notifyIntent.putExtra("clickUrl", notification.getString("clickUrl"));
			}
			// Channel choice on Android 8 and later. androidChannelId replaces both the id
			// candidate and the display name, androidChannelName replaces only the display name,
			// and this-device topics fall back to "default". Any name that is a substring of
			// "Personal default" keeps id "default". Examples: "news" becomes id "news", "Personal
			// xyz" becomes id "Personal xyz", and "Personal" stays "default".
			if (android.os.Build.VERSION.SDK_INT >= 26) {

				String notifChannelName = "Personal default";
				if (notification != null && notification.has("androidChannelId")) {
					channelName = notification.optString("androidChannelId");
					if (channelName != null) {
						notifChannelName = channelName.toString();

					}
				}
				if (notification != null && notification.has("androidChannelName")) {
					notifChannelName = notification.optString("androidChannelName");
				}
				if (channelName.equals(AdpPushClient.get().getInstallationId()) || channelName.equals("This Device")) {
					channelName = "default";
				}
				if (!"Personal default".contains(channelName)) {
					channelId = channelName;
				}

				// -1 means no usable ledColor, and the same value is handed to the channel
				// builder.
				int ledColor = parseLedColor(notification);

				NotificationChannel nChannelObj = new NotificationChannelBuilder(channelId.toString(), context).setLightColor(ledColor).setChannelName(notifChannelName)
				        .setSound(getSoundName(msg)).setImportance(NotificationManager.IMPORTANCE_HIGH).build();

				// The builder's channel id then serves as the NotificationCompat channel id, so
				// both stay in step. When no channel is built, the chosen channelId is used
				// instead.
				if (nChannelObj != null) {
					channelName = nChannelObj.getId();
				} else {
					channelName = channelId;
				}

			}

			// Masking with 0xfffffff keeps the request code between 0 and 268435455, so it is
			// never negative. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
			// PendingIntent.
			contentIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() & 0xfffffff), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// The dismiss intent copies all tap extras, so a dismissal records the same msgId and
			// trackId as a tap would. Because putExtras runs after the two puts below, the tap
			// intent's messageId and trackId win when present.
			Bundle bundle = notifyIntent.getExtras();
			Intent dismissNotification = new Intent(context, ChabokNotificationOpenedReceiver.class);
			// Its own action keeps it apart from the tap intent: both take the current millisecond as
			// request code, and equal intents would share one PendingIntent (a tap read as dismissal).
			dismissNotification.setAction("CHABOK_DISMISS_NOTIFICATION");
			dismissNotification.putExtra("CHABOK_DISMISS_NOTIFICATION", true);
			dismissNotification.putExtra("messageId", messageId);
			dismissNotification.putExtra("trackId", trackId);
			if (bundle != null) {
				dismissNotification.putExtras(bundle);
			}
			PendingIntent dismissIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() & 0xfffffff), dismissNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// 0 keeps the standard layout, and 1 switches to the custom RemoteViews layout further
			// down.
			int templateType = 0;
			boolean hideLargeIcon =  false;

			if (notification != null) {
				try {


					if (notification.has("template")) {
						JSONObject templateJson;
						// The template arrives as a JSON string when it came through Bundle
						// extras, and as an object when it came from a PushMessage. Both forms are
						// read. A parse error is printed and the defaults are kept.
						if(notification.get("template") != null && notification.get("template").getClass() == String.class) {
							templateJson = new JSONObject(notification.getString("template"));
						} else {
							templateJson = notification.getJSONObject("template");
						}

						if (templateJson != null && templateJson.has("type")) {
							templateType = templateJson.getInt("type");
						}
						if (templateJson != null && templateJson.has("hideLargeIcon")) {
							hideLargeIcon = templateJson.getBoolean("hideLargeIcon");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			NotificationCompat.Builder mBuilder = null;
			CharSequence contentText;
			Bitmap largeIcon;
			// Build the Notification Object
			mBuilder = new NotificationCompat.Builder(context, channelName.toString());

			mBuilder.setAutoCancel(true);
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
			mBuilder.setTicker(msg.getText());
			mBuilder.setContentTitle(contentTitle);
			// The ticker and text start as msg.getText(), then a non-blank secondary text replaces
			// the content text. contentText keeps the final value for the custom template.
			mBuilder.setContentText(contentText = msg.getText());
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setDeleteIntent(dismissIntent);
			if (contentSubText != null && contentSubText.toString().trim().equals("") == false) {
				mBuilder.setContentText(contentText = contentSubText);
			}

			// From Lollipop on the silhouette icon is used. Earlier versions get the regular
			// notification icon.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setSmallIcon(AdpPushClient.get().getNotificationIconSilhouette());
			} else {
				mBuilder.setSmallIcon(AdpPushClient.get().getNotificationIcon());
			}

			// Non-bitmap app icons, such as adaptive icons, are drawn onto an ARGB canvas at their
			// intrinsic size. A drawable without an intrinsic size makes createBitmap throw, and
			// the outer catch then skips the notification.
			Drawable drawable = applicationInfo.loadIcon(context.getPackageManager());
			Bitmap icon;

			if (drawable instanceof BitmapDrawable) {
				icon = ((BitmapDrawable) drawable).getBitmap();
			} else {
				icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(icon);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

				drawable.draw(canvas);
			}

			mBuilder.setLargeIcon(largeIcon = icon);
			// -1 marks "no badge in the payload". In that case the badge is only incremented while
			// the app is in the background.
			int badgeValue = -1;
			Bitmap mediaBitmap = null;

			final String PREF_SMALL_ICON = "smallIcon";
			final String PREF_MEDIA_URL = "mediaUrl";
			final String PREF_LED_COLOR = "ledColor";
			final String PREF_COLOR = "color";
			final String PREF_LARGE_ICON = "largeIcon";
			final String PREF_BADGE = "androidBadge";
			final String PREF_ACTIONS = "actions";

			if (notification != null) {
				if (notification.has(PREF_BADGE)) {
					// JSONObject.getInt also accepts numeric strings, so "3" from the extras
					// works. A non-numeric value throws JSONException, and the outer catch then
					// skips the notification.
					badgeValue = notification.getInt(PREF_BADGE);
				}

				if (notification.has(PREF_SMALL_ICON)) {
					String notifSmallIcon = notification.getString(PREF_SMALL_ICON);
					if (notifSmallIcon != null && notifSmallIcon.trim() != "") {
						// getIconResourceId returns 0 for an unknown name, and 0 keeps the default
						// small icon.
						int smallIconId = getIconResourceId(notifSmallIcon, context);
						if (smallIconId != 0) {
							mBuilder.setSmallIcon(smallIconId);
						}
					}
				}

				if (notification.has(PREF_LED_COLOR)) {

					int ledColor = parseLedColor(notification);
					if (ledColor != -1) {
						// Lights blink 300 ms on and 3000 ms off.
						mBuilder.setLights(ledColor, 300, 3000);
					}
				}

				if (notification.has(PREF_ACTIONS)) {
					JSONArray actions = null;
					if (notification.get(PREF_ACTIONS).getClass() == String.class) {
						actions = new JSONArray(notification.getString(PREF_ACTIONS));
					} else {
						actions = notification.getJSONArray(PREF_ACTIONS);
					}
					if (actions != null) {
						// Every button intent carries the tap intent's extras, so
						// handleClickNotification finds the same ids and payload.
						addActionButtons(mBuilder, actions, context, messageId, trackId, notifyIntent.getExtras());
					}
				}

				if (notification.has(PREF_MEDIA_URL)) {
					String mediaUrl = notification.getString(PREF_MEDIA_URL);
					if (mediaUrl != null && mediaUrl.trim() != "") {
						// The download runs synchronously on the calling thread. When it returns
						// null, no big-picture style is set.
						mediaBitmap = downloadBitmap(mediaUrl);
					}

					if (mediaBitmap != null) {
						NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
						bigPictureStyle.bigPicture(mediaBitmap);
						if (contentTitle != null) {
							bigPictureStyle.setBigContentTitle(contentTitle);
						}
						if (contentSubText != null)
							bigPictureStyle.setSummaryText(contentSubText);
						mBuilder.setStyle(bigPictureStyle);

						if (notification.has("useAsLargeIcon") && notification.getBoolean("useAsLargeIcon") == true) {
							// The media bitmap replaces the app icon as large icon only when
							// useAsLargeIcon is true. A largeIcon URL below still overrides it
							// because it is applied later.
							mBuilder.setLargeIcon(largeIcon = mediaBitmap);
						}
					}
				}

				if (notification.has(PREF_COLOR)) {
					String notifColor = notification.getString(PREF_COLOR);
					if (notifColor != null && notifColor.trim() != "") {
						// Example: "ff0000" becomes "#ff0000" and is applied. A value failing
						// isValidHexColor is ignored. With no "color" key at all, the colour falls
						// back to the metadata default.
						if (!notifColor.startsWith("#")) {
							notifColor = "#" + notifColor;
						}
						if (isValidHexColor(notifColor)) {
							mBuilder.setColor(Color.parseColor(notifColor));
						}
					}
				} else {
					try {
						mBuilder.setColor(AdpPushClient.get().getDefaultNotificationColorFromMetadata());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (notification.has(PREF_LARGE_ICON)) {
					String notifLargeIconUrl = notification.getString(PREF_LARGE_ICON);
					if (notifLargeIconUrl != null && notifLargeIconUrl.trim() != "") {

						Bitmap largeIconBitmap = null;
						largeIconBitmap = downloadBitmap(notifLargeIconUrl);

						if (largeIconBitmap != null) {
							mBuilder.setLargeIcon(largeIcon = largeIconBitmap);
						}

					}

				}
				if (notification.has("groupKey")) {

					// Notifications with the same groupKey are bundled. The "groupSummery" key
					// below is read with exactly that spelling.
					mBuilder.setGroup(notification.getString("groupKey"));
				}
				if (notification.has("groupSummery")) {

					mBuilder.setGroupSummary(notification.getBoolean("groupSummery"));
				}

			}

			// Settings are keyed by the raw topic name. An entry's "alert" goes through
			// Boolean.parseBoolean, so any text other than "true" (any case) turns alerts off. An
			// entry with no "alert" key throws NullPointerException, and the outer catch then
			// skips the notification.
			HashMap map = AdpPushClient.get().getNotificationSettings();
			if (map != null && map.containsKey(msg.getTopicName())) {

				msg.setAlert(Boolean.parseBoolean(((HashMap<String, Object>) map.get(msg.getTopicName())).get("alert").toString()));
				if (((HashMap<String, Object>) map.get(msg.getTopicName())).get("sound") != null) {
					msg.setSound((String) ((HashMap<String, Object>) map.get(msg.getTopicName())).get("sound"));
				}
			} else if (map != null) {
				FileLogger.logDebug(TAG, "No Notification settings? " + Arrays.toString(map.keySet().toArray()) + ", " + msg.getTopicName());
			} else {
				FileLogger.logDebug(TAG, "No Notification settings = null " + SecureString.of(msg.getTopicName()));
			}

			if (msg.isAlert()) {
				Uri soundURI = null;
				final String soundName = ChabokFirebaseMessaging.getSoundName(msg);
				if (soundName != null && (soundName.contentEquals("null") || soundName.contentEquals("nil"))) {
					soundURI = null;
				} else if (soundName != null && PreferenceHelper.hasResource(soundName, "raw", context)) {
					soundURI = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName);

				} else {
					// Sound finally set to default notification ringtone
					soundURI = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
				}
				if (soundURI != null) {
					mBuilder.setSound(soundURI);
				}

			}

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
			}

			// Only the presence of the mediaUrl key counts, not whether the download succeeded. A
			// failed download therefore leaves neither big-picture nor big-text style.
			boolean isBigStyle = false;
			if (msg.getExtras() != null) {
				if (msg.getExtras().containsKey(PREF_MEDIA_URL)) {
					isBigStyle = true;
				}
			} else if (msg.getMessage() != null) {
				final PushMessage pushModel = msg.getMessage();
				final JSONObject notif = pushModel.getNotification();
				if (notif != null) {
					if (notif.has(PREF_MEDIA_URL)) {
						isBigStyle = true;
					}
				}

			}
			// The expanded text prefers "body" from the extras or the PushMessage JSON over
			// msg.getText(). Setting big text also raises the priority to MAX.
			if (isBigStyle == false) {
				try {
					String pushText = msg.getText();
					if (msg.getExtras() != null) {
						Bundle data = msg.getExtras();
						if (data.containsKey("body")) {
							pushText = data.getString("body");
						}
					} else if (msg.getMessage() != null) {
						final PushMessage pushModel = msg.getMessage();
						final JSONObject notif = pushModel.getNotification();
						if (notif != null) {
							if (notif.has("body")) {
								pushText = notif.getString("body");

							}
						}
					}
					if (pushText != null) {
						NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
						bigTextStyle.bigText(pushText);
						mBuilder.setStyle(bigTextStyle);
						mBuilder.setPriority(Notification.PRIORITY_MAX);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Template 1 replaces the standard layout with custom RemoteViews, using the plain
			// builder for collapsed and heads-up views and the rich builder for the expanded view.
			// Both builders take the builder's colour as request code. Reading mBuilder.mActions
			// is the restricted API that the SuppressLint annotation on this method covers.
			if (templateType == 1) {
				try {
					PlainNotificationBuilder plainNotificationBuilder = new PlainNotificationBuilder(context)
							.setRequestCode(mBuilder.getColor())
							.setTitle(contentTitle)
							.setBody(contentText);

					RichNotificationBuilder richNotificationBuilder = new RichNotificationBuilder(context)
							.setRequestCode(mBuilder.getColor())
							.setTitle(contentTitle)
							.setBody(contentText)
							.setBigPicture(mediaBitmap);

					// The builder's own large icon is cleared in both branches. When shown, the
					// icon appears only inside the custom layouts.
					if(hideLargeIcon) {
						plainNotificationBuilder.setLargeIcon(null);
						richNotificationBuilder.setLargeIcon(null);
						mBuilder.setLargeIcon(null);
					} else {
						plainNotificationBuilder.setLargeIcon(largeIcon);
						richNotificationBuilder.setLargeIcon(largeIcon);
						mBuilder.setLargeIcon(null);
					}

					// On API 23 and below, the style is dropped and the action buttons are handed
					// to the custom layouts. Newer versions wrap the layouts in
					// DecoratedCustomViewStyle, which draws the system header and actions.
					if (Build.VERSION.SDK_INT <= 23) {
						mBuilder.setStyle(null);
						plainNotificationBuilder.setActions(mBuilder.mActions);
						richNotificationBuilder.setActions(mBuilder.mActions);
					} else {
						mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
					}

					RemoteViews plainRemoteViews = plainNotificationBuilder.build();

					mBuilder.setCustomContentView(plainRemoteViews);
					mBuilder.setCustomHeadsUpContentView(plainRemoteViews);

					mBuilder.setCustomBigContentView(richNotificationBuilder.build());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// prepareNotification receives the finished builder and can still change it or veto
			// the post by returning false.
			boolean shouldNotify = AdpPushClient.get().prepareNotification(msg, mBuilder);

			if (shouldNotify) {

				Notification notificationObject = mBuilder.build();
				try {
					// On API 23 and below, the icon, right_icon and time views are hidden in the
					// built content views. Failures there are printed and the notification is
					// still posted.
					if (Build.VERSION.SDK_INT <= 23) {
						if (notificationObject.contentView != null) {
							notificationObject.contentView.setViewVisibility(R.id.icon, View.GONE);
							notificationObject.contentView.setViewVisibility(R.id.right_icon, View.GONE);
							notificationObject.contentView.setViewVisibility(R.id.time, View.GONE);
						}
						if (notificationObject.bigContentView != null) {
							notificationObject.bigContentView.setViewVisibility(R.id.icon, View.GONE);
							notificationObject.bigContentView.setViewVisibility(R.id.right_icon, View.GONE);
							notificationObject.bigContentView.setViewVisibility(R.id.time, View.GONE);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// An explicit badge of 0 or more replaces the stored badge, and ShortcutBadger
				// applies the stored value when badges are enabled. Without one, the badge grows
				// by one only while the app is in the background.
				if (badgeValue >= 0) {
					AdpPushClient.get().setBadge(badgeValue);
					if (AdpPushClient.get().isBadgeEnabled()) {
						ShortcutBadger.applyNotification(context, notificationObject, AdpPushClient.get().getBadge());
					}
				} else {
					if (AdpPushClient.get().isBackground()) {
						AdpPushClient.get().incBadge();
					}
				}

				notificationObject.flags |= Notification.FLAG_AUTO_CANCEL;

				// Ids come from the counter, so each post normally adds a new notification.
				// Reusing an id would replace the one already shown.
				mNotificationManager.notify(notificationId, notificationObject);

				// Passing a null action makes buildActionJson mark this entry as SHOWN, built from
				// the tap intent's extras.
				JSONObject jsonObj = buildActionJson(notifyIntent, System.currentTimeMillis(), null);


				if (requestedPushDelivery) {
					ChabokCommunicateEvent communicateEvent = new ChabokCommunicateEvent(jsonObj, ChabokCommunicateStatus.ShownNotification);
					EventBus.getDefault().post(communicateEvent);
				}
				sendInfluenceData(jsonObj);
				EventStorage.markFlushed(true);
			}
		} catch (Exception e) {
			FileLogger.logErrorWithThrowable(TAG, "Error notifying user ", e);
		}
	}

	/**
	 * Prepends "#" when missing and accepts only what isValidHexColor allows. Example: "00ff00"
	 * becomes "#00ff00" and parses to opaque green. Returns -1 for a null JSON, a missing or blank
	 * key, or an invalid value.
	 */
	private static int parseLedColor(JSONObject notification) {
		if (notification == null) {
			return -1;
		}
		final String PREF_LED_COLOR = "ledColor";
		try {
			if (notification.has(PREF_LED_COLOR)) {
				String ledColor = notification.getString(PREF_LED_COLOR);
				if (ledColor != null && ledColor.trim().equals("") == false) {
					if (!ledColor.startsWith("#")) {
						ledColor = "#" + ledColor;
					}
					if (isValidHexColor(ledColor)) {
						return Color.parseColor(ledColor);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Strips the file extension so the name can be looked up as a raw resource. Example:
	 * "chime.mp3" becomes "chime". An empty or null sound gives null, and the caller then uses the
	 * default ringtone.
	 */
	private static String getSoundName(ChabokNotification msg) {
		String soundPath = msg.getSound();
		if (soundPath == null || soundPath.isEmpty()) {
			return null;
		}
		final String extension = MimeTypeMap.getFileExtensionFromUrl(msg.getSound());
		if (extension != null && extension.equals("") == false) {
			soundPath = soundPath.replace("." + extension, "");
		}
		return soundPath;
	}

	/**
	 * Examples: null gives "UNKNOWN"; "public/news" gives "news"; a second segment equal to the
	 * installation id gives "This Device"; "private/x" or "<userId>/x" gives "Personal x".
	 * Anything else, including a topic with no "/", gives its first segment. The public check runs
	 * first, so a public topic never maps to "This Device".
	 */
	public static String topicDisplayName(String topic) {
		if (topic == null) {
			return "UNKNOWN";
		}

		String[] topics = topic.split("/");
		String installationId = AdpPushClient.get().getInstallationId();
		String userId = AdpPushClient.get().getUserId();
		if (topics.length > 1) {
			if (topics[0].contentEquals("public")) {
				return topics[1];
			} else if (installationId != null && topics[1].contentEquals(installationId)) {
				return "This Device";
			} else if (topics[0].contentEquals("private") || (userId != null && topics[0].contentEquals(userId))) {
				return "Personal " + topics[1];
			}
		}
		return topics[0];
	}

	private static boolean isValidHexColor(String color) {
		if (color == null) {
			return false;
		}
		// Only "#" followed by exactly 3 or 6 hex digits matches, so 8-digit colours with alpha
		// are rejected.
		Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
		Matcher matcher = pattern.matcher(color);
		return matcher.matches();
	}

	/**
	 * Copies each key and value into a JSONObject. sendNotification parses the resulting string
	 * again and reads it with the JSON getters.
	 */
	private static String bundleToJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
			try {
				json.put(key, bundle.get(key));
			} catch (JSONException e) {
				// values that cannot be stored in JSON are skipped
			}
		}
		return json.toString();
	}

	private static Bitmap downloadBitmap(String strURL) {
		Bitmap bitmap = null;
		try {

			// Requires a dotted host of lowercase letters, digits or hyphens, with an optional
			// http, https or ftp scheme and an optional path or query. The pattern is
			// case-sensitive, so an uppercase host fails and the method returns null without
			// connecting.
			String regex = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
			Pattern p = Pattern.compile(regex);
			Matcher matcher = p.matcher(strURL);
			boolean r = matcher.find();
			if (r) {

				URL url = new URL(strURL);

				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				connection.setDoInput(true);

				// Connections use TlsSocketFactory. The NoSuchAlgorithmException and
				// KeyManagementException caught below can come from its setup.
				SSLSocketFactory NoSSLv3Factory = new TlsSocketFactory();
				connection.setSSLSocketFactory(NoSSLv3Factory);
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();

				// decodeStream returns null for data it cannot decode. This method then returns
				// null, as it does after a caught exception.
				bitmap = BitmapFactory.decodeStream(input);

			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Adds one button per valid entry in the actions array. An entry needs an id and a title and
	 * may name a drawable icon. Each button gets its own broadcast intent carrying the ids and the
	 * tap intent's extras.
	 */
	private static void addActionButtons(final NotificationCompat.Builder mBuilder, JSONArray actions, Context context, String messageId, String trackId, Bundle additionalBundle)
            throws JSONException {
		if (actions == null) {
			return;
		}
		String id = null;
		String title = null;
		String url = null;
		for (int i = 0; i < actions.length(); i++) {
			JSONObject action = actions.getJSONObject(i);
			int iconId = 0;
			id = "";
			title = "";
			url = "";
			if (action.has("id")) {
				id = action.getString("id");
			}

			if (action.has("title")) {
				title = action.getString("title");
			}

			if (action.has("icon")) {
				// An unknown icon name gives 0, so the button is added without an icon.
				iconId = getIconResourceId(action.getString("icon"), context);
			}

			if (title.trim() == "" || id.trim() == "") {
				continue;
			}

			Intent notifIntent = new Intent(context, ChabokNotificationOpenedReceiver.class);
			notifIntent.putExtra("CHABOK_ACTION_BUTTON", true);
			notifIntent.putExtra("CHABOK_ACTION_ID", id);
			notifIntent.putExtra("CHABOK_ACTION_TITLE", title);
			if (action.has("url")) {
				url = action.getString("url");
				notifIntent.putExtra("CHABOK_ACTION_URL", url);
			}
			if (messageId != null) {
				notifIntent.putExtra("messageId", messageId);
			}

			if (trackId != null) {
				notifIntent.putExtra("trackId", trackId);
			}

			if (additionalBundle != null) {
				// Added after messageId and trackId, so the notification's own values for those
				// keys replace the ones set above.
				notifIntent.putExtras(additionalBundle);
			}

			notifIntent.putExtra("action_button", true);

			// The action id and the loop index as request code keep the PendingIntents of one
			// notification's buttons apart.
			notifIntent.setAction(id);

			PendingIntent pIntentOpen = PendingIntent.getBroadcast(context, i, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			mBuilder.addAction(iconId, title, pIntentOpen);
		}
	}

	/**
	 * Looks up a drawable with the trimmed name in the app's package and returns 0 when there is
	 * none. matches() tests the whole string, so only a single digit such as "5" is rejected
	 * before the lookup.
	 */
	private static int getIconResourceId(final String iconName, final Context context) {
		if (iconName == null) {
			return 0;
		}
		String resourceName = iconName.trim();
		boolean isAzAZ = resourceName != null && resourceName.matches("^[0-9]") == false;

		if (!isAzAZ) {
			return 0;
		}
		Resources resources = context.getResources();
		String packageName = context.getPackageName();

		int resId = 0;

		if (resources != null && packageName != null) {
			resId = resources.getIdentifier(resourceName, "drawable", packageName);
		}
		if (resId != 0) {
			return resId;
		} else {
			return 0;
		}
	}

	public static void subscribe(String topic) {

		// Runs on the shared AsyncTask pool, so several topics can be handled in parallel.
		new SetChannelTask(topic).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
	}

	public static void unsubscribe(String topic) {

		new FirebaseSubscribeTask(topic).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});

	}

	/**
	 * Only the explicit boolean extra counts, and a missing extra defaults to false.
	 */
	private static boolean isActionButtonIntent(Intent intent) {
		return intent != null && intent.getBooleanExtra("CHABOK_ACTION_BUTTON", false);
	}

	private static boolean isDismissIntent(Intent intent) {
		return intent != null && intent.getBooleanExtra("CHABOK_DISMISS_NOTIFICATION", false);
	}

	/**
	 * Order of checks: dismiss first, then action button, then a plain tap, and any other intent
	 * is ignored. Each handled intent posts a ClickedNotification or DismissedNotification event,
	 * then stores the action for influence. If notificationOpened returns true and this is not a
	 * dismissal, it broadcasts the button action, opens a URL, or starts the notification
	 * activity.
	 */
	public static void handleClickNotification(Context context, Intent intent) {
		long actionTimestamp = System.currentTimeMillis();

		if (!isDismissIntent(intent) && !isActionButtonIntent(intent) && !(intent != null && intent.hasExtra("CHABOK_NOTIFICATION"))) {
			FileLogger.logDebug(FileLogger.className, "----> It's not chabok intent :/ = " + intent);
			return;
		}

		ChabokNotificationAction action = new ChabokNotificationAction();
		if (isDismissIntent(intent)) {
			action.type = ChabokNotificationAction.ActionType.Dismissed;
			FileLogger.logDebug(FileLogger.className, "----> Notification dismissed " + intent.getExtras());
		} else if (isActionButtonIntent(intent)) {
			action.type = ChabokNotificationAction.ActionType.ActionTaken;
			action.actionID = intent.getStringExtra("CHABOK_ACTION_ID");
			if (intent.hasExtra("CHABOK_ACTION_URL")) {
				action.actionUrl = intent.getStringExtra("CHABOK_ACTION_URL");
			}
			FileLogger.logDebug(FileLogger.className,
			        "----> User tapped on ('" + intent.getStringExtra("CHABOK_ACTION_TITLE") + "') action with id = " + action.actionID + " from the notification");
		} else {
			action.type = ChabokNotificationAction.ActionType.Opened;
			if (intent.hasExtra("clickUrl")) {
				action.actionUrl = intent.getStringExtra("clickUrl");
			}
			FileLogger.logDebug(FileLogger.className, "----> Notification was tapped on");
		}

		JSONObject jsonObj = buildActionJson(intent, actionTimestamp, action);
		ChabokCommunicateEvent communicateEvent = new ChabokCommunicateEvent(jsonObj, ChabokCommunicateStatus.ClickedNotification);

		if (action.type == ChabokNotificationAction.ActionType.Dismissed) {
			communicateEvent.status = ChabokCommunicateStatus.DismissedNotification;
		}

		EventBus.getDefault().post(communicateEvent);

		EventStorage.markFlushed(true);

		sendInfluenceData(jsonObj);

		// notificationOpened returning false stops all default handling, including the button
		// broadcast and URL launch.
		boolean shouldPreventStartActivity = !AdpPushClient.get().notificationOpened(intent.getExtras(), action);
		if (shouldPreventStartActivity == false && !isDismissIntent(intent)) {
			if (action.type == ChabokNotificationAction.ActionType.ActionTaken) {
				Intent intentAction = new Intent();
				intentAction.setAction(action.actionID);
				// replaceExtras copies every extra of the incoming intent, so receivers of the
				// action id see the full payload.
				intentAction.replaceExtras(intent);
				context.sendBroadcast(intentAction);

				if (intent.hasExtra("CHABOK_ACTION_URL")) {
					launchUrl(context, intent, "CHABOK_ACTION_URL", "----> Start launch action url = ");
				}
				return;
			} else if (action.type == ChabokNotificationAction.ActionType.Opened && intent.hasExtra("clickUrl")) {
				launchUrl(context, intent, "clickUrl", "----> Start launch click url = ");
				return;
			}

			try {
				// The activity is started with NEW_TASK and REORDER_TO_FRONT, which brings an
				// existing instance forward. A lookup or start failure is printed and nothing
				// opens.
				Class<?> onlyForegroundClass = AdpPushClient.get().getNotifActivityClass(intent.getExtras());
				Intent launchIntent = new Intent(context, onlyForegroundClass);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				FileLogger.logDebug(FileLogger.className, "----> Start launching activity = " + onlyForegroundClass);
				context.startActivity(launchIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			FileLogger.logDebug(FileLogger.className, "-- prevent start activity = " + shouldPreventStartActivity + " , isDismissed = " + isDismissIntent(intent));
		}
	}

	private static void sendInfluenceData(JSONObject json) {
		try {
			// Works on a copy made by reparsing the JSON, so the object already posted in the
			// event keeps its "type" key.
			JSONObject jo = new JSONObject(json.toString());
			jo.remove("type");
			jo.remove("dirty");
			EventStorage.storeInfluence(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Produces, for example, {"type":1,"actionTs":..., "msgId":..., "trackId":...,
	 * "actionType":"OPENED"}. msgId and trackId are added only when the intent has them, and a
	 * null action means the entry is written as SHOWN. JSON errors are printed and the fields
	 * built so far are returned.
	 */
	private static JSONObject buildActionJson(Intent intent, long actionTimestamp, ChabokNotificationAction action) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("type", 1);
			jsonObject.put("actionTs", actionTimestamp);

			String messageId = intent.getExtras().getString("messageId", null);
			FileLogger.logDebug(TAG, "-- MessageId is " + messageId);
			if (messageId != null) {
				jsonObject.put("msgId", messageId);
			}
			String trackId = intent.getExtras().getString("trackId");
			FileLogger.logDebug(TAG, "-- trackId is " + trackId);
			if (trackId != null) {
				jsonObject.put("trackId", trackId);
			}
			if (action == null) {
				// means, delivered
				jsonObject.put("actionType", "SHOWN");
			} else {
				if (action.actionID != null) {
					jsonObject.put("actionId", action.actionID);
				}
				if (action.type == ChabokNotificationAction.ActionType.Opened) {
					jsonObject.put("actionType", "OPENED");
				} else if (action.type == ChabokNotificationAction.ActionType.Dismissed) {
					jsonObject.put("actionType", "DISMISSED");
				} else if (action.type == ChabokNotificationAction.ActionType.ActionTaken) {
					jsonObject.put("actionType", "ACTION_TAKEN");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private static void launchUrl(Context context, Intent intent, String key, String logMessage) {
		try {
			String url = intent.getStringExtra(key);
			if (!url.contains("://")) {
				url = "http://" + url;
			}

			Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work from a non-Activity context such as a broadcast
			// receiver. NEW_DOCUMENT and MULTIPLE_TASK open the URL in its own task, and
			// NO_HISTORY keeps it off the back stack.
			int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
			viewIntent.addFlags(intentFlags);
			viewIntent.setData(Uri.parse(url));
			FileLogger.logDebug(FileLogger.className, logMessage + url);
			context.startActivity(viewIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
