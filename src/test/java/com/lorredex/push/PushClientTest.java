/*
 * Runs the app's push client end to end under Robolectric, against the PushHosts broker and push
 * server. It checks that messages published to the user's device topic reach the Sugar inbox, the
 * home badge, the message list and system notifications. It also checks that the message-setting
 * checkboxes, direct subscribe calls and deactivation change what the broker records for this
 * installation. Each test begins from startSignedIn() or from a HomeActivity that is not signed
 * in, publishes with PushRig.publish, and polls with waitFor. The hosts live for the whole class,
 * while PushRig.freshProcess() clears the client's statics so no connection or singleton carries
 * from one test to the next.
 */
package com.lorredex.push;

import static com.lorredex.push.PushRig.USER;
import static com.lorredex.push.PushRig.app;
import static com.lorredex.push.PushRig.awaitSignedIn;
import static com.lorredex.push.PushRig.publicTopic;
import static com.lorredex.push.PushRig.publish;
import static com.lorredex.push.PushRig.row;
import static com.lorredex.push.PushRig.signIn;
import static com.lorredex.push.PushRig.startSignedIn;
import static com.lorredex.push.PushRig.tapRow;
import static com.lorredex.push.PushRig.userTopic;
import static com.lorredex.push.PushRig.waitFor;
import static com.lorredex.push.PushRig.brokerSubscriptions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.RegisterActivity;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.lorredex.shahrbank.view.BadgeView;
import com.orm.SugarRecord;

