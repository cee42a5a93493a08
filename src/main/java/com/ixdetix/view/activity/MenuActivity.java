/*
 * Runs the app's main screen: a side drawer menu whose rows open screens in a single frame, plus
 * dialogs for the daily sentence, chat invitations and the app lock. onCreate builds the menu,
 * starts billing and version checks, then picks the first screen from the stored addiction type
 * and the alarm extras of the launching intent. Clicks on menu rows go to onGroupClick, which maps
 * each row position to a fragment setter. The is_pro preference, written by the billing callback
 * isPremium, decides both which rows exist and how they look and act. Most shared state lives on
 * the App singleton, including the current activity that the static dialog code relies on.
 */
package com.ixdetix.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.Channel;
import com.ixdetix.chat.chatresponse.CreateChannelResponse;
import com.ixdetix.chat.chatresponse.CreatePrivChannelRequest;
import com.ixdetix.chat.chatresponse.LogoutRequest;
import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.enums.ChatState;
import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.events.OnInventoryFailed;
import com.ixdetix.internet.CheckingUpdates;
import com.ixdetix.internet.HttpController;
import com.ixdetix.internet.VersionResponse;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.AddictionType;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.structure.Note;
import com.ixdetix.structure.UserRegistrationType;
import com.ixdetix.util.BillingPremiumInterface;
import com.ixdetix.util.IabManager;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.custom.connectpattern.ConnectPatternView;
import com.ixdetix.view.custom.edittext.LatoRegularEditText;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.ixdetix.view.fragment.AddictionFragment;
import com.ixdetix.view.fragment.AudioFragment;
import com.ixdetix.view.fragment.CalendarFragment;
import com.ixdetix.view.fragment.ChatErrorFragment;
import com.ixdetix.view.fragment.ChatFragment;
import com.ixdetix.view.fragment.ChatPeopleFragment;
import com.ixdetix.view.fragment.ChatTalkFragment;
import com.ixdetix.view.fragment.ClosestPeopleFragment;
import com.ixdetix.view.fragment.DayFragment;
import com.ixdetix.view.fragment.FacebookFragment;
import com.ixdetix.view.fragment.GetPremiumVersionFragment;
import com.ixdetix.view.fragment.HaltFragment;
import com.ixdetix.view.fragment.MapFragment;
import com.ixdetix.view.fragment.NewFlashCardFragment;
import com.ixdetix.view.fragment.NewNoteFragment;
import com.ixdetix.view.fragment.NewProblemFragment;
import com.ixdetix.view.fragment.NotesFragment;
import com.ixdetix.view.fragment.PinBoardFragment;
import com.ixdetix.view.fragment.PodcastsFragment;
import com.ixdetix.view.fragment.RecommendFragment;
import com.ixdetix.view.fragment.SavingsFragment;
import com.ixdetix.view.fragment.SavingsSettingsFragment;
import com.ixdetix.view.fragment.SetupFragment;
import com.ixdetix.view.fragment.SignInFragment;
import com.ixdetix.view.fragment.StatisticFragment;
import com.ixdetix.view.interfaces.OnCheckVersionListener;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.kwazir.angel.R;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint(BaseActivity.class)
public class MenuActivity extends Hilt_MenuActivity implements ExpandableListView.OnGroupClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		OnCheckVersionListener, BillingPremiumInterface {

	private static final String USER_NAME = "user_name";
	/**
	 * Preference key for the stored sentence index read by getSentenceForToday; the string must
	 * stay identical to the key under which the index is written.
	 */
	private static final String CURRENT_SENTENSE_NUMBER = "cuurent_sensese_number";
	/**
	 * Public so other code can reach the drawer; onGroupClick closes it after every row click.
	 */
	public DrawerLayout drawer;
	protected ExpandableListView menu;
	/**
	 * Kept so onResume can tell whether a lock dialog is already on screen before it builds
	 * another.
	 */
	private Dialog blockadeDialog;
	private CheckingUpdates checkingUpdates;

	/**
	 * Drawable names, resolved at runtime with getIdentifier in setUpMenu; a name with no matching
	 * drawable resolves to 0.
	 */
	private final String MENU_CALENDAR = "n_icon_1_white";
	private final String MENU_12_STEPS = "n_icon_2_white";
	private final String MENU_CHAT = "ic_communication_chat";
	private final String MENU_HALT = "n_icon_3_white";
	private final String MENU_TELEPHONE = "ic_telephone";
	private final String MENU_RECOMMEND = "n_icon_5_red";
	private final String STATISTIC = "n_icon_6_white";
	private final String MENU_SETUP = "n_zebatka";
	private final String MENU_NOTES = "ic_notes";
	private final String MENU_PINBOARD = "ic_flash_cards";
	private final String MENU_PRO = "ic_pro_version";
	private final String MENU_LOGOUT = "ic_leave_chat";
	private final String MENU_NEARBY = "ic_nearby";
	private final String MENU_FACEBOOK = "facebook_logo";
	private final String MENU_AUDIO = "ic_audio";
	private final String MENU_CLOSEST_PEOPLE = "ic_closest_people";
	private final String MENU_ERROR = "ic_error_outline";
	private final String MENU_SAVINGS = "piggy_bank";
	/**
	 * Static, so code without an instance can check it; true from onPause until the next onResume.
	 */
	public static boolean IsPaused;
	/**
	 * Set from a MESSAGE alarm intent in getInitializationAlarm, and only when that intent carries
	 * a channel name.
	 */
	protected String channelName;
	@Inject
	AppDbManagment dbInstance;
	@Inject
	Gson gsonInstance;
	@Inject
	IabManager mIabManagerInstance;
	/**
	 * Last billing result handed to isPremium; false until that callback runs.
	 */
	boolean mIsPremium = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setUpMenu, because setUpMenu finds the drawer and list
		// views in it.
		setContentView(R.layout.activity_menu);

