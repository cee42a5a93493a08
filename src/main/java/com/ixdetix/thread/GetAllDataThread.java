/*
 * Loads the app's saved state from preferences rather than over the network. execute fills in
 * missing preference entries, upgrades the stored JSON data text through updateDataFormat when the
 * build version changes, and parses that text into calendar days, alarm settings, blockade
 * settings, support people and savings, pushing most results straight into App. The four alarm
 * configurations are kept in fields that execute writes on the worker thread and postExecute reads
 * on the UI thread. postExecute installs days and alarms, using empty and inactive defaults after
 * an error, then opens MenuActivity and finishes the calling activity.
 */
package com.ixdetix.thread;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.internet.Response;
import com.ixdetix.internet.ResponseType;
import com.ixdetix.structure.AddictionType;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.ClosestPeople;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.SavingsSummary;
import com.ixdetix.utils.alarm.AlarmService;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kwazir.angel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllDataThread extends ActionThread {
    /**
     * Keys of the top-level JSON data object. The per-addiction keys name parallel day lists and
     * savings entries, one for each addiction type.
     */
    private static final String APP_BLOCKADE = "app_blockade";
    private static final String APP_BLOCKADE_PASSWORD = "app_blockade_password";
    private static final String APP_BLOCKADE_PATTERN = "app_blockade_pattern";
    private static final String APP_BLOCKADE_EMAIL = "app_blockade_email";
    private static final String APP_BLOCKADE_IS_ACTIVE = "app_blockade_is_active";
    private static final String SOBRIETY_DAY = "sobriety_day";
    private static final String FIRST_SOBRIETY_DAY = "first_sobriety_day";
    private static final String PEOPLE_OF_SUPPORT = "people_of_support"; //ClosestPeople
    private static final String PRAISES_AND_REPRIMAND = "praises_and_reprimand";
    private static final String DAYS_DRUGS_ADDICTION = "days_drugs_addiction";
    private static final String DAYS_MEDICINE_ADDICTION = "days_medicine_addiction";
    private static final String DAYS_GAMBLING_ADDICTION = "days_gambling_addiction";
    private static final String DAYS_EATING_ADDICTION = "days_eating_addiction";
    private static final String DAYS_SMOKING_ADDICTION = "days_smoking_addiction";

    private static final String SAVINGS_PREFERENCE_ALCOHOL = "savings_preference_alcohol";
    private static final String SAVINGS_PREFERENCE_DRUGS = "savings_preference_drugs";
    private static final String SAVINGS_PREFERENCE_MEDICINE = "savings_preference_medicine";
    private static final String SAVINGS_PREFERENCE_GAMBLING = "savings_preference_gambling";
    private static final String SAVINGS_PREFERENCE_EATING = "savings_preference_eating";
    private static final String SAVINGS_PREFERENCE_SMOKING = "savings_preference_smoking";

    private static final String CALENDAR = "calendar";
    private static final String DAYS = "days";
    private static final String DAY = "day";
    private static final String HALT = "halt";
    private static final String SENTENTION = "sentention";

    /**
     * The activity that started this load; postExecute uses it to reach the UI thread, to open
     * MenuActivity and to finish it.
     */
    private RetrieveContentsActivity activity;

    /**
     * Written by execute on the worker thread and read inside the UI runnable of postExecute. The
     * error branch there replaces all four with inactive defaults before they are installed.
     */
    private AlarmConfiguration calendarConfig;
    private AlarmConfiguration dayConfig;
    private AlarmConfiguration haltConfig;
    private AlarmConfiguration sentencesConfig;

    public GetAllDataThread(RetrieveContentsActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    protected void preExecute() {

    }

    @Override
    protected Response execute() {
        // Must run before the two switches below, because they choose the day list and the savings
        // entry from the addiction type held by App.
        if (App.Preferences.isPreference(App.ADDICTION_TYPE)) {
            int addictionType = App.Preferences.getPreferenceInteger(App.ADDICTION_TYPE);
            App.getInstance().setAddictionType(AddictionType.getAddictionTypeFromInteger(addictionType));
        }
        // Recorded once, from the package's first install time in dd-MM-yyyy form. If the lookup
        // fails, the key stays unset and the lookup is tried again on the next load.
        if (!App.Preferences.isPreference(START_DATE)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                long date = App.getInstance().getBaseContext().getPackageManager().getPackageInfo("com.kwazir.angel",0).firstInstallTime;
                App.Preferences.addPreference(START_DATE, sdf.format(new Date(date)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Medal levels default to 0 on a first run and are then pushed from preferences into App
        // on every load.
        if (!App.Preferences.isPreference(BEST_MEDAL)) {
            App.Preferences.addPreference(BEST_MEDAL, 0);
        }
        App.setBestMedalFromInteger(App.Preferences.getPreferenceInteger(BEST_MEDAL));

        if (!App.Preferences.isPreference(CURRENT_MEDAL)) {
            App.Preferences.addPreference(CURRENT_MEDAL, 0);
        }
        App.setCurrentMedalFromInteger(App.Preferences.getPreferenceInteger(CURRENT_MEDAL));

        String dataString;
        // With no stored data, START_DATA_STRING is both used and saved, so later loads read it
        // back from preferences.
        if (App.Preferences.isPreference(DATA)) {
            dataString = App.Preferences.getPreference(DATA);
        } else {
            dataString = App.START_DATA_STRING;
            App.Preferences.addPreference(DATA, dataString);
        }

        DG.d("dataString", dataString);
        // May rewrite old numeric values in the text and save the result back under DATA before
        // any parsing.
        dataString = updateDataFormat(dataString);
        DG.d("updatedDataString", dataString);

        Response response;
        // The Response constructor takes the raw text and can throw JSONException; in that case
        // the load ends here with UNKNOWN_ERROR.
        try{
            response = new Response(ResponseType.OK, 200, dataString);
        } catch (JSONException e){
            FirebaseCrashlytics.getInstance().recordException(new Exception("Data", e));
            return new Response(ResponseType.UNKNOWN_ERROR);
        }
        if (response.getData() != null){
            try {
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                Log.d(GetAllDataThread.class.getName(), response.getData());
                JSONObject object = new JSONObject(response.getData());

                JSONArray daysArray = null;
                // Only the list for the current addiction type becomes the calendar. A missing or
                // null list, or a type not listed here, leaves daysArray null and gives an empty
                // calendar. optJSONArray also returns null for a missing or non-array value, so
                // the alcohol case needs no isNull check.
                switch (App.getInstance().getAddictionType()) {
                    case ALCOHOL_ADDICTION: {
                        daysArray = object.optJSONArray(DAYS);
                        break;
                    }
                    case DRUGS_ADDICTION: {
                        if (!object.isNull(DAYS_DRUGS_ADDICTION)) {
                            daysArray = object.optJSONArray(DAYS_DRUGS_ADDICTION);
                        }
                        break;
                    }
                    case MEDICATIONS_ADDICTION: {
                        if (!object.isNull(DAYS_MEDICINE_ADDICTION)) {
                            daysArray = object.optJSONArray(DAYS_MEDICINE_ADDICTION);
                        }
                        break;
                    }
                    case GAMBLING_ADDICTION: {
                        if (!object.isNull(DAYS_GAMBLING_ADDICTION)) {
                            daysArray = object.optJSONArray(DAYS_GAMBLING_ADDICTION);
                        }
                        break;
                    }
                    case COMPULSIVE_EATING_ADDICTION: {
                        if (!object.isNull(DAYS_EATING_ADDICTION)) {
                            daysArray = object.optJSONArray(DAYS_EATING_ADDICTION);
                        }
                        break;
                    }
                    case SMOKING_ADDICTION: {
                        if (!object.isNull(DAYS_SMOKING_ADDICTION)) {
                            daysArray = object.optJSONArray(DAYS_SMOKING_ADDICTION);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                //parse all addiction stats for backup
                makeAddictionBackups(object);

                ArrayList<CalendarDay> calendarDays = new ArrayList<>();
                if (daysArray != null) {
                    // One malformed day fails the whole load. A non-object entry makes singleDay
                    // null, and a missing or badly formed "d" makes sdfDate.parse throw; either
                    // case lands in the outer catch and the result becomes UNKNOWN_ERROR.
                    for (int i = 0; i < daysArray.length(); i++){
                        JSONObject singleDay =  daysArray.optJSONObject(i);
                        CalendarDay calendarDay = new CalendarDay();
                        calendarDay.dateString = singleDay.optString("d", new String());
                        calendarDay.date = sdfDate.parse(calendarDay.dateString);
                        // A missing dt falls back to UNDEFINED's value before it is converted.
                        int dt = singleDay.optInt("dt", DayType.UNDEFINED.getValue());
                        calendarDay.dayType = DayType.fromInteger(dt);

                        // ht text becomes numbers by stripping brackets and splitting on commas:
                        // "[1, 3]" turns into "1, 3", then {"1", " 3"}, then {1, 3}. A null or
                        // missing ht gives "", which splits into one empty piece, so hungerTypes
                        // becomes a one-element array holding null.
                        String hungerResponse = "";
                        if (!singleDay.isNull("ht")){
                            hungerResponse = singleDay.getString("ht");
                        }
                        hungerResponse = hungerResponse.replaceAll("\\[","");
                        hungerResponse = hungerResponse.replaceAll("\\]","");
                        String[] hungerResponseArray = hungerResponse.split(",");
                        Integer[] hungersInt = new Integer[hungerResponseArray.length];
                        // A piece that is not a number leaves its slot null instead of failing the
                        // day, so the array length always equals the number of pieces.
                        for (int k = 0; k < hungerResponseArray.length; k++) {
                            try{
                                hungersInt[k] = Integer.parseInt(hungerResponseArray[k].trim());
                            } catch (Exception e){
                                //Object is not a number
                            }
                        }
                        calendarDay.hungerTypes = hungersInt;

                        // Uses the same bracket-strip and split as ht, so an absent ft likewise
                        // yields a single null entry.
                        String positiveFeelingsResponse = "";
                        if (!singleDay.isNull("ft")){
                            positiveFeelingsResponse = singleDay.getString("ft");
                        }
                        positiveFeelingsResponse = positiveFeelingsResponse.replaceAll("\\[","");
                        positiveFeelingsResponse = positiveFeelingsResponse.replaceAll("\\]","");
                        String[] positiveFeelingsResponseArray = positiveFeelingsResponse.split(",");
                        Integer[] positiveFeelingsInt = new Integer[positiveFeelingsResponseArray.length];
                        for (int j = 0; j < positiveFeelingsResponseArray.length; j++) {
                            try{
                                positiveFeelingsInt[j] = Integer.parseInt(positiveFeelingsResponseArray[j].trim());
                            } catch (Exception e){
                                //Object is not a number
                            }
                        }
                        calendarDay.feelingTypes = positiveFeelingsInt;

                        calendarDays.add(calendarDay);
                    }
                }
                // An empty list is stored when no day list was selected.
                response.setCollection(calendarDays);

                // These three sections are required. If one is missing, optJSONObject returns
                // null, parseAlarmConfig throws, and the whole load becomes UNKNOWN_ERROR.
                calendarConfig = parseAlarmConfig(object.optJSONObject(CALENDAR));
                haltConfig = parseAlarmConfig(object.optJSONObject(HALT));
                dayConfig = parseAlarmConfig(object.optJSONObject(DAY));

                // sentention alone may be absent. It then gets an inactive default with alarm_type
                // 4 at 21:00, the same value the error branch of postExecute uses.
                if (!object.isNull(SENTENTION)) {
                    sentencesConfig = parseAlarmConfig(object.optJSONObject(SENTENTION));
                } else {
                    sentencesConfig = parseAlarmConfig(new JSONObject("{\"alarm_type\":4,\"time\":\"21:00\",\"active\":false}"));
                }

                // Each optional section below calls its setter only when its key is present and
                // non-null; otherwise this thread leaves that value in App untouched.
                if (!object.isNull(APP_BLOCKADE)) {
                    parseAppBlockade(object.optJSONObject(APP_BLOCKADE));
                }

                if (!object.isNull(SOBRIETY_DAY)) {
                    parseFirstSobrietyDay(object.optJSONObject(SOBRIETY_DAY));
                }

                if (!object.isNull(PEOPLE_OF_SUPPORT)) {
                    parsePeopleOfSupport(object.getString(PEOPLE_OF_SUPPORT));
                }

                if (!object.isNull(PRAISES_AND_REPRIMAND)) {
                    // A value that org.json cannot read as a boolean throws here and sends the
                    // load to the outer catch.
                    parsePraisesAndReprimand(object.getBoolean(PRAISES_AND_REPRIMAND));
                }

                // Savings come only from the current type's key. A missing key still resets App's
                // savings to an empty SavingsSummary, while a type not listed here sets no savings
                // at all.
                switch (App.getInstance().getAddictionType()) {
                    case ALCOHOL_ADDICTION: {
                        if (!object.isNull(SAVINGS_PREFERENCE_ALCOHOL)) {
                            parseSavingsSummary(object.getString(SAVINGS_PREFERENCE_ALCOHOL));
                        } else {
                            parseSavingsSummary(null);
                        }
                        break;
                    }
                    case DRUGS_ADDICTION: {
                        if (!object.isNull(SAVINGS_PREFERENCE_DRUGS)) {
                            parseSavingsSummary(object.getString(SAVINGS_PREFERENCE_DRUGS));
                        } else {
                            parseSavingsSummary(null);
                        }
                        break;
                    }
                    case MEDICATIONS_ADDICTION: {
                        if (!object.isNull(SAVINGS_PREFERENCE_MEDICINE)) {
                            parseSavingsSummary(object.getString(SAVINGS_PREFERENCE_MEDICINE));
                        } else {
                            parseSavingsSummary(null);
                        }
                        break;
                    }
                    case GAMBLING_ADDICTION: {
                        if (!object.isNull(SAVINGS_PREFERENCE_GAMBLING)) {
                            parseSavingsSummary(object.getString(SAVINGS_PREFERENCE_GAMBLING));
                        } else {
                            parseSavingsSummary(null);
                        }
                        break;
                    }
                    case COMPULSIVE_EATING_ADDICTION: {
                        if (!object.isNull(SAVINGS_PREFERENCE_EATING)) {
                            parseSavingsSummary(object.getString(SAVINGS_PREFERENCE_EATING));
                        } else {
                            parseSavingsSummary(null);
                        }
                        break;
                    }
                    case SMOKING_ADDICTION: {
                        if (!object.isNull(SAVINGS_PREFERENCE_SMOKING)) {
                            parseSavingsSummary(object.getString(SAVINGS_PREFERENCE_SMOKING));
                        } else {
                            parseSavingsSummary(null);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }

            } catch (Exception e){
                response = new Response(ResponseType.UNKNOWN_ERROR);
                FirebaseCrashlytics.getInstance().recordException(new Exception("Data", e));
                Log.e(GetAllDataThread.class.getName(), e.getMessage());
            }
        }
        return response;
    }

    /**
     * Copies every addiction's day list and savings object into App, whatever the current type,
     * and skips keys that are absent or null. A day value that is not an array passes null to its
     * setter. Each savings value is re-read from its text form into a fresh JSONObject; one that
     * is not JSON object text is printed and skipped without affecting the others.
     */
    private void makeAddictionBackups(JSONObject object) {
        if (!object.isNull(DAYS)) {
            App.getInstance().setAlcoholAddictionBackup(object.optJSONArray(DAYS));
        }
        if (!object.isNull(DAYS_DRUGS_ADDICTION)) {
            App.getInstance().setDrugsAddictionBackup(object.optJSONArray(DAYS_DRUGS_ADDICTION));
        }
        if (!object.isNull(DAYS_MEDICINE_ADDICTION)) {
            App.getInstance().setMedicationsAddictionBackup(object.optJSONArray(DAYS_MEDICINE_ADDICTION));
        }
        if (!object.isNull(DAYS_GAMBLING_ADDICTION)) {
            App.getInstance().setGamblingAddictionBackup(object.optJSONArray(DAYS_GAMBLING_ADDICTION));
        }
        if (!object.isNull(DAYS_EATING_ADDICTION)) {
            App.getInstance().setCompulsiveEatingAddictionBackup(object.optJSONArray(DAYS_EATING_ADDICTION));
        }
        if (!object.isNull(DAYS_SMOKING_ADDICTION)) {
            App.getInstance().setSmokingAddictionBackup(object.optJSONArray(DAYS_SMOKING_ADDICTION));
        }
        if (!object.isNull(SAVINGS_PREFERENCE_ALCOHOL)) {
            try {
                App.getInstance().setSavingsAlcoholAddictionBackup(new JSONObject(object.get(SAVINGS_PREFERENCE_ALCOHOL).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!object.isNull(SAVINGS_PREFERENCE_DRUGS)) {
            try {
                App.getInstance().setSavingsDrugsAddictionBackup(new JSONObject(object.get(SAVINGS_PREFERENCE_DRUGS).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!object.isNull(SAVINGS_PREFERENCE_MEDICINE)) {
            try {
                App.getInstance().setSavingsMedicationsAddictionBackup(new JSONObject(object.get(SAVINGS_PREFERENCE_MEDICINE).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!object.isNull(SAVINGS_PREFERENCE_GAMBLING)) {
            try {
                App.getInstance().setSavingsGamblingAddictionBackup(new JSONObject(object.get(SAVINGS_PREFERENCE_GAMBLING).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!object.isNull(SAVINGS_PREFERENCE_EATING)) {
            try {
                App.getInstance().setSavingsCompulsiveEatingAddictionBackup(new JSONObject(object.get(SAVINGS_PREFERENCE_EATING).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!object.isNull(SAVINGS_PREFERENCE_SMOKING)) {
            try {
                App.getInstance().setSavingsSmokingAddictionBackup(new JSONObject(object.get(SAVINGS_PREFERENCE_SMOKING).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void postExecute(final Response response) {
        // Both branches run on the UI thread because they start an activity and finish the current
        // one. A status other than OK or UNKNOWN_ERROR does nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.getStatus() == ResponseType.OK){
                    ArrayList daysList = response.getCollection();
                    // getCollection is null when no list was attached, so an empty list is
                    // installed in its place.
                    if (daysList == null){
                        daysList = new ArrayList();
                    }
                    App.getInstance().setCalendarDays(daysList);
                    // Each alarm gets a new AlarmService built from the config parsed in execute,
                    // and updateServices is called once all four are set.
                    App.getInstance().setCalendarAlarm(new AlarmService(App.getInstance().getApplicationContext(), calendarConfig));
                    App.getInstance().setHaltAlarm(new AlarmService(App.getInstance().getApplicationContext(), haltConfig));
                    App.getInstance().setDayAlarm(new AlarmService(App.getInstance().getApplicationContext(), dayConfig));
                    App.getInstance().setSententionAlarm(new AlarmService(App.getInstance().getApplicationContext(), sentencesConfig));
                    App.getInstance().updateServices();

                    // MenuActivity replaces the loading activity, which is finished so back
                    // navigation does not return to it.
                    Intent mainActivity = new Intent(activity, MenuActivity.class);
                    activity.startActivity(mainActivity);
                    activity.finish();
                    return;
                }
                if (response.getStatus() == ResponseType.UNKNOWN_ERROR){
                    DG.d(this, "RESPONSE BLAD:" + response.getStatus().toString());
                    // After a failure the user still reaches the menu, with an empty calendar, an
                    // empty savings summary and all four alarms inactive at 21:00. These defaults
                    // replace whatever execute had parsed before it failed.
                    App.getInstance().setCalendarDays(new ArrayList<>());
                    parseSavingsSummary(null);
                    try {
                        calendarConfig = parseAlarmConfig(new JSONObject("{\"alarm_type\":1,\"time\":\"21:00\",\"active\":false}"));
                        haltConfig = parseAlarmConfig(new JSONObject("{\"alarm_type\":2,\"time\":\"21:00\",\"active\":false}"));
                        dayConfig = parseAlarmConfig(new JSONObject("{\"alarm_type\":3,\"time\":\"21:00\",\"active\":false}"));
                        sentencesConfig = parseAlarmConfig(new JSONObject("{\"alarm_type\":4,\"time\":\"21:00\",\"active\":false}"));
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    App.getInstance().setCalendarAlarm(new AlarmService(App.getInstance().getApplicationContext(), calendarConfig));
                    App.getInstance().setHaltAlarm(new AlarmService(App.getInstance().getApplicationContext(), haltConfig));
                    App.getInstance().setDayAlarm(new AlarmService(App.getInstance().getApplicationContext(), dayConfig));
                    App.getInstance().setSententionAlarm(new AlarmService(App.getInstance().getApplicationContext(), sentencesConfig));

                    Intent mainActivity = new Intent(activity, MenuActivity.class);
                    activity.startActivity(mainActivity);
                    activity.finish();
                    return;
                }

            }
        });
    }

    /**
     * Missing keys fall back to alarm type 0, an empty time string and inactive. json must not be
     * null, because the first optInt call would throw.
     */
    private AlarmConfiguration parseAlarmConfig(JSONObject json){
        AlarmConfiguration alarmConfiguration = new AlarmConfiguration();
        alarmConfiguration.alarmType = AlarmType.fromInteger(json.optInt("alarm_type", 0));
        alarmConfiguration.timeString = json.optString("time",new String());
        alarmConfiguration.active = json.optBoolean("active", false);
        return alarmConfiguration;
    }

    /**
     * Absent fields become empty strings and false, so all four setters are called whenever a
     * blockade section exists.
     */
    private void parseAppBlockade(JSONObject object) {
        App.getInstance().setAppBlockadePassword(object.optString(APP_BLOCKADE_PASSWORD, ""));
        App.getInstance().setAppBlockadePattern(object.optString(APP_BLOCKADE_PATTERN, ""));
        App.getInstance().setAppBlockadeEmail(object.optString(APP_BLOCKADE_EMAIL, ""));
        App.getInstance().setAppBlockadeActive(object.optBoolean(APP_BLOCKADE_IS_ACTIVE, false));
    }

    /**
     * An absent first_sobriety_day inside the section stores an empty string.
     */
    private void parseFirstSobrietyDay(JSONObject object) {
        App.getInstance().setFirstDayOfSobriety(object.optString(FIRST_SOBRIETY_DAY,""));
    }

    /**
     * Gson reads the text as a list of ClosestPeople, and a null result becomes an empty list.
     * Text Gson cannot parse throws, which in execute ends in UNKNOWN_ERROR.
     */
    private void parsePeopleOfSupport(String json) {
        List peopleOfSupport = App.getInstance().getGsonInstance().fromJson(json, new TypeToken<List<ClosestPeople>>(){}.getType());
        if (peopleOfSupport == null) peopleOfSupport = new ArrayList();

        App.getInstance().setClosestPeople(peopleOfSupport);
    }

    private void parsePraisesAndReprimand(boolean praisesAndReprimand) {
        // The flag from the praises_and_reprimand key is passed to App unchanged.
        App.getInstance().setDiabloImageEnabled(praisesAndReprimand);
    }

    /**
     * Called from execute on the worker thread and from the error branch of postExecute on the UI
     * thread. Null json, or text that Gson reads as null, gives a fresh empty SavingsSummary, so
     * App always receives a non-null summary.
     */
    private void parseSavingsSummary(String json) {
        SavingsSummary summary = new SavingsSummary();
        if (json != null) {
            Gson gson = App.getInstance().getGsonInstance();
            summary = gson.fromJson(json, SavingsSummary.class);
        }
        if (summary == null) summary = new SavingsSummary();

        App.getInstance().setSavings(summary);
    }

    /**
     * Rewrites stale numbers in the stored data text at most once per build. When the saved
     * BUILD_VERSION equals the current versionCode, the text is returned untouched. Otherwise the
     * listed old values are replaced by current colour ids and DayType values, and both the text
     * and the version are saved. If the package lookup fails, the text comes back unchanged and
     * nothing is saved.
     */
    private String updateDataFormat(String dataString) {
        try{
            String version = String.valueOf(App.getInstance().getPackageManager().getPackageInfo("com.kwazir.angel", 0).versionCode);

            // jesli mamy juz ustaw build na obecna wersje, to nie przeparsowywuj kolorow
            if (App.Preferences.isPreference(BUILD_VERSION)) {
                if(version.equals(App.Preferences.getPreference(BUILD_VERSION))){
                    return dataString;
                }
            } else {
                App.Preferences.addPreference(BUILD_VERSION, version);
            }

            // parsowanie kolorow
            ArrayList<String> alcoholAddictionGreen = new ArrayList<>(Arrays.asList("2131165258"));
            ArrayList<String> alcoholAddictionRed = new ArrayList<>(Arrays.asList("2131165262"));

            String green = String.valueOf(R.color.new_app_green);
            String red = String.valueOf(R.color.new_app_red);

            // replace works on the raw JSON text, so every occurrence is swapped wherever it
            // appears, not only inside day values.
            for (String oldGreen : alcoholAddictionGreen)
                dataString = dataString.replace(oldGreen, green);

            for (String oldRed : alcoholAddictionRed)
                dataString = dataString.replace(oldRed, red);

            // Maps a second set of old values onto the same green and red colour ids.
            ArrayList<String> drugsAddictionGreenTemplate = new ArrayList<>(Arrays.asList("2131427402"));
            ArrayList<String> drugsAddictionRedTemplate = new ArrayList<>(Arrays.asList("2131427406"));

            String greenTemplate = String.valueOf(R.color.new_app_green);
            String redTemplate = String.valueOf(R.color.new_app_red);

            for (String oldGreen : drugsAddictionGreenTemplate)
                dataString = dataString.replace(oldGreen, greenTemplate);

            for (String oldRed : drugsAddictionRedTemplate)
                dataString = dataString.replace(oldRed, redTemplate);

            // old day resource ids replaced with day type values
            ArrayList<String> alcoholAddictionDayGreen = new ArrayList<>(Arrays.asList("2131493027"));
            ArrayList<String> alcoholAddictionDayRed = new ArrayList<>(Arrays.asList("2131493032"));
            ArrayList<String> alcoholAddictionDayHalfGreen = new ArrayList<>(Arrays.asList("2131493033"));
            ArrayList<String> alcoholAddictionDayHalfRed = new ArrayList<>(Arrays.asList("2131493034"));
            ArrayList<String> alcoholAddictionDayHalf = new ArrayList<>(Arrays.asList("2131493031"));

            // Day values are rewritten to DayType's current integers, so DayType.fromInteger in
            // execute can read them back.
            int dayTypeGreen = DayType.SUCCESS.getValue();
            int dayTypeRed = DayType.FAIL.getValue();
            int dayTypeGreenHalf = DayType.SUCCES_HUNGER.getValue();
            int dayTypeRedHalf = DayType.FAIL_HUNGER.getValue();
            int dayTypeHalf = DayType.HUNGER.getValue();

            String greenDay = String.valueOf(dayTypeGreen);
            String redDay = String.valueOf(dayTypeRed);
            String greenHalfDay = String.valueOf(dayTypeGreenHalf);
            String redHalfDay = String.valueOf(dayTypeRedHalf);
            String halfDay = String.valueOf(dayTypeHalf);

            for (String oldGreen : alcoholAddictionDayGreen)
                dataString = dataString.replace(oldGreen, greenDay);

            for (String oldRed : alcoholAddictionDayRed)
                dataString = dataString.replace(oldRed, redDay);

            for (String oldGreen : alcoholAddictionDayHalfGreen)
                dataString = dataString.replace(oldGreen, greenHalfDay);

            for (String oldRed : alcoholAddictionDayHalfRed)
                dataString = dataString.replace(oldRed, redHalfDay);

            for (String oldRed : alcoholAddictionDayHalf)
                dataString = dataString.replace(oldRed, halfDay);


            // The rewritten text is saved before the version, so if the version write is missed,
            // the rewrite runs again on the next load.
            App.Preferences.addPreference(DATA, dataString);

            // set build version
            App.Preferences.addPreference(BUILD_VERSION, version);

        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return dataString;
    }

}