import host.PushHosts;
import host.StandIn;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.bank.BankServer;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    /**
     * The statics are cleared before the hosts start, so no client left from an earlier class is
     * still connected when the broker comes up.
     */
    @BeforeClass
    public static void startHosts() throws Exception {
        PushRig.freshProcess();
        PushHosts.start();
    }

    @AfterClass
    public static void stopHosts() {
        PushHosts.stop();
    }

    /**
     * Only the client side is reset after each test; the broker and push server keep running until
     * stopHosts.
     */
    @After
    public void endProcess() throws Exception {
        PushRig.freshProcess();
    }

    /**
     * Collects the text of every stored PushMessageModel row in the order listAll returns them;
     * the duplicate test compares this list in that order.
     */
    private static List<String> inbox() {
        List<String> texts = new ArrayList<>();
        for (PushMessageModel message : SugarRecord.listAll(PushMessageModel.class)) texts.add(message.message);
        return texts;
    }

    /**
     * Home row 10 is tapped only when recyclerView_settings is not already on screen, so a repeat
     * call from the settings screen does not navigate away; settings row 2 then shows the message
     * checkboxes.
     */
    private static void openMessageSettings(HomeActivity home) {
        if (home.findViewById(R.id.recyclerView_settings) == null) tapRow(home.findViewById(R.id.homeList), 10);
        tapRow(home.findViewById(R.id.recyclerView_settings), 2);
    }

    @Test
    public void messageOnTheUsersChannelBecomesAnInboxMessageWithItsBadge() throws Exception {
        HomeActivity home = startSignedIn();
        // The device channel is the user topic named by the installation id, the same topic
        // awaitSignedIn waits for before returning.
        String channel = userTopic(AdpPushClient.get().getInstallationId());

        publish(channel, "{\"id\":\"m-1\",\"body\":\"Your card was charged\"}");
        // The badge is read only after the message is stored, and it counts one unread message on
        // home row 6.
        waitFor(() -> inbox().size() == 1);
        BadgeView badge = row(home.findViewById(R.id.homeList), 6).findViewById(R.id.badgeView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(1, badge.getBadgeNumber());

        // Row 6 opens the message list, and the second message arrives while it is open; the list
        // puts the newest first, so m-2 is at position 0 and m-1 at position 1.
        tapRow(home.findViewById(R.id.homeList), 6);
        publish(channel, "{\"id\":\"m-2\",\"body\":\"Your loan is due\"}");
        waitFor(() -> inbox().size() == 2);
        RecyclerView list = home.findViewById(R.id.rcv_message);
        assertEquals("Your loan is due", ((TextView) row(list, 0).findViewById(R.id.txtPushMessage)).getText().toString());
        assertEquals("Your card was charged", ((TextView) row(list, 1).findViewById(R.id.txtPushMessage)).getText().toString());
    }

    @Test
    public void aUserRegisteredInThisRunReceivesTheirMessages() throws Exception {
        // The bank server is needed only for the registration step and is stopped in finally, even
        // if registering throws.
        BankServer bank = StandIn.start();
        try {
            StandIn.registered(bank, "0" + USER, "0012345679");
        } finally {
            bank.stop();
        }
        // The push client's background work runs on its own threads again, as on a device.
        StandIn.settle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // There is no signIn() call here; registering is expected to have started the push client
        // with the stored number, so the test only waits for the connection and the device-channel
        // subscription.
        awaitSignedIn();
        publish(userTopic(AdpPushClient.get().getInstallationId()), "{\"id\":\"m-6\",\"body\":\"Welcome\"}");
        waitFor(() -> inbox().contains("Welcome"));
    }

    @Test
    public void tickingAMessageSettingSubscribesAndUntickingUnsubscribes() {
        HomeActivity home = startSignedIn();
        // The two checkboxes map to different broker topics: alert sits under the user's number
        // and panel under user/public.
        String alert = userTopic("alert");
        String panel = publicTopic("panel");

        openMessageSettings(home);
        CheckBox transfer = home.findViewById(R.id.get_transfer_message_checkbox);
        CheckBox publicMessages = home.findViewById(R.id.get_public_message_checkbox);
        // In a fresh process neither box starts ticked.
        assertFalse(transfer.isChecked() || publicMessages.isChecked());
        StandIn.click(transfer);
        StandIn.click(publicMessages);
        // Subscribing goes through the service asynchronously, so the test polls the broker's
        // record rather than trusting the checkbox.
        waitFor(() -> brokerSubscriptions().containsAll(Arrays.asList(alert, panel)));
        StandIn.click(transfer);
        waitFor(() -> !brokerSubscriptions().contains(alert));

        // Leaving and reopening the settings screen shows the ticks are restored from stored
        // state: transfer is off after the untick, public is on, and other was never touched.
        home.onBackPressed();
        openMessageSettings(home);
        assertFalse(((CheckBox) home.findViewById(R.id.get_transfer_message_checkbox)).isChecked());
        assertTrue(((CheckBox) home.findViewById(R.id.get_public_message_checkbox)).isChecked());
        assertFalse(((CheckBox) home.findViewById(R.id.get_other_message_checkbox)).isChecked());
    }

    @Test
    public void deactivatingForgetsTheUserAndItsPrivateChannels() {
        HomeActivity home = startSignedIn();
        AdpPushClient client = AdpPushClient.get();
        // These calls bypass the UI; "private/alert" becomes the user's alert topic and "panel"
        // the public topic, as the wait below shows.
        client.subscribe("private/alert", new NoOpCallback2(client));
        client.subscribe("panel", new NoOpCallback2(client));
        waitFor(() -> brokerSubscriptions().containsAll(Arrays.asList(userTopic("alert"), publicTopic("panel"))));

        // Drawer row 2 followed by the dialog's confirm deactivates; the checks wait until the
        // service reports DISCONNECTED.
        StandIn.openMenu(home);
        StandIn.tapRow(home.findViewById(R.id.listView_NavigationDrawer), 2);
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        waitFor(() -> PushServiceManager.getConnectionStatus() == ConnectionStatus.DISCONNECTED);

        // After deactivation the user id is null and the client keeps only the public channel in
        // its own list, then RegisterActivity is started.
        assertNull(client.getUserId());
        assertEquals(Arrays.asList("panel"), Arrays.asList(client.getSubscriptions()));
        assertEquals(RegisterActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingANotificationOpensTheLinkTheMessageNames() throws Exception {
        startSignedIn();

        // The clickUrl inside the notification object is the link the notification's content
        // intent is expected to open as ACTION_VIEW.
        publish(userTopic(AdpPushClient.get().getInstallationId()),
                "{\"id\":\"m-2\",\"body\":\"New loan offer\",\"notification\":{\"clickUrl\":\"https://bank.example/loans\"}}");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        // Sending the content intent plays the user's tap; waitFor then idles until an activity
        // start is recorded.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://bank.example/loans", opened.getDataString());
    }

    @Test
    public void duplicateAndExpiredMessagesAreDropped() throws Exception {
        startSignedIn();
        String channel = userTopic(AdpPushClient.get().getInstallationId());

        // m-3 is sent twice with the same id, and m-4 has an expireAt one second in the past. Once
        // "last" is stored, the inbox should hold only "first" and "last", in that order.
        publish(channel, "{\"id\":\"m-3\",\"body\":\"first\"}");
        publish(channel, "{\"id\":\"m-3\",\"body\":\"first\"}");
        publish(channel, "{\"id\":\"m-4\",\"body\":\"expired\",\"expireAt\":" + (System.currentTimeMillis() - 1000) + "}");
        publish(channel, "{\"id\":\"m-5\",\"body\":\"last\"}");
        waitFor(() -> inbox().contains("last"));

        assertEquals(Arrays.asList("first", "last"), inbox());
    }

    @Test
    public void aSubscriptionMadeWhileOfflineIsSentOnceConnected() {
        // No signIn yet, so the client is offline when the other-messages box is ticked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openMessageSettings(home);
        StandIn.click(home.findViewById(R.id.get_other_message_checkbox));
        // The tick made offline must not raise a toast, which is checked once the main looper has
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // After sign-in, the subscription held while offline reaches the broker as the user's info
        // topic.
        signIn();
        waitFor(() -> brokerSubscriptions().contains(userTopic("info")));
    }

    @Test
    public void startingTheClientRegistersTheInstallation() throws Exception {
        startSignedIn();

        // The push server keeps the installation under its id, with USER (no leading 0) as userId,
        // the client's appId, and "android" as the device type.
        JSONObject installation = PushHosts.server.installation(AdpPushClient.get().getInstallationId());
        assertEquals(USER, installation.getString("userId"));
        assertEquals(AdpPushClient.get().getAppId(), installation.getString("appId"));
        assertEquals("android", installation.getString("deviceType"));
    }
}