		initAddWords();
		initInAppBilling();

		// Registers onEvent for OnInventoryFailed; onDestroy unregisters it, so the two calls stay
		// paired over the activity's life.
		EventBus.getDefault().register(this);

		// Runs before setDefaultFragment so the drawer and menu exist when the first screen is
		// shown.
		setUpMenu();
		showActionBar(drawer);
		initializeUserInterface();
		appendActions();
		setDefaultFragment();
		// Depends on appendActions having run just above, because that is where checkingUpdates is
		// created.
		checkingUpdates.checkUpdates();
		registerBroadcastReceiver();
		registerReceiver();

		verifyGpsPosition();
	}

	@Override
	public void onResume() {
		super.onResume();
		IsPaused = false;

		// Restarts through RetrieveContentsActivity when any of calendar days, calendar alarm or
		// savings is missing from App.
		ifUserDataNotLoadedTryToRefreshData();

		registerReceiver();

		if (App.getInstance().isAppBlockadeActive()) {
			// && binds tighter than ||, so a dialog is built when none exists yet or when the
			// existing one is no longer showing; a visible dialog is never covered by a second
			// one.
			if (blockadeDialog != null && !blockadeDialog.isShowing() || blockadeDialog == null) {
				showAppBlockadeDialog();
			}
		}
		// A chat error flag set by an earlier version check triggers a new check on each resume;
		// onVersionChecked then stores the new flag.
		if (App.getInstance().isChatError()) {
			checkingUpdates.checkUpdates();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);

		if (App.getInstance() != null) {
			App.getInstance().cancelNotifications();
			// appendActions put this activity into the static field; clearing it here stops
			// version results from reaching a destroyed activity.
			HttpController.OnCheckVersionCallbackListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		// The flag is cleared to match the receiver just unregistered; onResume calls
		// registerReceiver again.
		isReceiverRegistered = false;

		// Chat is marked suspended while the screen is not in front.
		App.getInstance().setChatState(ChatState.SUSPENDED);

		IsPaused = true;
		super.onPause();

	}

	@Override
	protected void appendActions() {
		// App keeps this activity as its current one; showInvitationDialog, showSententionDialog
		// and the row colour lookups all reach the activity through App rather than through this.
		App.getInstance().setActivity(this);
		checkingUpdates = new CheckingUpdates();
		// Routes version check results to onVersionChecked.
		HttpController.OnCheckVersionCallbackListener = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setDefaultFragment reads getIntent, so the new intent must replace the old one first or
		// the old alarm extras would be handled again.
		setIntent(intent);
		setDefaultFragment();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnInventoryFailed event) {
		Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the alarm extras of an intent. A missing alarm_type key gives 0 from getInt. Only
	 * types at or above MESSAGE's ordinal are handled here: MESSAGE records the alarm type and
	 * channel, INVITATION shows the invitation dialog. Lower types leave the initiation alarm type
	 * as it was.
	 */
	private void getInitializationAlarm(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			int type = extras.getInt("alarm_type");

			// Compares enum ordinals, so the result depends on the declaration order of AlarmType;
			// reordering that enum changes which values reach the branches below.
			if (type >= AlarmType.MESSAGE.ordinal()) {
				if (type == AlarmType.MESSAGE.ordinal()) {
					String channel = extras.getString(Common.CHANNEL_NAME);
					if (channel != null) {
						// Both the alarm type and the channel are set only when the channel extra
						// is present; without it the MESSAGE intent has no effect.
						getApp().setInitiationAlarmType(AlarmType.fromInteger(type));
						channelName = channel;
					}
				} else if (type == AlarmType.INVITATION.ordinal() && extras.getString(Common.PRIV_CHANNEL) != null) {
					// The invitation's notification carries the server's create_priv message.
					CreateChannelResponse invitation = App.getInstance().getGsonInstance().fromJson(extras.getString(Common.PRIV_CHANNEL), CreateChannelResponse.class);
					// The parsed users and channel feed the dialog; the users list is later used
					// to find the other member of the private channel.
					showInvitationDialog(invitation.users, invitation.channel);
				}
			}
		}
	}

	@Override
	protected void setDefaultFragment() {
		if (getIntent() != null) {
			getInitializationAlarm(getIntent());
		}

		if (App.Preferences.isPreference(App.ADDICTION_TYPE)) {
			AddictionType addictionType = AddictionType.getAddictionTypeFromInteger(App.Preferences.getPreferenceInteger(App.ADDICTION_TYPE));
			App.getInstance().setAddictionType(addictionType);
			if (getApp() != null && getApp().getInitiationAlarmType() != null) {
				switch (getApp().getInitiationAlarmType()) {
					case UNDEFINED:
					case CALENDAR:
						setCalendarFragment();
						break;
					case HALT:
						setCalendarFragment(AlarmType.HALT);
						break;
					case DAY:
						setCalendarFragment(AlarmType.DAY);
						break;
					case NOTE1:
					case NOTE2:
					case NOTE3:
					case NOTE4:
					case NOTE5:
					case NOTE6:
						// All six note alarms open the calendar with NOTE1.
						setCalendarFragment(AlarmType.NOTE1);
						break;
					case MESSAGE:
						// If the calendar is already in the back stack the chat talk screen opens
						// at once; otherwise the calendar is opened with MESSAGE as its alarm
						// type.
						if (isCalendarInBackStack()) {
							setChatTalkFragment();
						} else {
							setCalendarFragment(AlarmType.MESSAGE);
						}
						break;
					case SENTENTION:
						setCalendarFragment();
						// The dialog is shown after the calendar has been requested, so it appears
						// over that screen.
						showSententionDialog();
						break;
					default:
						break;
				}
			} else {
				setCalendarFragment();
			}
		} else {
			setAddictionFragment();
		}
	}

	private boolean isUserDataLoaded() {
		// All three values must be non-null; a single null is enough to trigger the restart in
		// onResume.
		return App.getInstance().getCalendarDays() != null
				&& App.getInstance().getCalendarAlarm() != null
				&& App.getInstance().getSavings() != null;
	}

	private void ifUserDataNotLoadedTryToRefreshData() {
		if (!isUserDataLoaded()) {
			restartActivityAndNotifyUser();
		}
	}

	private void restartActivityAndNotifyUser() {
		showToast(getString(R.string.app_data_will_be_reloaded));
		crashlyticsManager.log("App data was reloaded becauce of null data [Menu activity]");

		// finish comes first so this activity is removed and the data loading screen starts in its
		// place.
		finish();
		startActivity(new Intent(this, RetrieveContentsActivity.class));
	}

	/**
	 * Builds the drawer rows and their adapter from scratch. It runs in onCreate and again from
	 * isPremium when is_pro changes, so the row list always matches the preference that
	 * onGroupClick reads.
	 */
	private void setUpMenu() {
		menu = (ExpandableListView) findViewById(R.id.left_menu);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Any stored value other than yes counts as not pro.
		boolean isPro = App.Preferences.getPreference("is_pro").equals("yes");

		List<MenuLeftNavigationItem> items = new ArrayList<>();
		int calendarIcon = this.getResources().getIdentifier(MENU_CALENDAR, "drawable", this.getPackageName());
		int steps12Icon = this.getResources().getIdentifier(MENU_12_STEPS, "drawable", this.getPackageName());
		int chatIcon = this.getResources().getIdentifier(MENU_CHAT, "drawable", this.getPackageName());
		int haltIcon = this.getResources().getIdentifier(MENU_HALT, "drawable", this.getPackageName());
		int recommendIcon = this.getResources().getIdentifier(MENU_RECOMMEND, "drawable", this.getPackageName());
		int statisticIcon = this.getResources().getIdentifier(STATISTIC, "drawable", this.getPackageName());
		int notesIcon = this.getResources().getIdentifier(MENU_NOTES, "drawable", this.getPackageName());
		int pinboardIcon = this.getResources().getIdentifier(MENU_PINBOARD, "drawable", this.getPackageName());
		int setupIcon = this.getResources().getIdentifier(MENU_SETUP, "drawable", this.getPackageName());
		int logoutIcon = this.getResources().getIdentifier(MENU_LOGOUT, "drawable", this.getPackageName());
		int nearbyIcon = this.getResources().getIdentifier(MENU_NEARBY, "drawable", this.getPackageName());
		int proIcon = this.getResources().getIdentifier(MENU_PRO, "drawable", this.getPackageName());
		int facebookIcon = this.getResources().getIdentifier(MENU_FACEBOOK, "drawable", this.getPackageName());
		int audioIcon = this.getResources().getIdentifier(MENU_AUDIO, "drawable", this.getPackageName());
		int closestPeopleIcon = this.getResources().getIdentifier(MENU_CLOSEST_PEOPLE, "drawable", this.getPackageName());
		int problemIcon = this.getResources().getIdentifier(MENU_ERROR, "drawable", this.getPackageName());
		int savingsIcon = this.getResources().getIdentifier(MENU_SAVINGS, "drawable", this.getPackageName());
		// The order of these adds fixes the group positions that onGroupClick and getGroupView
		// compare against; inserting, removing or moving a row means updating both. Example:
		// recommend is position 7, the row shown in red.
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_calendar), calendarIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_chat), chatIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_12_stps), steps12Icon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_halt), haltIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_closest_people), closestPeopleIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_audio), audioIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_facebook), facebookIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_recomend), recommendIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_savings), savingsIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_statistic), statisticIcon));
		if (App.getInstance().isPolishVersion()) {
			// The podcast row reuses the audio icon and is present only in the Polish version.
			items.add(new MenuLeftNavigationItem(getString(R.string.menu_podcast), audioIcon));
		}
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_notes), notesIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_pinboard), pinboardIcon));

		items.add(new MenuLeftNavigationItem(getString(R.string.menu_setup), setupIcon));
		// The pro item is added only when is_pro is not yes at build time. isPremium rebuilds the
		// list when the billing result changes is_pro, so the positions match onGroupClick.
		if (!isPro) {
			items.add(new MenuLeftNavigationItem(getString(R.string.menu_pro), proIcon));
		}
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_report_problem), problemIcon));
		items.add(new MenuLeftNavigationItem(getString(R.string.menu_nearby), nearbyIcon));

		MenuLeftNavigationAdapter adapter =
				new MenuLeftNavigationAdapter(getApplicationContext(), items);

		menu.setAdapter(adapter);

		menu.setOnGroupClickListener(this);
	}

	private void showSententionDialog() {
		// Posted with runOnUiThread so the inflate and show happen on the UI thread whatever
		// thread calls it.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.dialog_sentention, null);

				LatoRegularTextView messageView = (LatoRegularTextView) view.findViewById(R.id.sentense_messege_textview);
				Button positiveButton = (Button) view.findViewById(R.id.sentense_ok_button);
				messageView.setText(getSentenceForToday());

				// The builder takes App's current activity, while the view comes from this
				// activity's inflater; the dialog is final so the button listener can dismiss it.
				final AlertDialog dialog = new AlertDialog.Builder(App.getInstance().getActivity()).setView(view).create();

				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

				dialog.show();
			}
		});

	}

	/**
	 * AlarmReceiver stores the index of the next sentence, wrapping to 0 after the last one, so
	 * today's is the one before it. An absent value selects index 0. The stored value must not
	 * exceed the number of sentences in the array.
	 */
	private String getSentenceForToday() {
		int number = 0;
		String[] textArray = getResources().getStringArray(R.array.sentenses);
		if (App.Preferences.isPreference(CURRENT_SENTENSE_NUMBER)) {
			// Worked example with 5 sentences: a stored 0 gives (0 + 5 - 1) % 5 = 4, the last
			// sentence; a stored 3 gives 2.
			number = (App.Preferences.getPreferenceInteger(CURRENT_SENTENSE_NUMBER) + textArray.length - 1) % textArray.length;
		}

		return textArray[number];
	}

	/**
	 * One drawer row: its label and the drawable id found in setUpMenu.
	 */
	private class MenuLeftNavigationItem {
		public String tag;
		public int iconRes;

		public MenuLeftNavigationItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	/**
	 * Adapter with groups only: getChildrenCount is always 0, so no row ever has children and
	 * every tap reaches onGroupClick as a group click.
	 */
	private class MenuLeftNavigationAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private List<MenuLeftNavigationItem> mListDataHeader; // header titles

		public MenuLeftNavigationAdapter(Context context, List<MenuLeftNavigationItem> listDataHeader) {
			this.mContext = context;
			this.mListDataHeader = listDataHeader;
		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.mListDataHeader.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.mListDataHeader.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			// is_pro is read again for every row, so the look follows the current preference even
			// before the menu is rebuilt.
			boolean isPro = App.Preferences.getPreference("is_pro").equals("yes");

			// Rows are recycled, so a reused view keeps whatever styling it had; each branch below
			// therefore sets both colour and typeface, and the icon is always reset from the item
			// before any override.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this.mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.fragment_menu_left_navigation_row, null);
			}

			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(mListDataHeader.get(groupPosition).iconRes);

			TextView tag = (TextView) convertView.findViewById(R.id.row_title);
			tag.setText(mListDataHeader.get(groupPosition).tag);

			// the podcast item in the Polish version shifts notes and pinboard down by one
			int notesGroupPosition = App.getInstance().isPolishVersion() ? 11 : 10;
			int pinboardGroupPosition = App.getInstance().isPolishVersion() ? 12 : 11;


			// Row 7 is the recommend row, drawn in red bold in both language versions.
			if (groupPosition == 7) {
				tag.setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.font_red));
				tag.setTypeface(null, Typeface.BOLD);
			} else {
				// For users who are not pro the notes and pinboard rows are greyed and get
				// disabled icons, matching the premium redirect in onGroupClick.
				if (!isPro && (groupPosition == notesGroupPosition || groupPosition == pinboardGroupPosition)) {
					tag.setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.font_dark_grey));
					tag.setTypeface(null, Typeface.NORMAL);
					if (groupPosition == notesGroupPosition) {
						icon.setImageResource(R.drawable.ic_notes_disabled);
					} else if (groupPosition == pinboardGroupPosition) {
						icon.setImageResource(R.drawable.ic_pinboard_disabled);
					}
				} else {
					tag.setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.font_white));
					tag.setTypeface(null, Typeface.NORMAL);
				}
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are just positions, and the list is replaced when setUpMenu rebuilds it, so ids
			// are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Positions must match the order built in setUpMenu. The Polish version inserts the podcast
	 * item at 10, so every later case moves down one. When the user is pro the pro item is left
	 * out, so the slot after setup is the report-problem item: the non-Polish case 13 opens it
	 * directly for pro users and the premium screen otherwise, and case 14 is the report-problem
	 * item when the pro item exists. The nearby item comes last. Example, non-Polish and not pro:
	 * 12 setup, 13 pro, 14 report problem, 15 nearby.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Closing the drawer first means the chosen screen is not hidden behind it.
		drawer.closeDrawers();
		// Read at click time so the branches agree with the row list setUpMenu built from the same
		// preference.
		boolean isPro = App.Preferences.getPreference("is_pro").equals("yes");
		if (App.getInstance().isPolishVersion()) {
			switch (groupPosition) {
				case 0:
					setCalendarFragment();
					break;
				case 1:
					// A chat error wins over everything; otherwise registered users get the chat
					// list and everyone else the sign-in screen.
					if (App.getInstance().isChatError()) {
						setChatErrorFragment();
					} else if (App.getInstance().getUserRegistrationType().equals(UserRegistrationType.Registered)) {
						setChatFragment();
					} else {
						setSignInFragment();
					}
					break;
				case 2:
					setDayFragment();
					break;
				case 3:
					setHaltFragment();
					break;
				case 4:
					setClosestPeopleFragment();
					break;
				case 5:
					setAudioFragment();
					break;
				case 6:
					setFacebookFragment();
					break;
				case 7:
					setRecommendFragment();
					break;
				case 8:
					// Savings open only when a non-empty saving period exists; otherwise the user
					// is sent to the savings settings screen.
					if (App.getInstance().getSavings() != null
							&& App.getInstance().getSavings().getPeriodForSavings() != null
							&& !App.getInstance().getSavings().getPeriodForSavings().isEmpty()) {
						setSavingsFragment();
					} else {
						setSavingsSettingFragment();
					}
					break;
				case 9:
					setStatisticFragment();
					break;
				case 10:
					setPodcastFragment();
					break;
				case 11:
					if (isPro) {
						setNotesFragment();
					} else {
						setGetPremiumVersionFragment();
						showToast(getString(R.string.functions_in_pro));
					}
					break;
				case 12:
					if (isPro) {
						setPinboardFragment();
					} else {
						setGetPremiumVersionFragment();
						showToast(getString(R.string.functions_in_pro));
					}
					break;
				case 13:
					setSetupFragment();
					break;
				case 14:
					if (isPro) {
						setNewProblemFragment();
					} else {
						setGetPremiumVersionFragment();
					}
					break;
				case 15:
					if (isPro) {
						setMapFragment();
					} else {
						setNewProblemFragment();
					}
					break;
				case 16:
					setMapFragment();
					break;
				default:
					break;
			}
		} else {
			switch (groupPosition) {
				case 0:
					setCalendarFragment();
					break;
				case 1:
					if (App.getInstance().isChatError()) {
						setChatErrorFragment();
					} else if (App.getInstance().getUserRegistrationType().equals(UserRegistrationType.Registered)) {
						setChatFragment();
					} else {
						setSignInFragment();
					}
					break;
				case 2:
					setDayFragment();
					break;
				case 3:
					setHaltFragment();
					break;
				case 4:
					setClosestPeopleFragment();
					break;
				case 5:
					setAudioFragment();
					break;
				case 6:
					setFacebookFragment();
					break;
				case 7:
					setRecommendFragment();
					break;
				case 8:
					if (App.getInstance().getSavings() != null
							&& App.getInstance().getSavings().getPeriodForSavings() != null
							&& !App.getInstance().getSavings().getPeriodForSavings().isEmpty()) {
						setSavingsFragment();
					} else {
						setSavingsSettingFragment();
					}
					break;
				case 9:
					setStatisticFragment();
					break;
				case 10:
					if (isPro) {
						setNotesFragment();
					} else {
						setGetPremiumVersionFragment();
						showToast(getString(R.string.functions_in_pro));
					}
					break;
				case 11:
					if (isPro) {
						setPinboardFragment();
					} else {
						setGetPremiumVersionFragment();
						showToast(getString(R.string.functions_in_pro));
					}
					break;
				case 12:
					setSetupFragment();
					break;
				case 13:
					if (isPro) {
						setNewProblemFragment();
					} else {
						setGetPremiumVersionFragment();
					}
					break;
				case 14:
					if (isPro) {
						setMapFragment();
					} else {
						setNewProblemFragment();
					}
					break;
				case 15:
					setMapFragment();
					break;
				default:
					break;
			}
		}
		// Returning true marks the click as handled, so the list does not try to expand the group.
		return true;
	}

	public void setCalendarFragment() {
		// Most setters share this guard: a screen already on top of the stack is not pushed a
		// second time.
		if (!isFragmentOnStacksTop(CalendarFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new CalendarFragment(this), true);
		}
	}

	public void setCalendarFragment(AlarmType alarmType) {
		if (!isFragmentOnStacksTop(CalendarFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new CalendarFragment(this, alarmType), true);
		}
	}

	public void setDayFragment() {
		if (!isFragmentOnStacksTop(DayFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new DayFragment(this), true);
		}
	}

	public void setHaltFragment() {
		if (!isFragmentOnStacksTop(HaltFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new HaltFragment(this), true);
		}
	}

	public void setAddictionFragment() {
		// Passes false where the other setters pass true, and has no top-of-stack guard.
		setFragment(R.id.mainFrameLayout, new AddictionFragment(this), false);
	}

	public void setRecommendFragment() {
		// Recommend, podcast and Facebook need a network; with no connection only a toast is shown
		// and the current screen stays.
		if (NetworkUtil.getConnectivityStatus(this) != NetworkStatus.NOT_CONNECTED) {
			if (!isFragmentOnStacksTop(RecommendFragment.class.getName())) {
				setFragment(R.id.mainFrameLayout, new RecommendFragment(this), true);
			}
		} else {
			showOfflineToast();
		}
	}

	public void setPodcastFragment() {
		if (NetworkUtil.getConnectivityStatus(this) != NetworkStatus.NOT_CONNECTED) {
			if (!isFragmentOnStacksTop(PodcastsFragment.class.getName())) {
				setFragment(R.id.mainFrameLayout, new PodcastsFragment(this), true);
			}
		} else {
			showOfflineToast();
		}
	}

	public void setStatisticFragment() {
		if (!isFragmentOnStacksTop(StatisticFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new StatisticFragment(this), true);
		}
	}

	public void setSetupFragment() {
		if (!isFragmentOnStacksTop(SetupFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new SetupFragment(this), true);
		}
	}

	public void setGetPremiumVersionFragment() {
		if (!isFragmentOnStacksTop(GetPremiumVersionFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new GetPremiumVersionFragment(this), true);
		}
	}

	public void setChatFragment() {
		// The chat setters have no top-of-stack guard, so each call creates and pushes a new
		// instance.
		setFragment(R.id.mainFrameLayout, new ChatFragment(this), true);
	}

	public void setChatTalkFragment() {
		setFragment(R.id.mainFrameLayout, new ChatTalkFragment(this), true);
	}

	public void setChatTalkFragment(String channelName) {
		// Opens the talk screen for the given channel; showInvitationDialog uses this after an
		// accepted invitation.
		setFragment(R.id.mainFrameLayout, new ChatTalkFragment(this, channelName), true);
	}

	public void setChatPeopleFragment(String channelName) {
		if (!isFragmentOnStacksTop(ChatPeopleFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new ChatPeopleFragment(this, channelName), true);
		}
	}

	public void setMapFragment() {
		if (!isFragmentOnStacksTop(MapFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new MapFragment(this), true);
		}
	}

	public void setNotesFragment() {
		if (!isFragmentOnStacksTop(NotesFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new NotesFragment(this), true);
		}
	}

	public void setFacebookFragment() {
		if (NetworkUtil.getConnectivityStatus(this) != NetworkStatus.NOT_CONNECTED) {
			if (!isFragmentOnStacksTop(FacebookFragment.class.getName())) {
				setFragment(R.id.mainFrameLayout, new FacebookFragment(this), true);
			}
		} else {
			showOfflineToast();
		}
	}

	public void setPinboardFragment() {
		if (!isFragmentOnStacksTop(PinBoardFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new PinBoardFragment(this), true);
		}
	}

	public void setNewNoteFragment() {
		if (!isFragmentOnStacksTop(NewNoteFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new NewNoteFragment(this), true);
		}
	}

	public void setNewProblemFragment() {
		if (!isFragmentOnStacksTop(NewProblemFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new NewProblemFragment(this), true);
		}
	}

	public void setAudioFragment() {
		if (!isFragmentOnStacksTop(AudioFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new AudioFragment(this), true);
		}
	}

	public void setChatErrorFragment() {
		if (!isFragmentOnStacksTop(ChatErrorFragment.class.getName())) {
			// The only screen here built without a reference to the activity.
			setFragment(R.id.mainFrameLayout, new ChatErrorFragment(), true);
		}
	}

	public void setNewNoteFragment(Note note) {
		if (!isFragmentOnStacksTop(NewNoteFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new NewNoteFragment(this, note), true);
		}
	}

	public void setNewFlashCardFragment() {
		if (!isFragmentOnStacksTop(NewFlashCardFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new NewFlashCardFragment(this), true);
		}
	}

	public void setNewFlashCardFragment(FlashCard card) {
		if (!isFragmentOnStacksTop(NewFlashCardFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new NewFlashCardFragment(this, card), true);
		}
	}

	public void setSignInFragment() {
		if (!isFragmentOnStacksTop(SignInFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new SignInFragment(this), true);
		}
	}

	public void setSavingsSettingFragment() {
		if (!isFragmentOnStacksTop(SavingsSettingsFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new SavingsSettingsFragment(this), true);
		}
	}

	public void setSavingsFragment() {
		if (!isFragmentOnStacksTop(SavingsFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new SavingsFragment(this), true);
		}
	}

	private void setClosestPeopleFragment() {
		if (!isFragmentOnStacksTop(ClosestPeopleFragment.class.getName())) {
			setFragment(R.id.mainFrameLayout, new ClosestPeopleFragment(this), true);
		}
	}

	/**
	 * Sends the CREATEPRIV request for an invitation. The invitee is the last user whose nickname
	 * differs from the current chat user's, and the id stays empty if no such user exists.
	 * Example: users [own nickname, bob] give bob's id. The private channel listener on Client is
	 * cleared before sending, and the request carries the current user's token as JSON from Gson.
	 */
	private static void catchInvitation(List<User> users) {
		String invitee_id = "";
		for (User user : users) {
			if (!user.nickname.equals(App.getInstance().getChatUser().nickname)) {
				invitee_id = user.id;
			}
		}

		Client.setOnCreatePrivateChannelListener(null);
		CreatePrivChannelRequest create_priv_request =
				new CreatePrivChannelRequest(Common.CREATEPRIV, App.getInstance().getChatUser().token, invitee_id);
		String req = App.getInstance().getGsonInstance().toJson(create_priv_request, CreatePrivChannelRequest.class);
		Client.send(req);
	}

	/**
	 * Static so chat code can call it without a MenuActivity reference; it runs on the UI thread
	 * of App's current activity. The dialog cannot be cancelled, so the user must accept or
	 * ignore, and both choices call catchInvitation. Accepting also casts App's current activity
	 * to MenuActivity, which must hold when the button is pressed.
	 */
	public static void showInvitationDialog(final List<User> users, final Channel channel) {
		App.getInstance().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final AlertDialog dialog = new AlertDialog.Builder(App.getInstance().getActivity())
						.setTitle(App.getInstance().getActivity().getString(R.string.chat_invitation_to_talk))
						.setMessage(App.getInstance().getActivity().getString(R.string.chat_invitation_to_private_talk) + " " + channel.name)
						.setPositiveButton(R.string.chat_accept, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								catchInvitation(users);
								((MenuActivity) App.getInstance().getActivity()).setChatTalkFragment(channel.name);
							}

						}).setNegativeButton(R.string.chat_ignore, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								catchInvitation(users);
							}
						}).setIcon(android.R.drawable.ic_dialog_info).create();
				dialog.setCancelable(false);
				dialog.show();
				// AlertDialog creates its buttons only when shown, so the colours can be set only
				// after show.
				Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				btnOk.setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.app_blue));
				Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				btnCancel.setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.app_blue));
			}
		});
	}

	/**
	 * Logs the user out of chat and returns to MainActivity. Stored credentials, the logged flag
	 * and the local database are cleared first. The LOGOUT request is sent only when a chat user
	 * exists, and before that user is set to null because its token is needed. The client
	 * connection is then unsubscribed and closed, and this activity is finished before the new one
	 * starts.
	 */
	public void logoutFromChat() {
		UserAutoLogin.resetUserName();
		UserAutoLogin.resetUserPassword();
		App.getInstance().setLogged(false);
		dbInstance.clearAll();

		if (App.getInstance().getChatUser() != null) {
			LogoutRequest logout =
					new LogoutRequest(Common.LOGOUT, App.getInstance().getChatUser().token);
			String req = gsonInstance.toJson(logout, LogoutRequest.class);
			Client.send(req);
		}
		App.getInstance().setChatUser(null);
		// A fresh empty User replaces the old one instead of null.
		App.getInstance().setUser(new com.ixdetix.structure.User());

		Client.unsubscribe();
		Client.close();

		UserAutoLogin.resetUserName();
		UserAutoLogin.resetUserPassword();

		Intent startupIntent = new Intent(this, MainActivity.class);
		finish();
		startActivity(startupIntent);
	}

	private void initAddWords() {
		// Reports a conversion through the AdWords conversion reporter each time onCreate runs.
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
				"YOUR_CONVERSION_ID",
				"YOUR_CONVERSION_LABEL",
				"0.00",
				false
		);
	}

	/**
	 * Builds the full-screen lock dialog. It cannot be cancelled, so only a correct password or
	 * pattern closes it. Either match clears the blockade flag in App, calls unlockApp and
	 * dismisses the dialog; a wrong entry only shows a toast. Two text views switch between the
	 * password hint layout and the pattern layout.
	 */
	private void showAppBlockadeDialog() {
		blockadeDialog = new Dialog(this, R.style.full_screen_dialog);
		blockadeDialog.setContentView(R.layout.dialog_blockade);

		blockadeDialog.setCancelable(false);
		blockadeDialog.show();

		// The window size is set after show, which makes the dialog fill the screen.
		blockadeDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);

		LatoRegularEditText passwordEditText = (LatoRegularEditText) blockadeDialog.getWindow().findViewById(R.id.password_edit_text);

		Button continueWithoutPassword = (Button) blockadeDialog.getWindow().findViewById(R.id.continue_without_blockade_app);
		continueWithoutPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The emptiness test uses the untrimmed text, while the password comparison below
				// trims it.
				if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
					Toast.makeText(MenuActivity.this, getString(R.string.field_is_empty), Toast.LENGTH_SHORT).show();
				} else if (App.getInstance().getAppBlockadePassword().equals(passwordEditText.getText().toString().trim())) {
					App.getInstance().setAppBlockadeActive(false);
					unlockApp();
					Toast.makeText(App.getInstance(), getString(R.string.app_blockade_unlocked), Toast.LENGTH_SHORT).show();

					blockadeDialog.dismiss();
				} else {
					Toast.makeText(MenuActivity.this, getString(R.string.password_is_not_the_same), Toast.LENGTH_SHORT).show();
				}
			}
		});

		LatoRegularTextView remindPassword = (LatoRegularTextView) blockadeDialog.getWindow().findViewById(R.id.remind_me_text_view);
		remindPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remindMePassword();
			}
		});

		LatoRegularTextView helpingPasswordTextView = (LatoRegularTextView) blockadeDialog.getWindow().findViewById(R.id.helping_password_text_view);
		helpingPasswordTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the password hint area and hides the pattern area; the pattern text view
				// below does the reverse.
				blockadeDialog.getWindow().findViewById(R.id.helping_password_layout).setVisibility(View.VISIBLE);
				blockadeDialog.getWindow().findViewById(R.id.connect_pattern_layout).setVisibility(View.GONE);
			}
		});

		LatoRegularTextView patternTextView = (LatoRegularTextView) blockadeDialog.getWindow().findViewById(R.id.pattern_text_view);
		patternTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blockadeDialog.getWindow().findViewById(R.id.helping_password_layout).setVisibility(View.GONE);
				blockadeDialog.getWindow().findViewById(R.id.connect_pattern_layout).setVisibility(View.VISIBLE);
			}
		});

		final ConnectPatternView connectPatternView = (ConnectPatternView) blockadeDialog.getWindow().findViewById(R.id.connect_pattern);
		connectPatternView.setOnConnectPatternListener(new ConnectPatternView.OnConnectPatternListener() {

			@Override
			public void onPatternEntered(ArrayList<Integer> newPattern) {
				// ArrayList equals is true only for a list with the same elements in the same
				// order, so the points must be joined in the stored sequence.
				if (newPattern.equals(App.getInstance().getAppBlockadePatternArray())) {
					App.getInstance().setAppBlockadeActive(false);
					unlockApp();
					Toast.makeText(App.getInstance(), getString(R.string.app_blockade_unlocked), Toast.LENGTH_SHORT).show();

					blockadeDialog.dismiss();
				} else {
					Toast.makeText(MenuActivity.this, getString(R.string.password_is_not_the_same), Toast.LENGTH_SHORT).show();
				}
				// Cleared after both outcomes so the next attempt starts from an empty pattern.
				connectPatternView.clearConnectionOrder();
			}

			@Override
			public void onPatternAbandoned() {

			}

			@Override
			public void animateOutStart() {

			}

			@Override
			public void animateOutEnd() {

			}

			@Override
			public void animateInStart() {

			}

			@Override
			public void animateInEnd() {

			}
		});
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		((ChatTalkFragment) fragment).onEmojiconBackspaceClicked(v);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		((ChatTalkFragment) fragment).onEmojiconClicked(emojicon);
	}

	@Override
	protected void initializeUserInterface() {

	}

	@Override
	public void onVersionChecked(VersionResponse currentVersion) {
		App.getInstance().setChatError(currentVersion.isChatError);
	}

	/**
	 * Registers the billing manager in App, then starts it with this activity as both context and
	 * listener; the outcome arrives in isPremium.
	 */
	private void initInAppBilling() {
		DG.d(App.TAG, "Setting IAB helper.");
		App.getInstance().setIabManagerInstance(mIabManagerInstance);
		mIabManagerInstance.iabInit(this, this);
	}

	/**
	 * Stores the billing result as the is_pro preference, which the menu setup, the row rendering
	 * and the click handling all read. A changed value rebuilds the menu on the UI thread.
	 */
	@Override
	public void isPremium(boolean isPremium) {
		mIsPremium = isPremium;

		Log.d(App.TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
		// Also sets the static pro flag on App.
		App.IS_PRO_VERSION = isPremium;
		// Computed before the preference is overwritten on the next line; reversing the two lines
		// would always give false and the menu would never be rebuilt.
		boolean changed = !App.Preferences.getPreference("is_pro").equals(mIsPremium ? "yes" : "no");
		App.Preferences.addPreference("is_pro", mIsPremium ? "yes" : "no");
		if (changed) {
			// Posted to the UI thread so the menu views are changed there whatever thread the
			// billing callback uses.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setUpMenu();
				}
			});
		}
		DG.d(App.TAG, "Initial inventory query finished; enabling main UI.");
	}
}
