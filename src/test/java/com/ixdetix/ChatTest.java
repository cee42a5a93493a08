/*
 * Robolectric tests of the chat against a test ChatServer. Each test starts on the calendar with a
 * fresh server and Drive data, then signs in through the app's screens. ChatPeer clients act as
 * other users in the same channels. Results are read back from App's state, its local database,
 * the server's records, dialogs and notifications, always after waiting for the background work to
 * finish.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.chat.enums.ChatState;
import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.ChatFragment;
import com.ixdetix.view.fragment.ChatTalkFragment;
import com.kwazir.angel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servers.ChatServer;

/** The chat on its replacement server: the account, the session and the general channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Each test starts its own server on the port given here and stops it afterwards.
     */
    private ChatServer chat;
    private MenuActivity menu;

    @Before
    public void startOnTheCalendar() throws Exception {
        chat = new ChatServer(47810).begin();
        AppDriver driver = new AppDriver();
        // Does what AppDriver.startWith does, but through the driver whose Drive server was just
        // started.
        App.Preferences.addPreference(App.ADDICTION_TYPE, 1);
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days"));
        menu = AppDriver.start();
    }

    @After
    public void stop() throws Exception {
        // Stops the server with a timeout of 1000 passed to it, so the next test can start its
        // own.
        chat.stop(1000);
    }

    private void signIn(String name, boolean register) throws Exception {
        // Group 1 shows the sign-in screen with the name field and the buttons.
        menu.onGroupClick(null, null, 1, 1);
        AppDriver.settle(200);
        ((EditText) menu.findViewById(R.id.nameEditText)).setText(name);
        if (register) {
            menu.findViewById(R.id.signInButton).performClick();
            // Registering is given a second to be answered before logging in.
            AppDriver.settle(1000);
        }
        logIn();
    }

    private void logIn() throws Exception {
        menu.findViewById(R.id.continueRegisteredButton).performClick();
        // Returns after five seconds even without a chat user; the tests check the result
        // themselves.
        AppDriver.waitUntil(() -> App.getInstance().getChatUser() != null, 5000);
    }

    private int shownMessages() {
        // The number of messages in the chat list's adapter.
        return ((RecyclerView) menu.findViewById(R.id.chatTalkListView)).getAdapter().getItemCount();
    }

    @Test
    public void registeredUserTalksWithAnotherInTheGeneralChannel() throws Exception {
        signIn("alice", true);
        assertTrue(AppDriver.shown(menu) instanceof ChatFragment);
        assertEquals("alice", App.Preferences.getPreference("user_name"));

        menu.findViewById(R.id.baseChatButton).performClick();
        // Both the talk screen and the joined state are waited for, since a peer's messages are
        // expected only after the join.
        AppDriver.waitUntil(() -> AppDriver.shown(menu) instanceof ChatTalkFragment && App.getInstance().isChatJoined(), 5000);
        ChatPeer bob = new ChatPeer().signIn("bob", "pw");
        bob.command("join", "channel", "EN");
        // The peer takes the channel's id from its own join reply, because messages are sent by
        // channel id.
        String channelId = bob.await("join").getAsJsonObject("channel").get("id").getAsString();

        bob.command("message", "channel_id", channelId, "message", "hello :blush:");
        AppDriver.waitUntil(() -> shownMessages() == 1, 5000);
        ((EditText) menu.findViewById(R.id.editEmojicon)).setText("hi bob \uD83D\uDE0A");
        menu.findViewById(R.id.chatSubmitButton).performClick();
        AppDriver.waitUntil(() -> shownMessages() == 2, 5000);

        // The peer receives the emoji as the :blush: code.
        assertEquals("hi bob :blush:", bob.await("message").getAsJsonObject("message").get("content").getAsString());
        assertEquals(java.util.Arrays.asList("hello :blush:", "hi bob :blush:"), chat.messages("EN"));
        assertEquals(2, App.getInstance().getDbInstance().getMessagesByChannelName("EN").size());
        // The peer's :blush: is stored locally as the emoji.
        assertEquals("hello \uD83D\uDE0A", App.getInstance().getDbInstance().getMessagesByChannelName("EN").get(0).message.content);
    }

    @Test
    public void aTakenNameOrAWrongPasswordShowsTheServersMessage() throws Exception {
        // The peer registers the name first with another password, so for the app the name is
        // taken and the login is refused.
        new ChatPeer().signIn("bob", "other");
        menu.onGroupClick(null, null, 1, 1);
        AppDriver.settle(200);
        assertEquals(menu.getString(R.string.sign_in_register), ((Button) menu.findViewById(R.id.signInButton)).getText().toString());
        assertEquals(menu.getString(R.string.sign_in_log_in), ((Button) menu.findViewById(R.id.continueRegisteredButton)).getText().toString());
        // The plain continue button stays hidden.
        assertTrue(!menu.findViewById(R.id.continueButton).isShown());
        ((EditText) menu.findViewById(R.id.nameEditText)).setText("bob");
        menu.findViewById(R.id.signInButton).performClick();
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals(menu.getString(R.string.login_nickname_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        logIn();
        // With a wrong password, no chat user is ever set, so logIn waits its full five seconds.
        assertNull(App.getInstance().getChatUser());
        assertEquals(menu.getString(R.string.login_access_denied), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aMessageOutsideTheChatIsNotifiedAndTheConnectionComesBack() throws Exception {
        signIn("carol", true);
        menu.findViewById(R.id.baseChatButton).performClick();
        AppDriver.waitUntil(() -> App.getInstance().isChatJoined(), 5000);
        // Group 0 leaves the chat screen, and the suspended state is set directly. After that,
        // messages must come as notifications.
        menu.onGroupClick(null, null, 0, 0);
        AppDriver.settle(200);
        App.getInstance().setChatState(ChatState.SUSPENDED);

        ChatPeer dave = new ChatPeer().signIn("dave", "pw");
        dave.command("join", "channel", "EN");
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.waitUntil(() -> shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal()) != null, 5000);
        // The notice names the peer and the channel with the chat_joined_channel format.
        assertEquals(String.format(menu.getString(R.string.chat_joined_channel), "dave", "EN"),
                shadowOf(shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal())).getContentText().toString());
        // The notifications are cleared, so the next wait sees only the one for the message.
        notifications.cancelAll();
        dave.command("message", "channel_id", dave.await("join").getAsJsonObject("channel").get("id").getAsString(), "message", "anyone?");
        AppDriver.waitUntil(() -> shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal()) != null, 5000);
        assertNotNull(shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal()));

        for (org.java_websocket.WebSocket connection : chat.getConnections()) {
            // On the server, a connection's remote port is the client's local port, so every
            // connection is closed except the peer's.
            if (connection.getRemoteSocketAddress().getPort() != dave.getLocalSocketAddress().getPort()) {
                connection.close();
            }
        }
        AppDriver.waitUntil(() -> App.getInstance().getChatUser() == null, 5000);
        // Reconnecting is given up to 20 seconds; the server must then show the user signed in
        // again.
        AppDriver.waitUntil(() -> App.getInstance().getChatUser() != null, 20000);
        assertTrue(chat.isSignedIn("carol"));
    }

    private void join() throws Exception {
        menu.findViewById(R.id.baseChatButton).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(menu) instanceof ChatTalkFragment && App.getInstance().isChatJoined(), 5000);
    }

    /** Waits for the invitation to a private conversation to be asked. */
    private void awaitInvitation() throws InterruptedException {
        // The message is matched by its start, because the invitation text goes on with details.
        String invited = menu.getString(R.string.chat_invitation_to_private_talk);
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(invited), 5000);
    }

    private static void yes() throws InterruptedException {
        // Presses the positive button of the latest alert, then lets its work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(300);
    }

    private String talkingIn() {
        // The channel name shown at the top of the talk screen.
        return ((android.widget.TextView) menu.findViewById(R.id.talkChannelNameTextView)).getText().toString();
    }

    @Test
    public void membersAreListedAndAPrivateConversationOpensForBoth() throws Exception {
        signIn("erin", true);
        join();
        ChatPeer frank = new ChatPeer().signIn("frank", "pw");
        frank.command("join", "channel", "EN");
        // Two users are in the channel: the app's own user and the peer.
        AppDriver.waitUntil(() -> App.getInstance().getDbInstance().getUsersByChannelName("EN").size() == 2, 5000);

        menu.findViewById(R.id.showPeopleButton).performClick();
        AppDriver.settle(300);
        android.widget.ListView people = menu.findViewById(R.id.chatPeopleListView);
        assertEquals(2, people.getAdapter().getCount());
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if (((com.ixdetix.chat.chatresponse.User) people.getAdapter().getItem(i)).nickname.equals("frank")) {
                // Only the peer's row is clicked; a null view is enough for the list's click
                // listener.
                people.performItemClick(null, i, i);
            }
        }
        yes();
        // A private conversation's name starts with "priv_".
        AppDriver.waitUntil(() -> talkingIn().startsWith("priv_"), 5000);
        com.google.gson.JsonObject invitation = frank.await("create_priv");
        // The peer gets a create_priv reply with no status field.
        assertTrue(!invitation.has("status"));
        String priv = invitation.getAsJsonObject("channel").get("id").getAsString();
        frank.command("message", "channel_id", priv, "message", "just us");
        // The new conversation shows only the peer's single message.
        AppDriver.waitUntil(() -> shownMessages() == 1, 5000);
        assertEquals(1, shownMessages());
    }

    @Test
    public void anInvitationAcceptedOpensTheConversationAndLogoutLeavesNoChatData() throws Exception {
        signIn("gina", true);
        ChatPeer hank = new ChatPeer().signIn("hank", "pw");
        String ginaId = App.getInstance().getChatUser().id;
        // The peer invites the app's user by the id of its chat user.
        hank.command("create_priv", "invitee_id", ginaId);
        awaitInvitation();
        yes();
        AppDriver.waitUntil(() -> AppDriver.shown(menu) instanceof ChatTalkFragment, 5000);
        String priv = talkingIn();
        assertTrue(priv.startsWith("priv_"));

        menu.logoutFromChat();
        AppDriver.settle(500);
        assertNull(App.getInstance().getChatUser());
        // Logging out clears the conversation's users from the local database, the stored name and
        // password, and the server's session, and starts MainActivity.
        assertTrue(App.getInstance().getDbInstance().getUsersByChannelName(priv).isEmpty());
        assertTrue(!App.Preferences.isPreference("user_name") && !App.Preferences.isPreference("user_password"));
        AppDriver.waitUntil(() -> !chat.isSignedIn("gina"), 5000);
        assertTrue(!chat.isSignedIn("gina"));
        assertEquals(com.ixdetix.view.activity.MainActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitationsWhileTheAppIsAwayAreNotifiedEachWithItsOwnConversation() throws Exception {
        signIn("ruth", true);
        String ruthId = App.getInstance().getChatUser().id;
        // The menu is paused, so the invitations arrive while the app is away.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String peer : new String[]{"sam", "tom"}) {
            ChatPeer inviter = new ChatPeer().signIn(peer, "pw");
            inviter.command("create_priv", "invitee_id", ruthId);
            // The peer reads the name of the new channel from its own create_priv reply.
            String channel = inviter.await("create_priv").getAsJsonObject("channel").get("name").getAsString();
            AppDriver.waitUntil(() -> shadowOf(notifications).getNotification(AlarmType.INVITATION.ordinal()) != null, 5000);
            Intent opens = shadowOf(shadowOf(notifications).getNotification(AlarmType.INVITATION.ordinal()).contentIntent).getSavedIntent();
            // The notification's intent carries its own channel name, so each invitation opens its
            // own conversation.
            assertEquals(channel, opens.getStringExtra("priv_channel_name"));
            // in a channel of the app's, without which Android 8 and later show nothing
            String channelId = shadowOf(notifications).getNotification(AlarmType.INVITATION.ordinal()).getChannelId();
            // Fails when the channel id is null or no channel with that id is registered.
            assertNotNull(channelId == null ? null : notifications.getNotificationChannel(channelId));
            // Cleared so that the next peer's wait sees a new notification.
            notifications.cancelAll();
        }
    }

    @Test
    public void theLockButtonWorksOnSetupAfterBackFromAConversationOpenedOverIt() throws Exception {
        signIn("olga", true);
        // Group 12 shows the screen to which Back must return.
        menu.onGroupClick(null, null, 12, 12);
        AppDriver.settle(200);
        new ChatPeer().signIn("paul", "pw").command("create_priv", "invitee_id", App.getInstance().getChatUser().id);
        awaitInvitation();
        yes();
        AppDriver.waitUntil(() -> AppDriver.shown(menu) instanceof ChatTalkFragment, 5000);
        menu.onBackPressed();
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof com.ixdetix.view.fragment.SetupFragment);
        menu.findViewById(R.id.lock_app_image_button).performClick();
        // Without a lock password set, the lock button only shows this toast.
        assertEquals(menu.getString(R.string.app_blockade_password_missed), ShadowToast.getTextOfLatestToast());
    }

    private static android.location.Location fix(double lat, double lon) {
        // Only latitude and longitude are set on a fix from the GPS provider.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        return fix;
    }

    private int markers() {
        // Counts zero unless the map fragment is shown and its map view is a ViewGroup, so waiting
        // goes on instead of failing a cast.
        return AppDriver.shown(menu) instanceof com.ixdetix.view.fragment.MapFragment
                && menu.findViewById(R.id.map) instanceof android.view.ViewGroup
                ? ((android.view.ViewGroup) menu.findViewById(R.id.map)).getChildCount() : 0;
    }

    @Test
    public void peopleNearbyAreMarkedOnTheMapAndAMarkerInvites() throws Exception {
        signIn("ivy", true);
        // the peers send their positions as the app does: jack in Warsaw, kim in New York
        ChatPeer jack = new ChatPeer().signIn("jack", "pw");
        // Each peer's position reaches the server through its users_in_radius command, with the
        // radius given here.
        jack.command("users_in_radius", "radius", "1000000", "lat", "52.23", "lon", "21.01");
        ChatPeer kim = new ChatPeer().signIn("kim", "pw");
        kim.command("users_in_radius", "radius", "1000000", "lat", "40.71", "lon", "-74.0");
        // The replies are awaited, so both positions are on the server before the app asks.
        jack.await("users_in_radius");
        kim.await("users_in_radius");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Only GPS is enabled, so every fix must come from it.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).simulateLocation(fix(52.22, 21.0));
        // Group 15 opens the map, which asks for users around the simulated fix.
        menu.onGroupClick(null, null, 15, 15);
        AppDriver.waitUntil(() -> markers() >= 1, 5000);
        AppDriver.settle(300);
        android.view.ViewGroup map = menu.findViewById(R.id.map);
        // every marker is jack's, none is kim's
        assertTrue(map.getChildCount() >= 1);
        for (int i = 0; i < map.getChildCount(); i++) {
            assertEquals("jack", ((android.widget.TextView) map.getChildAt(i)).getText().toString());
        }
        // The position the app keeps is the simulated fix.
        assertEquals(52.22, App.getInstance().getMyLocation().latitude, 1e-6);

        // a move to Krakow with only GPS on: the new fix is taken, not the one kept
        shadowOf(locations).simulateLocation(fix(50.06, 19.94));
        // The button asks for the position again; the assertion that follows shows the new fix is
        // used.
        menu.findViewById(R.id.nearby_my_location_button).performClick();
        AppDriver.waitUntil(() -> App.getInstance().getMyLocation().latitude < 51 && markers() >= 1, 5000);
        assertEquals(50.06, App.getInstance().getMyLocation().latitude, 1e-6);

        // Clicking the first marker fills in the nearby user's details and shows the invite
        // button.
        map.getChildAt(0).performClick();
        assertEquals("jack", ((android.widget.TextView) menu.findViewById(R.id.nearby_user_name_textview)).getText().toString());
        menu.findViewById(R.id.nearby_priv_request_button).performClick();
        yes();
        // The invite reaches the peer as a create_priv without a status field.
        assertTrue(!jack.await("create_priv").has("status"));
    }

    @Test
    public void chatNotificationsSwitchedOffInSetupStayQuiet() throws Exception {
        signIn("kate", true);
        join();
        menu.onGroupClick(null, null, 12, 12);
        AppDriver.settle(200);
        ((android.widget.ToggleButton) menu.findViewById(R.id.chat_toggle_button)).setChecked(true);
        ((android.widget.ToggleButton) menu.findViewById(R.id.chat_toggle_button)).setChecked(false);
        assertTrue(!App.getInstance().isChatNotificationEnabled());
        App.getInstance().setChatState(ChatState.SUSPENDED);

        ChatPeer leo = new ChatPeer().signIn("leo", "pw");
        leo.command("join", "channel", "EN");
        leo.command("message", "channel_id", leo.await("join").getAsJsonObject("channel").get("id").getAsString(), "message", "hi");
        // The stored message shows that the app received it, so the missing notification was left
        // out on purpose.
        AppDriver.waitUntil(() -> App.getInstance().getDbInstance().getMessagesByChannelName("EN").size() == 1, 5000);
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal()));
    }
}
