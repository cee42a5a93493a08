/*
 * Shows the users of one chat channel in a list and lets the signed-in chat user invite another
 * listed user to a private channel. Data comes from the database manager. onUsersUpdate reads the
 * users for channelName and refills the adapter on the UI thread, and the fragment also registers
 * itself with dbInstance to receive that callback. Tapping a row other than the current user opens
 * a confirmation dialog, which sends a create-private-channel request through Client. The reply
 * arrives in onCreateChannel, which switches the host to the talk screen. With no chat user, the
 * list is disabled and the host is sent to sign-in.
 */
package com.ixdetix.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.CreatePrivChannelRequest;
import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.enums.ChatState;
import com.ixdetix.chat.interfaces.OnCreateChannelListener;
import com.ixdetix.chat.interfaces.OnUserListener;
import com.ixdetix.core.App;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.ChatUsersAdapter;
import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class ChatPeopleFragment extends Hilt_ChatPeopleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnUserListener, OnCreateChannelListener {
    /**
     * Set by ChatPeopleFragment_MembersInjector. Used both to read channel users and to register
     * this fragment as the user-change listener.
     */
    @Inject
    AppDbManagment dbInstance;

    private ListView peopleContainer;
    private ChatUsersAdapter adapter;
    private ImageButton backButton;

    private MenuActivity activity;
    private String channelName;

    public ChatPeopleFragment() {}

    /**
     * channelName is set only here. With the no-arg constructor it stays null and onUsersUpdate
     * does nothing; activity is set again from the host in onCreateView.
     */
    public ChatPeopleFragment(MenuActivity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overrides whatever the constructor set, so host calls go to the activity that actually
        // holds the fragment. A host that is not a MenuActivity throws ClassCastException here.
        activity = (MenuActivity) getActivity();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat_people, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a progress dialog left open by the private-channel request so it does not outlive
        // the view.
        hideProgressDialog();
    }

    @Override
    protected void startThread() {

    }

    @Override
    protected void initializeUserInterface() {
        // getView() is non-null only after onCreateView has returned. bindView must come first
        // because setListeners and setAdapter both use peopleContainer.
        bindView(getView());
        setListeners();
        setAdapter();
    }

    @Override
    protected void appendActions() {
        App.getInstance().setChatState(ChatState.SUSPENDED);
        // Loads the list once right away rather than waiting for the first database callback.
        onUsersUpdate();
        // Rows can be tapped only while a chat user exists. onItemClick checks again because that
        // can change later.
        if(App.getInstance().getChatUser() != null) {
            enableActions();
        } else {
            disableActions();
        }
    }

    @Override
    public void disableActions() {
        peopleContainer.setEnabled(false);
    }

    @Override
    public void enableActions() {
        peopleContainer.setEnabled(true);
    }

    @Override
    public void registerListeners() {
        dbInstance.setOnUserListener(this);
    }

    @Override
    public void unregisterListeners() {
        dbInstance.setOnUserListener(null);
    }

    private void bindView(View view) {
        peopleContainer = (ListView)view.findViewById(R.id.chatPeopleListView);
        backButton = (ImageButton)view.findViewById(R.id.backChannelChatButton);
    }

    private void setListeners() {
        peopleContainer.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setAdapter() {
        // Starts with an empty list. Rows arrive only through displayUsers.
        adapter = new ChatUsersAdapter(getActivity().getApplicationContext(), new ArrayList<>());
        peopleContainer.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    private void displayUsers(List<User> users) {
        // Clear, add and notify run together in one UI-thread task, so the ListView never sees a
        // half-replaced list.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                adapter.add(users);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUsersUpdate() {
        // activity stays null until the constructor or onCreateView sets it, so an update that
        // arrives earlier is dropped.
        if(activity != null) {
            if(App.getInstance().getChatUser() != null) {
                activity.runOnUiThread(() -> {
                    // Reads the channel's users from the database again on every call.
                    // displayUsers then refreshes the adapter on the UI thread.
                    displayUsers(dbInstance.getUsersByChannelName(channelName));
                });
            } else {
                // With no chat user, the user is warned and then this screen is replaced with
                // sign-in.
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, getString(R.string.chat_relogin), Toast.LENGTH_SHORT).show();
                });
                if(activity != null) {
                    activity.setSignInFragment();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) adapter.getItem(position);

        if(user != null && App.getInstance().getChatUser() != null) {
            // Rows are matched to the current user by nickname. Tapping your own row does nothing,
            // so a user cannot invite themselves.
            if(!user.nickname.equals(App.getInstance().getChatUser().nickname)) {
                openCreatePrivDialog(user);
            }
        }
    }

    protected void openCreatePrivDialog(final User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.ChatAlertDialog));
        builder.setMessage(getString(R.string.chat_send_priv_ivitation))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Connectivity is checked when Yes is pressed, not when the dialog opens.
                        if(NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
                            // If the target user has no id, no request is sent and no progress
                            // dialog appears.
                            if(activity != null && user.id != null) {
                                // The listener is set before sending so a reply cannot arrive with
                                // no listener attached. The reply comes back to onCreateChannel
                                // here.
                                Client.setOnCreatePrivateChannelListener(ChatPeopleFragment.this);
                                showProgressDialog(getString(R.string.chat_priv_talk), getString(R.string.chat_priv_chat_creating), true);
                                // The request carries Common.CREATEPRIV, the current chat user's
                                // token and the target's id, serialized with the app's shared Gson
                                // instance.
                                Client.send(App.getInstance().getGsonInstance().toJson(
                                        new CreatePrivChannelRequest(Common.CREATEPRIV, App.getInstance().getChatUser().token, user.id),
                                        CreatePrivChannelRequest.class));
                            }
                        } else {
                            showOfflineToast();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show(), so recolouring has to follow it.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_blue));
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_blue));
    }

    @Override
    public void onCreateChannel(String channelName) {
        // Receives the new channel's name and asks the host to open the talk fragment for it.
        activity.setChatTalkFragment(channelName);
    }
}
