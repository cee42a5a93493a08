/*
 * Shows one chat channel: it lists the channel's stored messages, sends typed text to the chat
 * server, and toggles an emoji panel and an ad banner. The appendActions hook builds the views
 * through init, then continueActions either joins the channel with the stored chat user's token or
 * starts a login. Once registerListeners has made this fragment the listener, login, join and
 * new-message callbacks arrive here, move their work to the UI thread and reload messages from
 * dbInstance, which is the store shared by the network side and the adapter. App.getInstance()
 * holds the shared chat state: the chat user, the joined flags and the ACTIVE/SUSPENDED state that
 * onResume and onPause switch.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.Channel;
import com.ixdetix.chat.chatresponse.JoinRequest;
import com.ixdetix.chat.chatresponse.LoginRequest;
import com.ixdetix.chat.chatresponse.MessageRequest;
import com.ixdetix.chat.chatresponse.MessageResponse;
import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.enums.ChatState;
import com.ixdetix.chat.interfaces.OnJoinedChannel;
import com.ixdetix.chat.interfaces.OnLoginListener;
import com.ixdetix.chat.interfaces.OnMessageListener;
import com.ixdetix.core.App;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.UserRegistrationType;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.activity.MainActivity;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.ChatAdapter;
import com.ixdetix.view.custom.textview.LatoBoldTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kwazir.angel.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Extends Hilt_ChatTalkFragment so that dbInstance is injected before use; the listener interfaces
 * let emoji picks, backspace, new messages, login results and join results reach this fragment.
 */
@AndroidEntryPoint(BaseFragment.class)
public class ChatTalkFragment extends Hilt_ChatTalkFragment implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, OnMessageListener, OnLoginListener, OnJoinedChannel {

 	/**
 	 * Host activity; the constructors set it, and onCreateView sets it again from getActivity()
 	 * because the no-argument constructor leaves it null.
 	 */
 	private MenuActivity activity;
	/**
	 * Name of the shown channel; it filters incoming messages, goes into join requests, and its
	 * hashCode is the key passed to cancelNotification.
	 */
	private String channelName;
	private ChatAdapter adapter;

	@Inject
	AppDbManagment dbInstance;

	private AdView adView;
	private ProgressBar chatAdViewProgressBar;

	private FrameLayout emojicons;
	private ImageButton showPeopleButton;
	private EmojiconEditText input;
	private ImageView emojiButton, sendButton, chatStateImageView;
	private RecyclerView messagesContainer;
	private LinearLayout chatKeyboard;
	private LatoBoldTextView chatNameTextView;

	/**
	 * True only when the fragment is built with an explicit channel name; joinChannel then sends a
	 * join request even if App already reports the chat as joined.
	 */
	private boolean isPrivChannel = false;

	/**
	 * Pixel bottom of the message list above which the ad banner may show; at or below it the list
	 * is taken to be squeezed by the keyboard, so the ad is hidden.
	 */
	private	static int BOTTOM_MARGIN_THRESHOLD = 700;

	public ChatTalkFragment(){}

	public ChatTalkFragment(MenuActivity activity) {
		this.activity = activity;

		// Public channel: the Polish or English general channel, chosen by App's version flag.
		channelName = App.getInstance().isPolishVersion() ? Common.CHANNEL_GENERAL_PL : Common.CHANNEL_GENERAL_EN;
		isPrivChannel = false;
	}

	public ChatTalkFragment(MenuActivity activity, String channelName) {
		this.activity = activity;
		this.channelName = channelName;
		isPrivChannel = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_chat_talk, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		App.getInstance().setChatState(ChatState.ACTIVE);

		// Clears any notification keyed by this channel name's hash code, since the user is now
		// looking at the channel.
		cancelNotification(getActivity(), channelName.hashCode());
	}

	@Override
	public void onPause() {
		super.onPause();
		// While the fragment is not in the foreground the app records the chat as suspended
		// instead of active.
		App.getInstance().setChatState(ChatState.SUSPENDED);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the global-layout listener that setListenerToRootView added, so it stops running
		// against this fragment's views once they are destroyed.
		getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
		hideSoftKeyoard();
	}

	@Override
	protected void initializeUserInterface() { }

	@Override
	protected void startThread() { }

	@Override
	protected void appendActions() {
		// onCreateView takes activity from the host, so it is null only without a host. Every
		// later step needs the host activity, so the app restarts at MainActivity instead.
		if(activity == null) {
			final Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			getActivity().finish();
		} else {
			// Registers this fragment on the host, then builds the UI before continueActions,
			// because enableActions and disableActions use the views bound in init.
			activity.fragment = this;
			App.getInstance().setChatState(ChatState.ACTIVE);
			init();
			continueActions();
			App.getInstance().setLogged(true);
		}
	}

