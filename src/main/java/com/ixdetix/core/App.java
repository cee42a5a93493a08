/*
 * An Android Application subclass that stores itself in a static field when created. It then
 * checks the stored app version, enqueues background work, loads fonts, seeds the chat
 * notification flag and initializes the Facebook SDK. The same object holds process-wide state
 * that screens share: the user, chat flags, alarm services, calendar days, per-addiction JSON
 * backups and app blockade settings. Most of that state lives only in memory. Recent hungers and
 * feelings, medals, the app version and the chat notification flag are written through the nested
 * Preferences helper, which reads App.instance. Any preference or font call therefore needs
 * onCreate to have set instance first.
 */
package com.ixdetix.core;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.enums.ChatState;
import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.AddictionType;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.ClosestPeople;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.structure.MedalType;
import com.ixdetix.structure.SavingsSummary;
import com.ixdetix.structure.User;
import com.ixdetix.structure.UserRegistrationType;
import com.ixdetix.util.IabManager;
import com.ixdetix.utils.LocationService;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.utils.ReconnectionService;
import com.ixdetix.utils.alarm.AlarmService;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.custom.Fonts;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import dagger.hilt.android.HiltAndroidApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

@HiltAndroidApp(Application.class)
public class App extends Hilt_App {

    public final static String TAG = App.class.getSimpleName();
    /**
     * Holds the versionName recorded on the previous start; initFirstRunApplication compares it
     * with the installed version to decide whether the stored user name is dropped.
     */
    private final static String APP_VERSION = "app_version";
    private final static String USER_NAME = "user_name";
    /**
     * These two keys store the recent lists as entries joined and terminated by ";", holding at
     * most five entries each.
     */
    private final static String RECENTS_HUNGERS = "recent_hungers";
    private final static String RECENTS_FEELINGS = "recent_feelings";
    public final static String IS_PRO = "is_pro";
    private final static String CHAT_NOTIFICATION_FLAG = "chat_notification_flag";
    public final static String ADDICTION_TYPE = "addiction_type";
    /**
     * JSON template holding a result object with an empty days array and four alarm entries
     * (calendar, halt, day, sentention) whose alarm_type values are 1 to 4, each set to 21:00 and
     * inactive.
     */
    public final static String START_DATA_STRING = "{\"result\":{\"days\":[],\"calendar\":{\"alarm_type\":1,\"time\":\"21:00\",\"active\":false},\"halt\":{\"alarm_type\":2,\"time\":\"21:00\",\"active\":false},\"day\":{\"alarm_type\":3,\"time\":\"21:00\",\"active\":false},\"sentention\":{\"alarm_type\":4,\"time\":\"21:00\",\"active\":false}}}";

    /**
     * Static, so it is shared by the whole process; setUser sets it to true only when the given
     * user has a non-null name.
     */
    private static boolean signedIn = false;
    public final static boolean DEBUG = false;

    private ChatState chatState;

    static public boolean IS_PRO_VERSION = false;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs it,
     * which here is the thread creating the application object.
     */
    final Handler handler = new Handler();

    private ArrayList<CalendarDay> calendarDays;


    /**
     * Filled through the setters below; updateServices starts or cancels the first four of these
     * together with the flash-card note alarms, while noteAlarm is not part of that list.
     */
    private AlarmService calendarAlarm, haltAlarm, dayAlarm, sententionAlarm, noteAlarm;

    private AlarmType initiationAlarmType;
    public static App instance = null;
    private User user;
    private Activity activity;
    private IabManager iabManager;

    private boolean isCalendarEnabled = true;
    private boolean isChatJoined = false;
    private boolean isChatNowJoinded = false;

    private com.ixdetix.chat.chatresponse.User chatUser = null;

    private String password = null;
    private boolean isChatNotificationEnabled = false;
    private boolean isLogged = false;
    private boolean isChatError = false;
    private boolean isDiabloImageEnabled = false;

    /**
     * bestMedal is read back only from this field, while getCurrentMedal reads the preference
     * rather than currentMedal, so the two medals behave differently after a restart.
     */
    private static MedalType bestMedal;
    private static MedalType currentMedal;
    private LatLng myLocation = null;
    private List<String> recentHungers;
    private List<String> recentFeelings;

    /**
     * Stays ALCOHOL_ADDICTION until setAddictionType is called.
     */
    private AddictionType addictionType = AddictionType.ALCOHOL_ADDICTION;

