/*
 * Keeps one static WebSocket chat connection for the whole app and routes each incoming JSON text
 * frame to a handler chosen by the frame's command field. Each handler parses the frame with the
 * app's Gson instance, updates the database and App state, and informs the UI through the static
 * listeners, EventBus posts, toasts, snackbars or system notifications. All fields are static, so
 * the socket, listeners, snackbar and heartbeat worker are shared by every caller. A successful
 * login starts a periodic heartbeat and rejoins the general channel if the chat had been joined
 * before. When the socket closes, the UI is reset and the session state is cleared, and send()
 * reconnects on demand, replaying the pending command once the socket opens.
 */
package com.ixdetix.chat.client;

import androidx.core.app.JobIntentService;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.Channel;
import com.ixdetix.chat.chatresponse.CommandResponse;
import com.ixdetix.chat.chatresponse.CreateChannelResponse;
import com.ixdetix.chat.chatresponse.ErrorResponse;
import com.ixdetix.chat.chatresponse.HeartbeatRequest;
import com.ixdetix.chat.chatresponse.JoinRequest;
import com.ixdetix.chat.chatresponse.JoinResponse;
import com.ixdetix.chat.chatresponse.LoginResponse;
import com.ixdetix.chat.chatresponse.MessageResponse;
import com.ixdetix.chat.chatresponse.NearbyUsersResponse;
import com.ixdetix.chat.chatresponse.PrivChannelsResponse;
import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.chatresponse.UserAddedResponse;
import com.ixdetix.chat.chatresponse.UserResponse;
import com.ixdetix.chat.enums.ChannelTypes;
import com.ixdetix.chat.enums.ChatState;
import com.ixdetix.chat.events.OnNearbyUsersLoaded;
import com.ixdetix.chat.events.OnPrivChannelsLoaded;
import com.ixdetix.chat.interfaces.OnCreateChannelListener;
import com.ixdetix.chat.interfaces.OnJoinedChannel;
import com.ixdetix.chat.interfaces.OnLoginListener;
import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.view.activity.BaseActivity;
import com.ixdetix.view.activity.MainActivity;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.BaseFragment;
import com.ixdetix.view.fragment.ChatFragment;
import com.ixdetix.view.fragment.ChatTalkFragment;
import com.ixdetix.view.fragment.MapFragment;
import com.ixdetix.view.fragment.SignInFragment;
import com.ixdetix.view.interfaces.OnSignUpListener;
import com.google.android.material.snackbar.Snackbar;
import com.kwazir.angel.R;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Hilt entry point for a JobIntentService, with the generated Hilt_Client as the actual
 * superclass; work is enqueued under JOB_ID, and each handled intent builds a fresh connection.
 */
@AndroidEntryPoint(JobIntentService.class)
public class Client extends Hilt_Client {

    /**
     * Set to true only by close(), just before an app-initiated close, so that hideUneededUI skips
     * its "unable to connect" feedback; clear() resets it to false after every close.
     */
    private static boolean isAppOperation = false;
    /**
     * Job id passed to JobIntentService.enqueueWork; every enqueue for this class must reuse the
     * same id.
     */
    public final static int JOB_ID=2;
    /**
     * The single shared socket; startClientService replaces it on every connect, so no earlier
     * instance stays referenced here.
     */
    private static WebSocketClient mWebSocketClient;
    /**
     * Set only in onHandleWork; the error handlers and notification builders read strings through
     * it, so they depend on a job having run first.
     */
    private static Context context;


    /**
     * Each listener is held by one static reference: a later setter replaces the earlier listener,
     * and a null listener turns the callback off, because every use checks for null.
     */
    private static OnLoginListener mLoginListener;
    private static OnLoginListener mLoginAppListener;
    private static OnSignUpListener mSignUpListener;
    private static OnJoinedChannel mJoinChannel;
    private static OnCreateChannelListener mCreatePrivateChannelListener;

    /**
     * The snackbar shown most recently, either lost-connection or restored;
     * hideSnackbarLostConnection and the hide action dismiss whichever one is current.
     */
    private static Snackbar snackbar;
    /**
     * Set by send() when the socket is not open; onOpen replays commnadToSend once and resets
     * isReconnection, while commnadToSend itself keeps the last pending text.
     */
    protected static boolean isReconnection=false;
    protected static String commnadToSend=null;