	@Override
	public void disableActions() {
		// Used while no chat user exists: sending and the people list are blocked, and the state
		// icon shows away.
		showPeopleButton.setEnabled(false);
		sendButton.setEnabled(false);
		chatStateImageView.setImageResource(R.drawable.ic_chatstate_away);
	}

	@Override
	public void enableActions() {
		showPeopleButton.setEnabled(true);
		sendButton.setEnabled(true);
		chatStateImageView.setImageResource(R.drawable.ic_chatstate_online);
	}

	@Override
	public void registerListeners() {
		// Makes this fragment the single receiver for new-message, join and login callbacks;
		// unregisterListeners sets all three back to null.
		dbInstance.setOnMessageListener(this);
		Client.setOnJoinChannelListener(this);
		Client.setOnLoginListener(this);
	}

	@Override
	public void unregisterListeners() {
		dbInstance.setOnMessageListener(null);
		Client.setOnJoinChannelListener(null);
		Client.setOnLoginListener(null);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(input);
	}

	@Override
	public void onEmojiconClicked(com.rockerhieu.emojicon.emoji.Emojicon emojicon) {
		EmojiconsFragment.input(input, emojicon);
	}

	@Override
	public void onMessege(final String messageChannelName) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(messageChannelName.equals(channelName)){
					displayMessage(dbInstance.getLastMessageByChannelID(channelName));
				}
			}
		});
	}

	@Override
	public void onLogin(String result, String message) {
		// Only a successful result reacts: init rebinds the views and makes a new adapter, and
		// continueActions, now with a chat user, joins the channel. Any other result is ignored
		// here.
		if(result.equals(Common.STATUS_OK)) {
			App.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(App.getInstance().isChatJoined()) {
						activity.hideProgressDialog();
					}
					init();
					continueActions();
				}
			});
		}
	}

	@Override
	public void onJoin() {
		// Does nothing if App or its current activity is gone; otherwise all stored messages of
		// the channel replace the list and the progress dialog is hidden.
		if(App.getInstance() != null && App.getInstance().getActivity() != null) {
			App.getInstance().getActivity().runOnUiThread(() -> {
				displayAllMessages(dbInstance.getMessagesByChannelName(channelName));
				activity.hideProgressDialog();
			});
		}
	}

	private void init() {
		// Order matters: the views must be bound before listeners, view options, the adapter and
		// the ad view use those fields. A second call, as from onLogin, replaces the adapter and
		// the root layout listener.
		bindView(getView());
		setListeners();
		initViewOption();
		setAdapter();
		setListenerToRootView();

		initAdView();
	}

	private void continueActions() {
		// if the chat user is set, join the channel with the user token, otherwise log in
		if(App.getInstance().getChatUser() != null) {
			// Records the local user as a member of this channel in dbInstance before the join
			// request goes out.
			addMyUserToChannel();
			joinChannel(getView());
			cancelNotification(getActivity(), channelName.hashCode());
			enableActions();
		} else {
			login();
			disableActions();
		}
	}

	private void bindView(View v){
		// Every widget comes from the inflated layout passed in as getView(), so this must run
		// after onCreateView.
		messagesContainer = (RecyclerView) v.findViewById(R.id.chatTalkListView);
		showPeopleButton = (ImageButton) v.findViewById(R.id.showPeopleButton);
		emojicons = (FrameLayout) v.findViewById(R.id.emojicons);
		input = (EmojiconEditText) v.findViewById(R.id.editEmojicon);
		emojiButton = (ImageView) v.findViewById(R.id.emoji_btn);
		sendButton = (ImageView) v.findViewById(R.id.chatSubmitButton);
		chatKeyboard = (LinearLayout) v.findViewById(R.id.chatKeyboard);

		adView = (AdView) v.findViewById(R.id.chat_admob_view);

		chatNameTextView = (LatoBoldTextView) v.findViewById(R.id.talkChannelNameTextView);
		chatStateImageView = (ImageView) v.findViewById(R.id.chat_state_image_view);

		chatAdViewProgressBar = (ProgressBar) v.findViewById(R.id.chat_ad_view_progress_bar);
	}

	private void setListeners() {
		showPeopleButton.setOnClickListener(showPeopleClick);
		emojiButton.setOnClickListener(showEmojiClick);
		sendButton.setOnClickListener(sendClick);
		input.setOnEditorActionListener(sendActionListener);

		// Only the free version watches the list size, because only it shows the ad banner.
		if(!App.IS_PRO_VERSION) {
			messagesContainer.addOnLayoutChangeListener(onMessageContainerLayoutChange);
		}
	}

	private void initAdView() {
		if (!App.IS_PRO_VERSION) {
			adView.setVisibility(View.VISIBLE);
			chatAdViewProgressBar.setVisibility(View.VISIBLE);
			// A failed ad load is printed and otherwise ignored, so the chat still works without
			// an ad.
			try {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			adView.setVisibility(View.GONE);
			chatAdViewProgressBar.setVisibility(View.GONE);
		}
	}

	private void initViewOption() {
		chatNameTextView.setText(channelName);
		// Starts with the emoji panel hidden and the keyboard down, with the input bar showing.
		emojicons.setVisibility(View.GONE);
		hideSoftKeyoard();
		chatKeyboard.setVisibility(View.VISIBLE);
	}

	private void setAdapter(){
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		// Stacking from the end keeps the newest messages at the bottom of the list.
		layoutManager.setStackFromEnd(true);

		messagesContainer.setLayoutManager(layoutManager);
		// The adapter starts empty; the stored messages for the channel are loaded right after.
		adapter = new ChatAdapter(getActivity().getApplicationContext(), new ArrayList<>());
		messagesContainer.setAdapter(adapter);

		// runOnUiThread runs the block at once when already on the UI thread, and queues it
		// otherwise.
		App.getInstance().getActivity().runOnUiThread(() -> {
			displayAllMessages(dbInstance.getMessagesByChannelName(channelName));
		});
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// Each time the panel opens, a new EmojiconsFragment replaces whatever the container held;
		// false is the library's useSystemDefault flag.
		activity.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	private void sendMessage(){
		// Offline shows a toast and keeps the text. Online, blank text is dropped. With a chat
		// user and a stored channel, the text goes out as a MESSAGE request carrying the user's
		// token and the channel id, or a join is started if the chat is not yet joined. Without a
		// chat user the sign-in screen opens.
		if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
			final String typedText = input.getText().toString();
			if(!typedText.trim().isEmpty()) {
				// Converts emoji in the typed text to their string form before sending.
				String message = Emojicon.parseEmotikonToString(typedText);

				if (App.getInstance().getChatUser() != null) {
					Channel channel = dbInstance.getChannelByName(channelName);
					if (channel != null) {
						String currentChannel_UID = channel.id;
						if(App.getInstance().isChatNowJoinded()) {
							Client.send(App.getInstance().getGsonInstance().toJson(
									new MessageRequest(Common.MESSAGE, App.getInstance().getChatUser().token, currentChannel_UID, message), MessageRequest.class));
						} else {
							joinChannel(getView());
						}
					}
				} else {
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), getString(R.string.chat_relogin), Toast.LENGTH_SHORT).show();
							}
						});
					}

					((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
				}
			}

			// The input is cleared in every online case, even when only a join was started and
			// nothing was sent.
			input.setText(null);
			emojicons.setVisibility(View.GONE);
		} else {
			showOfflineToast();
		}
	}

	private void displayMessage(MessageResponse message) {
		// Appends a single message and scrolls to it, unlike displayAllMessages, which replaces
		// the list and does not scroll.
		adapter.add(message);
		adapter.notifyDataSetChanged();
		scrollImmadiatelly();
	}

	private void displayAllMessages(List<MessageResponse> messages) {
		// Clears the adapter and adds the whole list, so a reload never duplicates rows.
		adapter.clear();
		adapter.add(messages);
		adapter.notifyDataSetChanged();
	}

	private void scrollImmadiatelly() {
		// Posting waits until the RecyclerView has taken in the new item, so the last index is
		// current: with 12 items it scrolls to position 11.
		messagesContainer.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				messagesContainer.scrollToPosition(messagesContainer.getAdapter().getItemCount() - 1);
			}
		});
	}

	/**
	 * Whether the soft keyboard was seen open on the previous layout pass.
	 */
	boolean isOpened = false;
	/** The listener added to the activity's root, replaced on each init and removed with the view. */
	private ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener;
	private void setListenerToRootView() {
		final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
		rootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Window height minus content height; the keyboard shrinks the content, so 1920 -
				// 1100 = 820 counts as open, while 1920 - 1800 = 120 does not.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 500)  { // if more than 500 pixels, its probably a keyboard...
					// Hides the emoji panel only on the change to keyboard-open, so the keyboard
					// and the panel are not shown together.
					if (isOpened == false && emojicons.getVisibility() == View.VISIBLE) {
						emojicons.setVisibility(View.GONE);
					}
					isOpened = true;
				} else if (isOpened == true) {
					isOpened = false;
				}
			}
		};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener);
	}

	private View.OnLayoutChangeListener onMessageContainerLayoutChange = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// A tall list (bottom 900 > 700) shows the ad only when a chat user exists. A short
			// list (bottom 600, keyboard up) hides the ad and, if the bottom moved, scrolls back
			// to the last message.
			if (bottom > BOTTOM_MARGIN_THRESHOLD) {
				if(App.getInstance().getChatUser() != null) {
					adView.setVisibility(View.VISIBLE);
					chatAdViewProgressBar.setVisibility(View.VISIBLE);
				} else {
					adView.setVisibility(View.GONE);
					chatAdViewProgressBar.setVisibility(View.GONE);
				}
			} else if (bottom <= BOTTOM_MARGIN_THRESHOLD) {
				if(bottom != oldBottom) {
					adView.setVisibility(View.GONE);
					chatAdViewProgressBar.setVisibility(View.GONE);

					scrollImmadiatelly();
				}
			}
		}
	};

	private View.OnClickListener showPeopleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens this channel's member list in the host activity.
			activity.setChatPeopleFragment(channelName);
		}
	};

	private View.OnClickListener showEmojiClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(emojicons.getVisibility() == View.GONE) {
				// Opening the panel hides the keyboard first so the two do not overlap; a second
				// tap just hides the panel.
				activity.hideKeyboard();

				emojicons.setVisibility(View.VISIBLE);
				setEmojiconFragment(false);
			} else {
				emojicons.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener sendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendMessage();
		}
	};

	private TextView.OnEditorActionListener sendActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the keyboard's Done action sends; for other actions it returns false, so the
			// default handling still applies.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				sendMessage();
				handled = true;
			}
			return handled;
		}
	};

	private void joinChannel(View v) {
		if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
			// Posted to the view so the dialog and request run after the current layout pass. The
			// join is skipped only for a public channel that App already reports as joined.
			v.post(new Runnable() {
				@Override
				public void run() {
					if (!isPrivChannel && !App.getInstance().isChatNowJoinded() || isPrivChannel) {

						if (App.getInstance().getChatUser() != null) {
							// Avoids opening a second dialog when login has already shown one.
							if (!activity.isProgressDialog()) {
								activity.showProgressDialog(R.string.chat_please_wait,
										R.string.chat_joining_channel, true);
							}

							// Sends a JOIN request, serialised to JSON, with the user's token and
							// the channel name.
							Client.send(App.getInstance().getGsonInstance().toJson(
									new JoinRequest(Common.JOIN, App.getInstance().getChatUser().token, channelName), JoinRequest.class));
						} else {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, getString(R.string.chat_relogin), Toast.LENGTH_SHORT).show();
								}
							});
							((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
						}
					}
				}
			});
		}else {
			showOfflineToast();
		}
	}

	private void login() {
		// Only tries a login when there is no chat user and the registration type is known;
		// offline, it shows the connection-lost snackbar. If those conditions fail, it shows an
		// offline toast, and only when App does not count the user as logged in.
		if (App.getInstance() != null && App.getInstance().getChatUser() == null && App.getInstance().getUserRegistrationType() != null) {
			if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
				// Closes the current connection before a new login is sent.
				Client.close();

				// register as "Registered user", check username and password and send request login
				if (App.getInstance().getUserRegistrationType().equals(UserRegistrationType.Registered)) {
					if(getView() != null) {
						getView().post(new Runnable() {
							@Override
							public void run() {
								// Login needs an app user and a non-blank stored name and
								// password; otherwise a toast asks the user to sign in again.
								if (App.getInstance().getAppUser() != null && (UserAutoLogin.getUserName() != null && !UserAutoLogin.getUserName().trim().isEmpty()) &&
										(UserAutoLogin.getUserPassword() != null && !UserAutoLogin.getUserPassword().trim().isEmpty())) {
									activity.showProgressDialog(R.string.chat_please_wait,
											R.string.chat_joining_channel, true);

									Client.send(App.getInstance().getGsonInstance().toJson(
											new LoginRequest(Common.LOGIN,
													UserAutoLogin.getUserName(),
													UserAutoLogin.getUserPassword(),
													"1.13.0", App.getCurrentMedal().getValue()), LoginRequest.class));
								} else {
									Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.chat_relogin), Toast.LENGTH_SHORT).show();

									if (App.getInstance().getActivity() instanceof MenuActivity) {
										((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
									}
								}
							}
						});
					}
				// other registration types, clear channels and show the sign-in fragment
				} else {
					// For other registration types no chat login is tried here: stored channels
					// are cleared and the sign-in screen is shown.
					dbInstance.clearChannels();
					((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
				}
			} else {
				Client.showInternetLostConnectionSnackbar();
			}
		} else if (!App.getInstance().isLogged()) {
			showOfflineToast();
		}
	}

	private void addMyUserToChannel() {
		User chatUser = App.getInstance().getChatUser();
		dbInstance.addUser(chatUser, channelName);
	}
}
