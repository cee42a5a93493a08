package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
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
import org.robolectric.shadows.ShadowAlertDialog;

import servers.ChatServer;

/** The chat on its replacement server: the account, the session and the general channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ChatServer chat;
    private MenuActivity menu;

    @Before
    public void startOnTheCalendar() throws Exception {
        chat = new ChatServer(47810).begin();
        AppDriver driver = new AppDriver();
        App.Preferences.addPreference(App.ADDICTION_TYPE, 1);
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days"));
        menu = AppDriver.start();
    }

    @After
    public void stop() throws Exception {
        chat.stop(1000);
    }

    private void signIn(String name, boolean register) throws Exception {
        menu.onGroupClick(null, null, 1, 1);
        AppDriver.settle(200);
        ((EditText) menu.findViewById(R.id.nameEditText)).setText(name);
        if (register) {
            menu.findViewById(R.id.signInButton).performClick();
            AppDriver.settle(1000);
        }
        logIn();
    }

    private void logIn() throws Exception {
        menu.findViewById(R.id.continueRegisteredButton).performClick();
        AppDriver.waitUntil(() -> App.getInstance().getChatUser() != null, 5000);
    }

    private int shownMessages() {
        return ((RecyclerView) menu.findViewById(R.id.chatTalkListView)).getAdapter().getItemCount();
    }

    @Test
    public void registeredUserTalksWithAnotherInTheGeneralChannel() throws Exception {
        signIn("alice", true);
        assertTrue(AppDriver.shown(menu) instanceof ChatFragment);
        assertEquals("alice", App.Preferences.getPreference("user_name"));

        menu.findViewById(R.id.baseChatButton).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(menu) instanceof ChatTalkFragment && App.getInstance().isChatJoined(), 5000);
        ChatPeer bob = new ChatPeer().signIn("bob", "pw");
        bob.command("join", "channel", "EN");
        String channelId = bob.await("join").getAsJsonObject("channel").get("id").getAsString();

        bob.command("message", "channel_id", channelId, "message", "hello :blush:");
        AppDriver.waitUntil(() -> shownMessages() == 1, 5000);
        ((EditText) menu.findViewById(R.id.editEmojicon)).setText("hi bob \uD83D\uDE0A");
        menu.findViewById(R.id.chatSubmitButton).performClick();
        AppDriver.waitUntil(() -> shownMessages() == 2, 5000);

        assertEquals("hi bob :blush:", bob.await("message").getAsJsonObject("message").get("content").getAsString());
        assertEquals(java.util.Arrays.asList("hello :blush:", "hi bob :blush:"), chat.messages("EN"));
        assertEquals(2, App.getInstance().getDbInstance().getMessagesByChannelName("EN").size());
        assertEquals("hello \uD83D\uDE0A", App.getInstance().getDbInstance().getMessagesByChannelName("EN").get(0).message.content);
    }

    @Test
    public void aTakenNameOrAWrongPasswordShowsTheServersMessage() throws Exception {
        new ChatPeer().signIn("bob", "other");
        menu.onGroupClick(null, null, 1, 1);
        AppDriver.settle(200);
        ((EditText) menu.findViewById(R.id.nameEditText)).setText("bob");
        menu.findViewById(R.id.signInButton).performClick();
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals(menu.getString(R.string.login_nickname_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        logIn();
        assertNull(App.getInstance().getChatUser());
        assertEquals(menu.getString(R.string.login_access_denied), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aMessageOutsideTheChatIsNotifiedAndTheConnectionComesBack() throws Exception {
        signIn("carol", true);
        menu.findViewById(R.id.baseChatButton).performClick();
        AppDriver.waitUntil(() -> App.getInstance().isChatJoined(), 5000);
        menu.onGroupClick(null, null, 0, 0);
        AppDriver.settle(200);
        App.getInstance().setChatState(ChatState.SUSPENDED);

        ChatPeer dave = new ChatPeer().signIn("dave", "pw");
        dave.command("join", "channel", "EN");
        dave.command("message", "channel_id", dave.await("join").getAsJsonObject("channel").get("id").getAsString(), "message", "anyone?");
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.waitUntil(() -> shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal()) != null, 5000);
        assertNotNull(shadowOf(notifications).getNotification(AlarmType.MESSAGE.ordinal()));

        for (org.java_websocket.WebSocket connection : chat.getConnections()) {
            if (connection.getRemoteSocketAddress().getPort() != dave.getLocalSocketAddress().getPort()) {
                connection.close();
            }
        }
        AppDriver.waitUntil(() -> App.getInstance().getChatUser() == null, 5000);
        AppDriver.waitUntil(() -> App.getInstance().getChatUser() != null, 20000);
        assertTrue(chat.isSignedIn("carol"));
    }
}