    /**
     * Each addiction keeps a JSONArray of entries and a JSONObject of savings, held only in memory
     * through the getters and setters near the end of the class.
     */
    private JSONArray compulsiveEatingAddictionBackup;
    private JSONArray drugsAddictionBackup;
    private JSONArray medicationsAddictionBackup;
    private JSONArray alcoholAddictionBackup;
    private JSONArray gamblingAddictionBackup;
    private JSONObject savingsGamblingAddictionBackup;
    private JSONArray smokingAddictionBackup;
    private JSONObject savingSmokingAddictionBackup;
    private JSONObject savingsCompulsiveEatingAddictionBackup;
    private JSONObject savingsDrugsAddictionBackup;
    private JSONObject savingsMedicationsAddictionBackup;
    private JSONObject savingsAlcoholAddictionBackup;

    private boolean isPossibleCalendarUpdate = false;
    private boolean requestGoogleDriveUpdate = false;
    /**
     * The pattern is a string of digit characters, and getAppBlockadePatternArray turns it into a
     * list of integers.
     */
    private String appBlockadeEmail = "";
    private String appBlockadePassword = "";
    private String appBlockadePattern =  "";
    private boolean isAppBlockadeActive = false;
    private String firstDayOfSobriety = "";

    private List<ClosestPeople> closestPeople = new ArrayList<>();

    /**
     * A static map shared by every user of the class for the lifetime of the process.
     */
    public final static HashMap<String, String> API_HEADER = new HashMap<String, String>();
    /**
     * A cache filled by addCustomFont and read by getCustomTypeFace; a font that was never added
     * comes back as null.
     */
    public static HashMap<Fonts, Typeface> fontsMap = new HashMap<Fonts, Typeface>();

    private SavingsSummary savings = null;

    public SavingsSummary getSavings() {
        return savings;
    }

    public void setSavings(SavingsSummary savings) {
        this.savings = savings;
    }

    @Inject
    LocationService googleLocationService;

    @Inject
    AppDbManagment dbInstance;

    @Inject
    Gson gsonInstance;

    @Inject
    CrashlyticsManager crashlyticsManager;

    public AppDbManagment getDbInstance() {
        return dbInstance;
    }

    public Gson getGsonInstance() {
        return gsonInstance;
    }

    public static App getInstance() {
        return instance;
    }

    public IabManager getIabManagerInstance() {
        return iabManager;
    }

    public void setIabManagerInstance(IabManager instance) {
        this.iabManager = instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the init calls below, because Preferences and addCustomFont reach the
        // context through App.instance and getInstance(); moving it later would make them
        // dereference null.
        instance = this;


        // Runs first so the version check and the user-name cleanup are done before services start
        // and might read the stored name.
        initFirstRunApplication();
        startServices();
        initCustomFonts();
        initMessageNotification();
        initFacebook();
    }