    /**
     * Schedules this class's work under the fixed JOB_ID; onHandleWork never reads the intent's
     * contents.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, Client.class, JOB_ID, intent);
    }

    /**
     * Runs on the JobIntentService background thread; the context must be stored before
     * connecting, because message handlers resolve strings through it.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        context=App.getInstance();
        startClientService();

    }



    /**
     * Indefinite red snackbar on the current activity's content view, which stays until its hide
     * action or hideSnackbarLostConnection dismisses it; it touches views, so callers post it to
     * the UI thread, as checkWebSocketConnection does.
     */
    public static void showInternetLostConnectionSnackbar() {
        View parentLayout = App.getInstance().getActivity().findViewById(android.R.id.content);
        snackbar = Snackbar
                .make(parentLayout, App.getInstance().getActivity().getString(R.string.chat_nointernet), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.WHITE)
                .setAction(R.string.chat_hide, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses through the static field, which by this time may hold a newer
                        // snackbar than the one clicked.
                        snackbar.dismiss();
                    }
                });

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.RED);
        snackbar.show();
    }


    /**
     * Short green snackbar that replaces the static reference; when there is no current activity
     * it does nothing, so no snackbar is shown.
     */
    private static void showInternetConnectionRestoredSnackbar() {
    if(App.getInstance()!=null && App.getInstance().getActivity()!=null) {
        View parentLayout = App.getInstance().getActivity().findViewById(android.R.id.content);
        snackbar = Snackbar
                .make(parentLayout, App.getInstance().getActivity().getString(R.string.chat_connetion_restored), Snackbar.LENGTH_SHORT)
                .setActionTextColor(Color.WHITE);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.rgb(0, 100, 0));
        snackbar.show();
    }

    }

    /**
     * Dismisses whatever snackbar is current, whether lost-connection or restored; called first on
     * every successful login.
     */
    public static void hideSnackbarLostConnection() {
        if (snackbar != null)
            snackbar.dismiss();
    }


    /**
     * Listener for LOGIN replies: on success it is called only under the screen conditions checked
     * in login(), and on failure it is always called.
     */
    public static void setOnLoginListener(OnLoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Listener for LOGIN_APP replies, called from loginApp for both OK and error statuses.
     */
    public static void setOnSignInAppListener(OnLoginListener listener) {
        mLoginAppListener = listener;
    }

    /**
     * onJoin is called for both successful and failed JOIN replies, so the listener must check App
     * state to know which happened.
     */
    public static void setOnJoinChannelListener(OnJoinedChannel listener) {
        mJoinChannel = listener;
    }

    /**
     * OnSignUp receives the parsed response plus either the OK status or the server's error
     * message.
     */
    public static void setOnSignUpListener(OnSignUpListener listener) {
        mSignUpListener = listener;
    }

    /**
     * Called only from addPrivateChannel, that is, when a CREATEPRIV reply has the OK status.
     */
    public static void setOnCreatePrivateChannelListener(OnCreateChannelListener listener) {
        mCreatePrivateChannelListener = listener;
    }


    /**
     * Builds a new WebSocketClient for the chat.server system property, or for the built-in
     * default, and connects asynchronously. Callbacks arrive on the library's own thread, which is
     * why UI work below is posted with runOnUiThread. A malformed URI only logs and returns,
     * leaving the previous socket in place.
     */
    private static void startClientService() {

        URI uri;

        try {
            // The system property, when set, overrides the default endpoint; a malformed value
            // ends this attempt in the catch below.
            uri = new URI(System.getProperty("chat.server", "ws://messaging.example:80"));

        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Anonymous subclass binding the four socket callbacks to this class's static handlers and
        // state.
        mWebSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
DG.d("Websocket","Opened");
                // Resend the command that triggered the reconnection
                if(isReconnection && commnadToSend!=null)
                    send(commnadToSend);
                // Reset even when nothing was pending, so that a later ordinary open does not
                // replay an old commnadToSend.
                isReconnection=false;
            }

            @Override
            public void onMessage(String s) {

                // Parsed once only to read the command; each handler re-parses the full text into
                // its own response type, and commands not listed fall through the switch
                // unhandled.
                CommandResponse cmd  = App.getInstance().getGsonInstance()
                        .fromJson(s, CommandResponse.class);
                switch (cmd.command) {
                    case Common.LOGIN:
                        login(s);
                        break;
                    case Common.LOGIN_APP:
                        loginApp(s);
                        break;
                    case Common.JOIN:
                        join(s);
                        break;
                    case Common.HEARTBEAT:
                        heartbeat(s);
                        break;
                    case Common.MESSAGE:
                        message(s);
                        break;
                    case Common.REGISTER:
                        signUp(s);
                        break;
                    case Common.USERS:
                        users(s);
                        break;
                    case Common.CREATEPRIV:
                        createPrivateChannel(s);
                        break;
                    case Common.USER_ADDED:
                        userAddedNotification(s);
                        break;
                    case Common.PRIV_CHANNELS:
                        privChannels(s);
                        break;
                    case Common.NEARBY_USERS:
                        nearbyUsers(s);
                        break;

                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {

                // Order matters: hideUneededUI reads isAppOperation and checkWebSocketConnection
                // reads the chat user, and clear() resets both, so clear must stay last.
                hideUneededUI();

                checkWebSocketConnection();

                clear();
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged here; UI and state cleanup happens in onClose.
                DG.d("Websocket","Error "+e.getMessage());
                e.printStackTrace();
            }
        };
        try {
            // connect() returns at once; the handshake runs on the library thread and reports back
            // through onOpen, or through onError and onClose.
            mWebSocketClient.connect();
        } catch (Exception | AssertionError e) {
            e.printStackTrace();
        }
    }

    /**
     * If the chat had been joined earlier, sends a JOIN for the general channel matching the
     * language flag, using the token from the login reply just stored; clear() never resets
     * isChatJoined, which is what makes this rejoin possible.
     */
    private static void restoreAfterReconnection() {
        if(App.getInstance().isChatJoined()) {
            String mToJoin = App.getInstance().isPolishVersion() ? Common.CHANNEL_GENERAL_PL : Common.CHANNEL_GENERAL_EN;
            JoinRequest req = new JoinRequest(Common.JOIN, App.getInstance().getChatUser().token, mToJoin);

            String s = App.getInstance().getGsonInstance()
                    .toJson(req, JoinRequest.class);

            // Goes through send(), so the socket that just delivered the login reply carries it.
            send(s);

        }
    }

    /**
     * Dismisses the lost-connection snackbar, and for a logged-in user shows the restored snackbar
     * only if the chat had been joined, then re-enables the current fragment's actions on the UI
     * thread. login() calls it after setLogged(true), so the isLogged check passes there.
     */
    private static void connectionRestoredActions() {
        hideSnackbarLostConnection();
        if (App.getInstance().isLogged()) {
            if (App.getInstance().isChatJoined())
                showInternetConnectionRestoredSnackbar();

            try {

                // Assumes the current activity is a BaseActivity holding a BaseFragment; a failed
                // cast is caught and logged by the catch below.
                if(App.getInstance()!=null&& App.getInstance().getActivity()!=null && (((BaseActivity) App.getInstance().getActivity())).getFragment()!=null) {
                        App.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ((BaseFragment) ((BaseActivity) App.getInstance().getActivity()).getFragment()).enableActions();
                            }
                        });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the heartbeat and drops the chat user and the "now joined" flag, but keeps
     * isChatJoined, so the next successful login rejoins the general channel.
     */
    private static void clear() {


        unsubscribe();
        App.getInstance().setChatUser(null);
        App.getInstance().setChatNowJoinded(false);

        isAppOperation = false;
    }

    /**
     * A non-null chat user means a login succeeded on this connection, since clear() has not run
     * yet; only then, and while logged in, the UI shows the lost-connection snackbar, hides the
     * progress dialog and disables the fragment's actions.
     */
    private static void checkWebSocketConnection() {
        if (App.getInstance().getChatUser() != null) {   // If user were logged
            if (App.getInstance().isLogged())
                    if(App.getInstance()!=null&&App.getInstance().getActivity()!=null) {
                        App.getInstance().getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                        Client.showInternetLostConnectionSnackbar();
                                        ((BaseFragment) ((BaseActivity) App.getInstance().getActivity()).getFragment()).hideProgressDialog();
                                        ((BaseFragment) ((BaseActivity) App.getInstance().getActivity()).getFragment()).disableActions();
                                } catch (ClassCastException e) {
                                    // Only cast failures are caught; a null fragment or activity
                                    // would still throw on the UI thread.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

        }
    }

    /**
     * For closes not started by close(), ends a pending wait. If the sign-in screen is on top and
     * its progress bar is showing, the bar is hidden and a toast is shown; if the chat talk screen
     * is on top with a progress dialog, the dialog is hidden and the same toast is shown. Any
     * other screen is left as it is.
     */
    private static void hideUneededUI() {
        if (!isAppOperation) {
            if (App.getInstance() != null && App.getInstance().getActivity() != null && (((BaseActivity) App.getInstance().getActivity())).getFragment() != null) {
                if ((((BaseActivity) App.getInstance().getActivity()).isFragmentOnStacksTop(SignInFragment.class.getName()))) {
                    if (((BaseFragment) ((BaseActivity) App.getInstance().getActivity()).getFragment()).isProgressBar())
                            App.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseFragment) ((BaseActivity) App.getInstance().getActivity()).getFragment()).hideProgressBar();
                                    Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.chat_unable_to_connect), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else if ((((BaseActivity) App.getInstance().getActivity()).isFragmentOnStacksTop(ChatTalkFragment.class.getName()))) {
                    if (((BaseActivity) App.getInstance().getActivity()).isProgressDialog())
                            App.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseActivity) App.getInstance().getActivity()).hideProgressDialog();
                                    Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.chat_unable_to_connect), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

        }
    }


    /**
     * Returns false when no socket exists yet or it has no connection object; otherwise it reports
     * the connection's own open state.
     */
    public static boolean isOpen() {
        if (mWebSocketClient != null && mWebSocketClient.getConnection() != null) {
            return mWebSocketClient.getConnection().isOpen();
        }
        return false;
    }


    /**
     * Only closes an open socket, marking the close as app-initiated first; onClose still runs and
     * calls clear().
     */
    public static void close() {
        if (mWebSocketClient != null)
            if (isOpen()) {
                isAppOperation = true;
                mWebSocketClient.close();
            }
    }

    /**
     * Sends right away when the socket is open. Otherwise it stores the text and builds a new
     * client, and onOpen sends the text once connected. Only one text is kept, so a second send
     * before the socket opens replaces the first and starts another client.
     */
    public static void send(String message) {
        try {


            if (mWebSocketClient != null && mWebSocketClient.getConnection() != null && mWebSocketClient.getConnection().isOpen()) {
                mWebSocketClient.send(message);
            } else {
                isReconnection=true;
                commnadToSend=message;
                startClientService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * RxJava worker that runs the heartbeat; initHeartbeat replaces it on every successful login.
     */
    private static Scheduler.Worker worker;
    /**
     * In milliseconds: the first heartbeat goes out 10 s after login and then one every 10 s.
     */
    private static final int CHAT_INTERVAL_HEARTBEAT = 10000;

    /**
     * Stops the periodic heartbeat; does nothing before the first successful login, when worker is
     * still null.
     */
    public static void unsubscribe() {
        if (worker != null)
            worker.unsubscribe();
    }


    /**
     * A heartbeat reply matters only when it carries the error status; the socket is then closed
     * as an app operation, so onClose skips the "unable to connect" toast but still clears the
     * session.
     */
    private static void heartbeat(String s) {

        ErrorResponse rsp = App.getInstance().getGsonInstance()
                .fromJson(s, ErrorResponse.class);
        if (rsp.status.equals(Common.STATUS_ERR)) {
            Log.w("SERWER", s);
            close();
        }
    }


    /**
     * On OK the listener gets the status; otherwise the same text is re-parsed as ErrorResponse
     * and the listener gets the server message, with the unsuccessful LoginResponse in both cases.
     */
    private static void signUp(String text) {
        LoginResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, LoginResponse.class);

        if (msgRsp.status.equals(Common.STATUS_OK)) {
            if (mSignUpListener != null) {
                mSignUpListener.OnSignUp(msgRsp, msgRsp.status);
            }
        } else {
            ErrorResponse errorRsp = App.getInstance().getGsonInstance()
                    .fromJson(text, ErrorResponse.class);
            Log.w("SERWER", text);

            if (mSignUpListener != null) {
                mSignUpListener.OnSignUp(msgRsp, errorRsp.msg);
            }
        }
    }

    private static void login(String text) {

        LoginResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, LoginResponse.class);

        // onMessage only dispatches LOGIN frames here, so this check always holds for calls from
        // there.
        if (msgRsp.command.equals(Common.LOGIN)) {
            if (msgRsp.status.equals(Common.STATUS_OK)) {
                // The order matters: logged is set before connectionRestoredActions checks it, the
                // chat user is set before initHeartbeat so ticks have a token, and
                // restoreAfterReconnection runs last with that fresh token.
                App.getInstance().setLogged(true);
                connectionRestoredActions();
                App.getInstance().setChatUser(msgRsp.user);
                initHeartbeat();

                // The listener is told only when MenuActivity shows the chat talk, chat or map
                // fragment on top; the status is passed as both arguments.
                if (mLoginListener != null
                        && (App.getInstance() != null & App.getInstance().getActivity() != null)
                        && App.getInstance().getActivity() instanceof MenuActivity
                        && (((BaseActivity) App.getInstance().getActivity()).isFragmentOnStacksTop(ChatTalkFragment.class.getName())
                        || ((BaseActivity) App.getInstance().getActivity()).isFragmentOnStacksTop(ChatFragment.class.getName())
                        || ((BaseActivity) App.getInstance().getActivity()).isFragmentOnStacksTop(MapFragment.class.getName())))
                        mLoginListener.onLogin(msgRsp.status, msgRsp.status);


                restoreAfterReconnection();

            } else {
                // On failure the server message is treated as a string resource name in this
                // package, and the matching text is toasted only while MenuActivity.IsPaused is
                // false.
                ErrorResponse errorRsp = App.getInstance().getGsonInstance()
                        .fromJson(text, ErrorResponse.class);
                App.getInstance().setLogged(false);
                Log.w("SERWER", text);
                if (mLoginListener != null) {
                    mLoginListener.onLogin(msgRsp.status, errorRsp.msg);

                    int idx = context.getResources().getIdentifier(errorRsp.msg, "string", context.getPackageName());

                    if (!MenuActivity.IsPaused)
                        showErrorMessage(App.getInstance().getString(idx));
                }
            }

            // Any LOGIN reply, whether OK or error, clears both the message and invitation
            // notifications.
            cancelNotification();
        }
    }


    /**
     * Like signUp, but the error branch passes the ErrorResponse's own status and message, and no
     * App state changes here.
     */
    private static void loginApp(String text) {


        LoginResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, LoginResponse.class);

        if (msgRsp.status.equals(Common.STATUS_OK)) {
            if (mLoginAppListener != null) {
                mLoginAppListener.onLogin(msgRsp.status, msgRsp.status);
            }
        } else {
            ErrorResponse errorRsp = App.getInstance().getGsonInstance()
                    .fromJson(text, ErrorResponse.class);
            Log.w("SERWER", text);
            if (mLoginAppListener != null) {
                mLoginAppListener.onLogin(errorRsp.status, errorRsp.msg);
            }
        }
    }

    /**
     * On OK both joined flags are set, and the channel's stored users and messages are deleted
     * before the reply's lists are added, so the reply becomes the full stored set. The listener
     * runs after the database writes. On failure the listener still runs first and then the server
     * message is toasted as a string resource.
     */
    private static void join(String text) {
        JoinResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, JoinResponse.class);

        if (msgRsp.status.equals(Common.STATUS_OK)) {
            App.getInstance().setChatJoined(true);
            App.getInstance().setChatNowJoinded(true);
            App.getInstance().getDbInstance().deleteUsersInChannel(msgRsp.channel.name);
            App.getInstance().getDbInstance().addUsers(msgRsp.users, msgRsp.channel.name);
            App.getInstance().getDbInstance().addChannel(msgRsp.channel);
            App.getInstance().getDbInstance().deleteMessagesInChannel(msgRsp.channel.name);
            App.getInstance().getDbInstance().addMessages(msgRsp.messages, msgRsp.channel.name);

            if (mJoinChannel != null) {
                mJoinChannel.onJoin();
            }

        } else {
            if (mJoinChannel != null) {
                mJoinChannel.onJoin();
            }
            ErrorResponse errorRsp = App.getInstance().getGsonInstance()
                    .fromJson(text, ErrorResponse.class);
            Log.w("SERWER", text);
            int idx = context.getResources().getIdentifier(errorRsp.msg, "string", context.getPackageName());
            showErrorMessage(context.getString(idx));
        }
    }

    private static void message(String text) {


            MessageResponse msgRsp = App.getInstance().getGsonInstance()
                    .fromJson(text, MessageResponse.class);


        // A missing status counts as OK, so pushed messages that carry no status are stored just
        // as acknowledged ones are.
        if (msgRsp.status == null || msgRsp.status.equals(Common.STATUS_OK)) {
            // The channel must already be known by id; its stored name replaces the reply's name,
            // and the sender is added as a user of that channel before the message is saved with
            // emoji codes converted.
            if (msgRsp.channel != null && msgRsp.message != null && App.getInstance().getDbInstance().getChannelByID(msgRsp.channel.id) != null && App.getInstance().getDbInstance().getChannelByID(msgRsp.channel.id).name != null) {
                msgRsp.channel.name = App.getInstance().getDbInstance().getChannelByID(msgRsp.channel.id).name;
                App.getInstance().getDbInstance().addUser(msgRsp.message.user, msgRsp.channel.name);
                msgRsp.message.content = Emojicon.parseStringToEmoticon(msgRsp.message.content);

                App.getInstance().getDbInstance().addMessage(msgRsp);


                // Notifies only when the chat user and chat state exist, the sender is not the own
                // nickname, and the chat is not ACTIVE; sendMessageNotification then narrows this
                // further to the general channel.
                if(msgRsp.channel.id!=null  && App.getInstance().getChatUser()!=null && App.getInstance()!=null && App.getInstance().getChatState()!=null && !App.getInstance().getChatUser().nickname.equals(msgRsp.sender) && !App.getInstance().getChatState().equals(ChatState.ACTIVE))
                    sendMessageNotification(msgRsp.message.content, msgRsp.channel.name);
            }
        } else {
            ErrorResponse errorRsp = App.getInstance().getGsonInstance()
                    .fromJson(text, ErrorResponse.class);
            Log.w("SERWER", text);
            int idx = context.getResources().getIdentifier(errorRsp.msg, "string", context.getPackageName());
            showErrorMessage(context.getString(idx));
        }
    }


    /**
     * A full user list for one channel; it is ignored when the channel id is not in the database,
     * otherwise stale users are deleted before the list is inserted or updated.
     */
    private static void users(String text) {


        UserResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, UserResponse.class);
        Channel ch = App.getInstance().getDbInstance().getChannelByID(msgRsp.channel.id);
        if (ch != null && ch.name != null) {
            msgRsp.channel.name = ch.name;
            tryRemoveUsers(msgRsp);
            App.getInstance().getDbInstance().addUsersOrUpdate(msgRsp.users, msgRsp.channel.name);
        }
    }


    /**
     * Posts the list on the default EventBus whenever it is present, even when empty; subscribers
     * receive it on the thread mode they declare.
     */
    private static void privChannels(String text) {


        PrivChannelsResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, PrivChannelsResponse.class);
        if (msgRsp != null && msgRsp.channels != null)
            EventBus.getDefault().post(new OnPrivChannelsLoaded(true, msgRsp.channels));
    }


    /**
     * Unlike privChannels, an empty list is not posted, so subscribers only ever see non-empty
     * user lists.
     */
    private static void nearbyUsers(String text) {


        NearbyUsersResponse msgRsp = App.getInstance().getGsonInstance()
                .fromJson(text, NearbyUsersResponse.class);

                if (msgRsp != null && msgRsp.users != null && !msgRsp.users.isEmpty())
            EventBus.getDefault().post(new OnNearbyUsersLoaded(true, msgRsp.users));
    }

    /**
     * Deletes users stored for the channel whose nickname is missing from the reply. For example,
     * with stored [a, b, c] and reply [b, d], the candidate names start as [a, b, c] and b is
     * removed, so a and c are deleted; d is added afterwards by addUsersOrUpdate.
     */
    private static void tryRemoveUsers(UserResponse msgRsp) {
        List<User> usersInDB = App.getInstance().getDbInstance().getUsersByChannelName(msgRsp.channel.name);

        List<String> usersToRemoveInDB = new ArrayList<>();

        for (User user:  usersInDB) {
            usersToRemoveInDB.add(user.nickname);
        }

        for (User userInDB :  msgRsp.users) {
            for (User userToRemove :  usersInDB) {
                if(userInDB.nickname.equals(userToRemove.nickname)) {
                    usersToRemoveInDB.remove(userToRemove.nickname);
                }
            }
        }

        for (String usersToRemove : usersToRemoveInDB) {
            App.getInstance().getDbInstance().deleteUserInChannel(msgRsp.channel.name,usersToRemove);
        }


    }

    /**
     * The status selects the case: null is an invitation from another user, OK confirms a channel
     * this user created, and ERR shows the server message. Whenever a channel is present, it is
     * first stored as PRIV and its user list is replaced.
     */
    private static void createPrivateChannel(String text) {
        CreateChannelResponse createPrivateChannelResponse = App.getInstance().getGsonInstance()
                .fromJson(text, CreateChannelResponse.class);

        // An error answer carries no channel.
        if (createPrivateChannelResponse.channel != null) {
            createPrivateChannelResponse.channel.type = ChannelTypes.PRIV;
            App.getInstance().getDbInstance().addChannel(createPrivateChannelResponse.channel);
            App.getInstance().getDbInstance().deleteUsersInChannel(createPrivateChannelResponse.channel.name);
            App.getInstance().getDbInstance().addUsers(createPrivateChannelResponse.users, createPrivateChannelResponse.channel.name);
        }

        // An invitation is handled on the UI thread: a dialog is shown when the activity is not
        // finishing and MenuActivity is not paused, otherwise a notification carrying the whole
        // JSON text is posted.
        if (createPrivateChannelResponse.status == null) {


            App.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!App.getInstance().getActivity().isFinishing()) {
                        if (MenuActivity.IsPaused)
                            sendInvitationNotification(createPrivateChannelResponse.channel.name, text);
                        else
                            MenuActivity.showInvitationDialog(createPrivateChannelResponse.users, createPrivateChannelResponse.channel);
                    } else {
                        sendInvitationNotification(createPrivateChannelResponse.channel.name, text);
                    }
                }
            });


        } else if (createPrivateChannelResponse.status.equals(Common.STATUS_OK)) {

            // The channel is stored again and the listener is told its name, but only when a
            // listener is set.
            addPrivateChannel(createPrivateChannelResponse);


        } else if (createPrivateChannelResponse.status.equals(Common.STATUS_ERR)) {
            ErrorResponse errorRsp = App.getInstance().getGsonInstance()
                    .fromJson(text, ErrorResponse.class);
            Log.w("SERWER", text);
            int idx = context.getResources().getIdentifier(errorRsp.msg, "string", context.getPackageName());
            showErrorMessage(context.getString(idx));
        }

    }

    /**
     * Uses the INVITATION ordinal as both request code and notification id, so a new invitation
     * replaces the previous one and FLAG_UPDATE_CURRENT refreshes its extras. When the activity is
     * finishing, the tap opens MainActivity marked as a message alarm, without the channel extras.
     */
    private static void sendInvitationNotification(String channelName, String channel) {
        App.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent;
                if (!App.getInstance().getActivity().isFinishing()) {
                    intent = new Intent(App.getInstance().getActivity(), MenuActivity.class);
                    intent.putExtra("alarm_type", AlarmType.INVITATION.ordinal());
                    intent.putExtra(Common.PRIV_CHANNEL_NAME, channelName);
                    intent.putExtra(Common.PRIV_CHANNEL, channel);
                } else {
                    intent = new Intent(App.getInstance(), MainActivity.class);
                    intent.putExtra("alarm_type", AlarmType.MESSAGE.ordinal());
                }

                PendingIntent pendingIntent;
                // From Android 12 on, a PendingIntent must state its mutability explicitly, so
                // FLAG_MUTABLE is added only on S and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(App.getInstance(), AlarmType.INVITATION.ordinal(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(App.getInstance(), AlarmType.INVITATION.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                DG.d("sendMessageNotification title:", channelName);
                DG.d("sendMessageNotification msg:", channelName);

                // chatChannel() makes sure the channel exists on Android O and later before the
                // builder uses its id.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), chatChannel());
                builder.setSmallIcon(getNotificationIcon());
                builder.setContentTitle(context.getString(R.string.chat_invitation_to_talk));

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(context.getString(R.string.chat_invitation_to_private_talk));
                builder.setStyle(bigTextStyle);
                builder.setContentText(context.getString(R.string.chat_invitation_to_private_talk));

                builder.setPriority(4);
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                builder.setLights(Color.BLUE, 1000, 300);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
                builder.setVibrate(new long[]{0, 1000});
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);

                NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(AlarmType.INVITATION.ordinal(), builder.build());
            }
        });
    }

    /**
     * Stores the channel and reports its name only when a listener is set; without one the OK
     * reply changes nothing beyond the PRIV store done earlier.
     */
    private static void addPrivateChannel(CreateChannelResponse createPrivateChannelResponse) {
        if (mCreatePrivateChannelListener != null) {
            App.getInstance().getDbInstance().addChannel(createPrivateChannelResponse.channel);
            mCreatePrivateChannelListener.onCreateChannel(createPrivateChannelResponse.channel.name);
        }
    }


    /**
     * Skips the user's own joins. In the non-Polish version only the English general channel
     * passes here; in the Polish version any channel passes, but sendNewUserNotification then
     * keeps only the Polish general channel.
     */
    private static void userAddedNotification(String s) {
        UserAddedResponse userAddedResponse = App.getInstance().getGsonInstance()
                .fromJson(s, UserAddedResponse.class);

        if (userAddedResponse != null && userAddedResponse.user != null && userAddedResponse.channel != null && App.getInstance().getChatUser()!=null && !userAddedResponse.user.nickname.equals(App.getInstance().getChatUser().nickname) && (!App.getInstance().isPolishVersion() && userAddedResponse.channel.name.equals(Common.CHANNEL_GENERAL_EN) || App.getInstance().isPolishVersion()))
            sendNewUserNotification(userAddedResponse.channel.name, userAddedResponse.user.nickname);
    }


    /**
     * Toasts must be shown on the UI thread, and socket callbacks are not on it, so the toast is
     * posted to the current activity.
     */
    private static void showErrorMessage(final String msg) {
        App.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance().getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Each tick sends a HEARTBEAT with the current token straight through mWebSocketClient rather
     * than send(), so a closed socket triggers no reconnect; any exception is caught and logged.
     * Ticks are skipped once clear() has dropped the chat user.
     */
    private static void initHeartbeat() {
        try {

            worker = Schedulers.newThread().createWorker();
            worker.schedulePeriodically(new Action0() {
                @Override
                public void call() {
                    // Send heartbeat
                    try {
                        if (App.getInstance().getChatUser() != null) {
                            HeartbeatRequest req = new HeartbeatRequest(Common.HEARTBEAT, App.getInstance().getChatUser().token);
                            String s = App.getInstance().getGsonInstance()
                                    .toJson(req, HeartbeatRequest.class);
                            mWebSocketClient.send(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, CHAT_INTERVAL_HEARTBEAT, CHAT_INTERVAL_HEARTBEAT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only when chat notifications are enabled and the message is in the general channel for the
     * current language. Message and new-user notifications share the MESSAGE id and request code,
     * so each replaces the other.
     */
    private static void sendMessageNotification(final String msg, final String channelName) {
        if (App.getInstance().isChatNotificationEnabled() && channelName.equals(App.getInstance().isPolishVersion() ? Common.CHANNEL_GENERAL_PL : Common.CHANNEL_GENERAL_EN)) {
            App.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent intent;
                    // A live activity gets a MenuActivity intent naming the channel; otherwise the
                    // tap opens MainActivity without it.
                    if (!App.getInstance().getActivity().isFinishing()) {
                        intent = new Intent(App.getInstance().getActivity(), MenuActivity.class);
                        intent.putExtra("alarm_type", AlarmType.MESSAGE.ordinal());
                        intent.putExtra(Common.CHANNEL_NAME, channelName);
                    } else {
                        intent = new Intent(App.getInstance(), MainActivity.class);
                        intent.putExtra("alarm_type", AlarmType.MESSAGE.ordinal());
                    }

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getActivity(App.getInstance(), AlarmType.MESSAGE.ordinal(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getActivity(App.getInstance(), AlarmType.MESSAGE.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    DG.d("sendMessageNotification title:", channelName);
                    DG.d("sendMessageNotification msg:", msg);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), chatChannel());
                    builder.setSmallIcon(getNotificationIcon());
                    builder.setContentTitle(context.getString(R.string.chat_informations));

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(context.getString(R.string.chat_newmessage) + " " + channelName + ".");
                    builder.setStyle(bigTextStyle);
                    builder.setContentText(context.getString(R.string.chat_newmessage) + " " + channelName + ".");

                    builder.setPriority(4);
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setLights(Color.BLUE, 1000, 300);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
                    builder.setVibrate(new long[]{0, 1000});
                    builder.setAutoCancel(true);
                    builder.setContentIntent(pendingIntent);

                    NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(AlarmType.MESSAGE.ordinal(), builder.build());
                }
            });
        }
    }

    /**
     * Same channel and enable filter as message notifications, but the intent carries no channel
     * name and the text names the user who joined.
     */
    private static void sendNewUserNotification(final String channelName, final String nickname) {
        if (App.getInstance().isChatNotificationEnabled() && channelName.equals(App.getInstance().isPolishVersion() ? Common.CHANNEL_GENERAL_PL : Common.CHANNEL_GENERAL_EN)) {
            App.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    if (!App.getInstance().getActivity().isFinishing()) {
                        intent = new Intent(App.getInstance().getActivity(), MenuActivity.class);
                        intent.putExtra("alarm_type", AlarmType.MESSAGE.ordinal());
                    } else {
                        intent = new Intent(App.getInstance(), MainActivity.class);
                        intent.putExtra("alarm_type", AlarmType.MESSAGE.ordinal());
                    }

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getActivity(App.getInstance(), AlarmType.MESSAGE.ordinal(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getActivity(App.getInstance(), AlarmType.MESSAGE.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), chatChannel());
                    builder.setSmallIcon(getNotificationIcon());
                    builder.setContentTitle(App.getInstance().getString(R.string.chat_informations));

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    // The format string receives the nickname first and the channel name second.
                    bigTextStyle.bigText(String.format(context.getString(R.string.chat_joined_channel), nickname, channelName));
                    builder.setStyle(bigTextStyle);
                    builder.setContentText(String.format(context.getString(R.string.chat_joined_channel), nickname, channelName));

                    builder.setPriority(4);
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setLights(Color.BLUE, 1000, 300);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
                    builder.setVibrate(new long[]{0, 1000});
                    builder.setAutoCancel(true);
                    builder.setContentIntent(pendingIntent);

                    NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(AlarmType.MESSAGE.ordinal(), builder.build());
                }
            });
        }
    }


    /** The chat notifications' channel, created on Android O and later; its id. */
    private static String chatChannel() {
        // Creating a channel with an existing id keeps its importance and only updates its name,
        // so repeating this for every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(String.valueOf(AlarmType.MESSAGE.ordinal()), context.getString(R.string.chat_informations), NotificationManager.IMPORTANCE_HIGH));
        }
        // The same id is returned on older versions, where NotificationCompat ignores it.
        return String.valueOf(AlarmType.MESSAGE.ordinal());
    }

    private static int getNotificationIcon() {
        // Lollipop and later draw small icons as white silhouettes, so the dedicated status bar
        // icon is used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_statusbar : R.drawable.ic_launcher;
    }

    /**
     * Clears both notification ids; new-user notifications share the MESSAGE id, so they are
     * removed too.
     */
    public static void cancelNotification() {
        if (App.getInstance() != null) {
            NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(AlarmType.MESSAGE.ordinal());
            mNotificationManager.cancel(AlarmType.INVITATION.ordinal());
        }
    }
}
