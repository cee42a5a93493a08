/*
 * Lists the user's private chat channels and opens a chat when one is chosen. onResume requests
 * the channel list when a chat user exists and otherwise starts login(), whose reply arrives in
 * onLogin and, on success, triggers the request. The list itself arrives as an
 * OnPrivChannelsLoaded event on the main thread and fills the ListView adapter. The EventBus
 * subscription lasts from onActivityCreated to onDestroyView, while the Client login listener is
 * set in registerListeners and cleared in unregisterListeners. Taps open the general channel or,
 * when online, the chosen private channel through MenuActivity.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.Channel;
import com.ixdetix.chat.chatresponse.LoginRequest;
import com.ixdetix.chat.chatresponse.PrivChannelsRequest;
import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.events.OnPrivChannelsLoaded;
import com.ixdetix.chat.interfaces.OnLoginListener;
import com.ixdetix.core.App;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.User;
import com.ixdetix.structure.UserRegistrationType;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.PrivChannelsAdapter;
import com.kwazir.angel.R;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint(BaseFragment.class)
public class ChatFragment extends Hilt_ChatFragment implements OnLoginListener {

    private PrivChannelsAdapter adapter;
    /**
     * Filled by ChatFragment_MembersInjector; used only to clear stored channels for users who are
     * not registered.
     */
    @Inject
    AppDbManagment dbInstance;
    private View generalChannelButton;
    private ListView privateChatsListView;
    /**
     * Set by the constructor and replaced by getActivity() in onCreateView.
     */
    private MenuActivity activity;

    public ChatFragment() {
    }

    public ChatFragment(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subscribes onEvent and must be balanced by the unregister in onDestroyView, because
        // EventBus throws when an already registered subscriber registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_channels, container, false);
    }

    @Override
    protected void initializeUserInterface() {
        generalChannelButton = getView().findViewById(R.id.baseChatButton);
        privateChatsListView = (ListView) getView().findViewById(R.id.privateChatsListView);
    }


    @Override
    protected void startThread() {

    }


    @Override
    protected void appendActions() {
        generalChannelButton.setOnClickListener(onGeneralChannelClick);
    }


    @Override
    public void disableActions() {

    }

    @Override
    public void enableActions() {

    }

    @Override
    public void registerListeners() {
        // Login results from Client go to onLogin until unregisterListeners clears the listener.
        Client.setOnLoginListener(this);
        privateChatsListView.setOnItemClickListener(channelItemClick);
    }

    @Override
    public void unregisterListeners() {
        Client.setOnLoginListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendPrivChannelsRequest();
        // With a chat user already present the list is requested; otherwise login() runs and the
        // list is requested from onLogin once the login succeeds.
        if (App.getInstance().getChatUser() != null) {
            sendPrivChannelsRequest();
            enableActions();
        } else {
            login();
            disableActions();
        }
    }


    @Override
    public void onLogin(String status, String message) {
        // Only a STATUS_OK reply is handled; a null status throws NullPointerException here.
        if (status.equals(Common.STATUS_OK)) {
            // Hiding the dialog and sending the request are done on the UI thread of App's current
            // activity, so this callback may arrive on any thread.
            App.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideProgressDialog();
                    sendPrivChannelsRequest();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnPrivChannelsLoaded onPrivChannelsLoaded) {
        // Failed loads are ignored and the list keeps its previous content; the first successful
        // load creates and attaches the adapter, later ones replace its data and redraw.
        if (onPrivChannelsLoaded.isSuccess) {
            if (privateChatsListView.getAdapter() == null) {
                adapter = new PrivChannelsAdapter(activity, onPrivChannelsLoaded.channels);
                privateChatsListView.setAdapter(adapter);
            } else {
                adapter.updateAdapter(onPrivChannelsLoaded.channels);
                adapter.notifyDataSetChanged();
            }
        }
    }

    View.OnClickListener onGeneralChannelClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Ignored when App's current activity isn't a MenuActivity.
            if (App.getInstance().getActivity() instanceof MenuActivity)
                ((MenuActivity) App.getInstance().getActivity()).setChatTalkFragment();

        }
    };

    private AdapterView.OnItemClickListener channelItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Without a host activity, taps are ignored.
            if (activity != null) {
                if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
                    // Reads the channel from the list's adapter at the tapped position and opens
                    // its chat by name.
                    Channel selectedChannel = (Channel) privateChatsListView.getAdapter().getItem(position);
                    String channelName = selectedChannel.name;
                    activity.setChatTalkFragment(channelName);
                } else
                    showOfflineToast();
            }
        }
    };


    private void sendPrivChannelsRequest() {
        // Does nothing without a chat user; otherwise sends the PRIV_CHANNELS command with that
        // user's token, serialized to JSON with App's Gson instance.
        if (App.getInstance().getChatUser() != null)
            Client.send(App.getInstance().getGsonInstance().toJson(new PrivChannelsRequest(Common.PRIV_CHANNELS, App.getInstance().getChatUser().token), PrivChannelsRequest.class));
    }


    private void login() {
        // Logs in only when App exists, no chat user is set and the registration type is known;
        // otherwise, unless App reports the user as logged in, it shows the offline toast.
        if (App.getInstance() != null && App.getInstance().getChatUser() == null && App.getInstance().getUserRegistrationType() != null) {
            if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
                // Closes the current client connection before any new login attempt.
                Client.close();
                if (App.getInstance().getUserRegistrationType().equals(UserRegistrationType.Registered)) {

                    if (getView() != null) {
                        // Runs later on the UI thread: fillAppUser first rebuilds the app user
                        // from saved credentials, and the login request is sent only when an app
                        // user exists and both saved name and password are non-blank, otherwise
                        // the user is told to log in again and taken to sign-in.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                fillAppUser();
                                if (App.getInstance().getAppUser() != null && UserAutoLogin.getUserName() != null && !UserAutoLogin.getUserName().trim().isEmpty()
                                        && UserAutoLogin.getUserPassword() != null && !UserAutoLogin.getUserPassword().trim().isEmpty()) {
                                    activity.showProgressDialog(R.string.chat_please_wait, R.string.chat_joining_channel, true);
                                    // The request carries the saved name and password as stored,
                                    // untrimmed, a fixed client string and the value of the
                                    // current medal.
                                    Client.send(App.getInstance().getGsonInstance().toJson(new LoginRequest(Common.LOGIN, UserAutoLogin.getUserName(), UserAutoLogin.getUserPassword(), "1.13.0", App.getCurrentMedal().getValue()), LoginRequest.class));
                                } else {
                                    Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.chat_relogin), Toast.LENGTH_SHORT).show();
                                    if (App.getInstance().getActivity() instanceof MenuActivity)
                                        ((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
                                }
                            }
                        });

                    }
                } else {
                    // Users who are not Registered lose their stored channels and go to sign-in;
                    // this cast assumes the current activity is a MenuActivity.
                    dbInstance.clearChannels();
                    ((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
                }
            } else {
                // When offline, only the connection-lost snackbar is shown.
                Client.showInternetLostConnectionSnackbar();
            }
        } else if (!App.getInstance().isLogged())
            showOfflineToast();
    }

    private void fillAppUser() {
        // Creates a user only when none is set and both saved credentials are non-blank; the
        // stored name and password are trimmed, so " abc " becomes "abc".
        if (App.getInstance().getAppUser() == null && UserAutoLogin.getUserName() != null && !UserAutoLogin.getUserName().trim().isEmpty()
                && UserAutoLogin.getUserPassword() != null && !UserAutoLogin.getUserPassword().trim().isEmpty()) {
            User user = new User();
            user.name = UserAutoLogin.getUserName().trim();
            user.password = UserAutoLogin.getUserPassword().trim();
            App.getInstance().setUser(user);
        }
    }
}