    //region #INITIALIZATION_METHODS
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate,
        // so classes stored in them are found from the first use.
        MultiDex.install(this);
    }

    private void initFirstRunApplication() {
        try {
            // If the package lookup throws, nothing is removed and APP_VERSION is not updated;
            // only the stack trace is printed.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            if (App.Preferences.isPreference(APP_VERSION)) {
                String appVersion = App.Preferences.getPreference(APP_VERSION);

                // The stored user name is removed when the version changed. For example, stored
                // "1.0" and installed "1.1" removes user_name and then records "1.1".
                if (!version.equals(appVersion) && App.Preferences.isPreference(USER_NAME)) {
                    App.Preferences.removePreference(USER_NAME);
                }
            } else {
                // Having no recorded version is treated like a version change, so a user name
                // found on the first start after this key was introduced is removed as well.
                if (App.Preferences.isPreference(USER_NAME)) {
                    App.Preferences.removePreference(USER_NAME);
                }
            }
            // Always overwrites the key with the installed version, so on the next start the same
            // version makes the check pass.
            App.Preferences.addPreference(APP_VERSION, version);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Enqueues work for ReconnectionService and Client with empty intents. Any exception is
     * wrapped and sent to crashlyticsManager, which is injected and usable only after
     * super.onCreate.
     */
    public void startServices() {
        try {
            ReconnectionService.enqueueWork(this, new Intent());

            Client.enqueueWork(this, new Intent());
        } catch (Exception e) {
            crashlyticsManager.logException(new Exception("Exception occurred when starting service", e));
        }
    }

    /**
     * Only re-enqueues Client; ReconnectionService is left as it is.
     */
    public void restartServices() {
        try {
            Client.enqueueWork(this, new Intent());

        } catch (Exception e) {
            crashlyticsManager.logException(new Exception("Exception occurred when restarting service", e));
        }
    }

    /**
     * The notification ids are the ordinals of AlarmType.MESSAGE and INVITATION, so the code that
     * posts these notifications must use the same ordinals; reordering that enum changes the ids.
     */
    public void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getInstance().getSystemService(NOTIFICATION_SERVICE);

        nm.cancel(AlarmType.MESSAGE.ordinal());
        nm.cancel(AlarmType.INVITATION.ordinal());
    }

    /**
     * Stops ReconnectionService only; Client work is not touched here.
     */
    public void stopServices() {
        Intent reconnectionServiceIntent = new Intent(this, ReconnectionService.class);

        stopService(reconnectionServiceIntent);
    }

    private void initMessageNotification() {
        // Writes 1 only when the key is absent, so a choice saved by setChatNotificationEnabled
        // survives restarts, while a fresh install starts with notifications on.
        if (!App.Preferences.isPreference(CHAT_NOTIFICATION_FLAG)) {
            App.Preferences.addPreference(CHAT_NOTIFICATION_FLAG, 1);
        }
    }

    /**
     * Static but depends on App.getInstance() for the assets, so it may only run after onCreate
     * has set instance.
     */
    public static void initCustomFonts() {
        addCustomFont(Fonts.LATO_BLACK);
        addCustomFont(Fonts.LATO_BOLD);
        addCustomFont(Fonts.LATO_REGULAR);
    }

    private void clearSharedPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        // Clears every key in the default preferences, including APP_VERSION and
        // CHAT_NOTIFICATION_FLAG, and commit() writes this synchronously.
        prefs.edit().clear().commit();
    }

    public static void addCustomFont(Fonts customFont) {
        // The asset path is the enum's toString(); Typeface.createFromAsset throws if no asset
        // exists under that name.
        fontsMap.put(customFont, Typeface.createFromAsset(App.getInstance().getAssets(), customFont.toString()));
    }

    public static Typeface getCustomTypeFace(Fonts fontName) {
        return fontsMap.get(fontName);
    }

    public static String getPackageName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name;

        try {
            // Looks up the package name through PackageManager and falls back to the literal
            // "com.default" when the lookup throws NameNotFoundException.
            name = manager.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();

            name = "com.default";
        }

        return name;
    }
    //endregion

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUser(User user) {
        this.user = user;
        // Dereferences user, so a null argument throws; signedIn stays true only while the user
        // has a non-null name.
        signedIn = user.name != null ? true : false;
    }

    public User getAppUser() {
        return this.user;
    }

    public UserRegistrationType getUserRegistrationType() {
        UserRegistrationType type = UserRegistrationType.Registered;

        // The registration type is Temporary when the stored name or password is null or has
        // length 0, and Registered only when both are non-empty.
        if (UserAutoLogin.getUserPassword() == null
                || UserAutoLogin.getUserName() == null
                || UserAutoLogin.getUserPassword().length() == 0
                || UserAutoLogin.getUserName().length() == 0) {
            type = UserRegistrationType.Temporary;
        }

        return type;
    }

    public LocationService getGoogleLocationService() {
        return googleLocationService;
    }

    public AlarmService getCalendarAlarm() {
        return calendarAlarm;
    }

    public void setCalendarAlarm(AlarmService alarm) {
        this.calendarAlarm = alarm;
    }

    public AlarmService getHaltAlarm() {
        return haltAlarm;
    }

    public void setHaltAlarm(AlarmService alarm) {
        this.haltAlarm = alarm;
    }

    public AlarmService getDayAlarm() {
        return dayAlarm;
    }

    public void setDayAlarm(AlarmService alarm) {
        this.dayAlarm = alarm;
    }

    public AlarmService getSententionAlarm() {
        return sententionAlarm;
    }

    public void setSententionAlarm(AlarmService alarm) {
        this.sententionAlarm = alarm;
    }

    public AlarmService getNoteAlarm() {
        return noteAlarm;
    }

    public void setNoteAlarm(AlarmService alarm) {
        this.noteAlarm = alarm;
    }

    public AlarmType getInitiationAlarmType() {
        return initiationAlarmType;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(LatLng myLocation) {
        this.myLocation = myLocation;
    }

    public void setInitiationAlarmType(AlarmType initiationAlarmType) {
        this.initiationAlarmType = initiationAlarmType;
    }

    public List<String> getRecentHungers() {
        // When the key is present, every call rebuilds the list from preferences and replaces the
        // in-memory list. String.split drops the trailing empty piece, so "a;b;" becomes [a, b].
        if(App.Preferences.isPreference(RECENTS_HUNGERS)){
            recentHungers = new ArrayList<String>(Arrays.asList(App.Preferences.getPreference(RECENTS_HUNGERS).split(";")));
        }

        if(recentHungers == null) recentHungers = new ArrayList<String>();
        return recentHungers;
    }

    public void addRecentHungers(String hunger){
        // Works on the in-memory list, so getRecentHungers should have loaded the stored entries
        // first; otherwise the list starts empty and the saved value is rewritten from it alone.
        if(recentHungers == null) recentHungers = new ArrayList<String>();
        // A hunger that is already in the list is ignored entirely, so it neither moves to the end
        // nor triggers a write.
        if(!recentHungers.contains(hunger)) {
            recentHungers.add(hunger);

            // Appending and then dropping index 0 keeps the five newest entries. For example,
            // [a,b,c,d,e] plus f gives [b,c,d,e,f], stored as "b;c;d;e;f;".
            if (recentHungers.size() > 5)
                recentHungers.remove(0);

            String hungersString = null;
            for (int i=0; i<recentHungers.size(); i++){
                if (hungersString != null)
                    hungersString = hungersString + recentHungers.get(i) + ";";
                else
                    hungersString = recentHungers.get(i) + ";";
            }
            App.Preferences.addPreference(RECENTS_HUNGERS, hungersString);
        }
    }

    public List<String> getRecentFeelings() {
        // Same rules as getRecentHungers: stored entries replace the in-memory list on every call.
        if(App.Preferences.isPreference(RECENTS_FEELINGS)){
            recentFeelings = new ArrayList<String>(Arrays.asList(App.Preferences.getPreference(RECENTS_FEELINGS).split(";")));
        }

        if(recentFeelings == null) recentFeelings = new ArrayList<String>();
        return recentFeelings;
    }

    public void addRecentFeelings(String feeling){
        if(recentFeelings == null) recentFeelings = new ArrayList<String>();
        // Same rules as addRecentHungers: duplicates are skipped, the oldest entry is dropped past
        // five, and every entry is stored followed by ";".
        if(!recentFeelings.contains(feeling)) {
            recentFeelings.add(feeling);

            if (recentFeelings.size() > 5)
                recentFeelings.remove(0);

            String feelingsString = null;
            for (int i=0; i<recentFeelings.size(); i++){
                if (feelingsString != null)
                    feelingsString = feelingsString + recentFeelings.get(i) + ";";
                else
                    feelingsString = recentFeelings.get(i) + ";";
            }
            App.Preferences.addPreference(RECENTS_FEELINGS, feelingsString);
        }
    }

    public boolean getPossibilityCalendarUpdate() {
        return isPossibleCalendarUpdate;
    }

    public void setPossibilityCalendarUpdate(boolean possibility) {
        this.isPossibleCalendarUpdate = possibility;
    }

    public ChatState getChatState() {
        return chatState;
    }

    public void setChatState(ChatState state) {
        this.chatState = state;
    }

    public boolean getRequestGoogleDriveUpdate() {
        return requestGoogleDriveUpdate;
    }

    public void setRequestGoogleDriveUpdate(boolean requestGoogleDriveUpdate) {
        this.requestGoogleDriveUpdate = requestGoogleDriveUpdate;
    }

    public com.ixdetix.chat.chatresponse.User getChatUser() {
        return chatUser;
    }

    public void setChatUser(com.ixdetix.chat.chatresponse.User chatUser) {
        this.chatUser = chatUser;
    }

    public boolean isChatError() {
        return isChatError;
    }

    public void setChatError(boolean error) {
        this.isChatError = error;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPolishVersion() {
        // True only for the default locales pl_PL and plain pl; Polish with any other country or
        // with a variant returns false.
        return Locale.getDefault().equals(new Locale("pl", "PL")) || Locale.getDefault().equals(new Locale("pl", ""));
    }

    public void updateServices() {
        // Expects the four named alarms to have been set, since each element is dereferenced in
        // the loop below. The flash-card alarms are added after them.
        ArrayList<AlarmService> services = new ArrayList<AlarmService>(Arrays.asList(this.calendarAlarm, this.haltAlarm, this.dayAlarm, this.sententionAlarm));
        services.addAll(this.getFlashCardsAlarms());

        for(AlarmService alarmService : services) {
            // Each service decides through allowToStart whether it is initialized or cancelled, so
            // an alarm that was switched off is actively cancelled rather than merely skipped.
            if(alarmService.allowToStart())
                alarmService.initService();
            else
                alarmService.cancelService();
        }
    }

    /**
     * Covers the six note alarm slots, i = 0..5. Slot i gets type NOTE1.getValue() + i, so the note
     * types need consecutive values; for example, i = 2 gives NOTE1's value plus 2. Only slots
     * backed by a flash card are returned. The remaining slots are cancelled and left out of the
     * list. With no database instance the list is empty.
     */
    private ArrayList<AlarmService> getFlashCardsAlarms() {
        ArrayList<AlarmService> alarmServices = new ArrayList<AlarmService>();

        if(this.dbInstance != null) {
            // getFlashCards is called once per update, and only its first six cards get alarms.
            List<FlashCard> flashCards = this.dbInstance.getFlashCards();

            for (int i = 0; i < 6; i++) {
                if (i < flashCards.size()) {
                    AlarmConfiguration alarmConfiguration = flashCards.get(i).getAlarmConfiguration();
                    AlarmService alarmService = new AlarmService(this, alarmConfiguration);
                    // The note type is set on the config after the service is built, replacing
                    // whatever type the card's stored configuration carried.
                    alarmService.config.alarmType = AlarmType.fromInteger(AlarmType.NOTE1.getValue() + i);

                    alarmServices.add(alarmService);
                } else {
                    AlarmConfiguration alarmConfiguration = new AlarmConfiguration();
                    AlarmService alarmService = new AlarmService(this, alarmConfiguration);
                    alarmService.config.alarmType = AlarmType.fromInteger(AlarmType.NOTE1.getValue() + i);
                    // This service exists only so its note type can be cancelled; it is not added
                    // to the returned list.
                    alarmService.cancelService();
                }
            }
        }

        return alarmServices;
    }

    //region #CONSTANT_METHODS
    public static boolean isSignedIn() {
        return signedIn;
    }

    public static boolean isConnectedToInternet() {
        // Any status other than NOT_CONNECTED counts as connected. The check uses the static
        // instance, so it needs onCreate to have run.
        return NetworkUtil.getConnectivityStatus(instance) != NetworkStatus.NOT_CONNECTED;
    }

    public static MedalType getBestMedal() {
        return bestMedal;
    }

    public static void setBestMedal(MedalType bestMedal) {
        // The value is persisted under "best_medal", but getBestMedal reads only the static field,
        // which stays null after a restart until one of these setters runs.
        App.bestMedal = bestMedal;
        App.Preferences.addPreference("best_medal", bestMedal.getValue());
    }

    public static void setBestMedalFromInteger(int bestMedal) {
        App.bestMedal = MedalType.fromInteger(bestMedal);
        App.Preferences.addPreference("best_medal", bestMedal);
    }

    public static MedalType getCurrentMedal() {
        MedalType currentMedal = MedalType.NONE;

        if (App.Preferences.isPreference("current_medal")) {
            // Reads the preference on every call instead of the static field and returns NONE when
            // the key was never written.
            currentMedal = MedalType.fromInteger(App.Preferences.getPreferenceInteger("current_medal"));
        }

        return currentMedal;
    }

    public static void setCurrentMedalFromInteger(int currentMedal) {
        App.currentMedal = MedalType.fromInteger(currentMedal);
        App.Preferences.addPreference("current_medal", currentMedal);
    }

    public static void setCurrentMedal(MedalType currentMedal) {
        App.currentMedal = currentMedal;
        App.Preferences.addPreference("current_medal", currentMedal.getValue());
    }

    public void setCalendarDays(ArrayList<CalendarDay> calendarDays) {
        this.calendarDays = calendarDays;
    }

    public CalendarDay isCalendarDay(Date date) {
        if (calendarDays != null) {
            Iterator<CalendarDay> iterator = calendarDays.iterator();

            while (iterator.hasNext()) {
                CalendarDay calendarDay = iterator.next();

                // Date.equals compares exact milliseconds, so the stored dates and the query date
                // must share the same time of day; days marked UNDEFINED are skipped, and null
                // comes back when nothing matches.
                if (calendarDay.date.equals(date) && calendarDay.dayType != DayType.UNDEFINED)
                    return calendarDay;
            }
        }

        return null;
    }

    public ArrayList<CalendarDay> getCalendarDays() {
        return calendarDays;
    }

    public int getAPISystemLevel() {
        return Build.VERSION.SDK_INT;
    }

    public boolean isCalendarEnabled() {
        return isCalendarEnabled;
    }

    public void setCalendarEnabled(boolean isCalendarEnabled) {
        this.isCalendarEnabled = isCalendarEnabled;
    }

    public boolean isDiabloImageEnabled() {
        return isDiabloImageEnabled;
    }

    public void setDiabloImageEnabled(boolean isImageEnabled) {
        this.isDiabloImageEnabled = isImageEnabled;
    }

    public boolean isChatNotificationEnabled() {
        // Reads the preference rather than the isChatNotificationEnabled field: a missing key
        // gives false, and any stored value other than 0 gives true.
        return App.Preferences.isPreference(CHAT_NOTIFICATION_FLAG) && App.Preferences.getPreferenceInteger(CHAT_NOTIFICATION_FLAG) != 0;
    }

    public void setChatNotificationEnabled(boolean isChatNotificationEnabled) {
        this.isChatNotificationEnabled = isChatNotificationEnabled;
        // Removing the key before adding it writes a fresh int value, and the field is kept as an
        // in-memory mirror of it.
        App.Preferences.removePreference(CHAT_NOTIFICATION_FLAG);
        App.Preferences.addPreference(CHAT_NOTIFICATION_FLAG, this.isChatNotificationEnabled ? 1 : 0);
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setLogged(boolean isLogged) {
       this.isLogged = isLogged;
    }

    public String getAppBlockadePassword() {
        return appBlockadePassword;
    }

    public void setAppBlockadePassword(String password) {
        this.appBlockadePassword = password;
    }

    public boolean isAppBlockadeActive() {
        return isAppBlockadeActive;
    }

    public void setAppBlockadeActive(boolean appBlockadeActive) {
        isAppBlockadeActive = appBlockadeActive;
    }

    public String getAppBlockadeEmail() {
        return appBlockadeEmail;
    }

    public void setAppBlockadeEmail(String appBlockadeEmail) {
        this.appBlockadeEmail = appBlockadeEmail;
    }

    public String getAppBlockadePattern() {
        return appBlockadePattern;
    }

    public ArrayList<Integer> getAppBlockadePatternArray() {
        ArrayList<Integer> pattern = new ArrayList<>();
        if(appBlockadePattern != null) {
            for (int i = 0; i < appBlockadePattern.length(); i++) {
                // Each character is parsed as one digit, so "1524" becomes [1, 5, 2, 4]; a
                // character that is not a digit throws NumberFormatException, and a null pattern
                // gives an empty list.
                pattern.add(Integer.parseInt(String.valueOf(appBlockadePattern.toCharArray()[i])));
            }
        }

        return pattern;
    }

    public void setAppBlockadePattern(String appBlockadePattern) {
        this.appBlockadePattern = appBlockadePattern;
    }

    public String getFirstDayOfSobriety() {
        return firstDayOfSobriety;
    }

    public void setFirstDayOfSobriety(String firstDayOfSobriety) {
        this.firstDayOfSobriety = firstDayOfSobriety;
    }

    public boolean isChatJoined() {
        return isChatJoined;
    }

    public void setChatJoined(boolean chatJoinded) {
        isChatJoined = chatJoinded;
    }

    public boolean isChatNowJoinded() {
        return isChatNowJoinded;
    }

    public void setChatNowJoinded(boolean chatNowJoinded) {
        isChatNowJoinded = chatNowJoinded;
    }

    public List<ClosestPeople> getClosestPeople() {
        return closestPeople;
    }

    public void setClosestPeople(List<ClosestPeople> closestPeople) {
        this.closestPeople = closestPeople;
    }

    public AddictionType getAddictionType() {
        return addictionType;
    }

    public void setAddictionType(AddictionType addictionType) {
        this.addictionType = addictionType;
    }

    public JSONArray getCompulsiveEatingAddictionBackup() {
        return compulsiveEatingAddictionBackup;
    }

    public void setCompulsiveEatingAddictionBackup(JSONArray compulsiveEatingAddiction) {
        this.compulsiveEatingAddictionBackup = compulsiveEatingAddiction;
    }

    public JSONArray getDrugsAddictionBackup() {
        return drugsAddictionBackup;
    }

    public void setDrugsAddictionBackup(JSONArray drugsAddiction) {
        this.drugsAddictionBackup = drugsAddiction;
    }

    public JSONArray getMedicationsAddictionBackup() {
        return medicationsAddictionBackup;
    }

    public void setMedicationsAddictionBackup(JSONArray medicationsAddiction) {
        this.medicationsAddictionBackup = medicationsAddiction;
    }

    public JSONArray getAlcoholAddictionBackup() {
        return alcoholAddictionBackup;
    }

    public void setAlcoholAddictionBackup(JSONArray alcoholAddiction) {
        this.alcoholAddictionBackup = alcoholAddiction;
    }

    public JSONArray getGamblingAddictionBackup() {
        return gamblingAddictionBackup;
    }

    public void setGamblingAddictionBackup(JSONArray gamblingAddiction) {
        this.gamblingAddictionBackup = gamblingAddiction;
    }

    public JSONObject getSavingsGamblingAddictionBackup() { return savingsGamblingAddictionBackup; }

    public void setSavingsGamblingAddictionBackup(JSONObject savingsGamblingAddiction) {
        this.savingsGamblingAddictionBackup = savingsGamblingAddiction;
    }

    public JSONArray getSmokingAddictionBackup() { return smokingAddictionBackup; }

    public void setSmokingAddictionBackup(JSONArray smokingAddictionBackup) {
        this.smokingAddictionBackup = smokingAddictionBackup;
    }

    public JSONObject getSavingsSmokingAddictionBackup() { return savingSmokingAddictionBackup; }

    public void setSavingsSmokingAddictionBackup(JSONObject savingSmokingAddictionBackup) {
        this.savingSmokingAddictionBackup = savingSmokingAddictionBackup;
    }

    public JSONObject getSavingsCompulsiveEatingAddictionBackup() {
        return savingsCompulsiveEatingAddictionBackup;
    }

    public void setSavingsCompulsiveEatingAddictionBackup(JSONObject savingsCompulsiveEatingAddiction) {
        this.savingsCompulsiveEatingAddictionBackup = savingsCompulsiveEatingAddiction;
    }

    public JSONObject getSavingsDrugsAddictionBackup() {
        return savingsDrugsAddictionBackup;
    }

    public void setSavingsDrugsAddictionBackup(JSONObject savingsDrugsAddiction) {
        this.savingsDrugsAddictionBackup = savingsDrugsAddiction;
    }

    public JSONObject getSavingsMedicationsAddictionBackup() {
        return savingsMedicationsAddictionBackup;
    }

    public void setSavingsMedicationsAddictionBackup(JSONObject savingsMedicationsAddiction) {
        this.savingsMedicationsAddictionBackup = savingsMedicationsAddiction;
    }

    public JSONObject getSavingsAlcoholAddictionBackup() {
        return savingsAlcoholAddictionBackup;
    }

    public void setSavingsAlcoholAddictionBackup(JSONObject savingsAlcoholAddiction) {
        this.savingsAlcoholAddictionBackup = savingsAlcoholAddiction;
    }

    //endregion

    //region Preferences
    public static class Preferences {
        /**
         * Every helper opens the default SharedPreferences through App.instance, so all of them
         * need onCreate to have run; commit() writes synchronously on the calling thread.
         */
        public static void addPreference(String key, String value) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }

        public static void addPreference(String key, int value) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }

        public static void removePreference(String key) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }

        public static String getPreference(String key) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);

            // An absent key comes back as an empty string, so callers use isPreference to tell a
            // missing key from a stored value.
            return sharedPreferences.getString(key, new String());
        }

        public static int getPreferenceInteger(String key) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);

            // Returns -1 when the key is absent. getCurrentMedal and isChatNotificationEnabled
            // check isPreference first, so this fallback does not reach them.
            return sharedPreferences.getInt(key, -1);
        }

        public static boolean isPreference(String key) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);

            // Checks only that the key exists, whatever type of value is stored under it.
            return sharedPreferences.contains(key);
        }
    }
    //endregion

    public static volatile Handler applicationHandler = null;
}
