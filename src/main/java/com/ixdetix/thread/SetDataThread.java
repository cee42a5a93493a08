/*
 * Builds a JSON snapshot of the user's data on a background thread, hands it to MenuActivity to
 * append to Google Drive and sync, and on success stores it in preferences and gives the edited
 * calendar days back to the app. preExecute shows the fragment's progress bar and marks an
 * operation in progress. execute applies the queued day additions and removals, then serialises
 * the days, the other addiction types' backups, alarms, blockade, sobriety day, support people and
 * savings under a "result" key. postExecute, on the UI thread, hides the bar and either applies or
 * drops the result, reading the calendarDays and dataString fields that execute filled.
 */
package com.ixdetix.thread;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.internet.Response;
import com.ixdetix.internet.ResponseType;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.CalendarOperation;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.OperationType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.BaseFragment;
import com.ixdetix.view.interfaces.OnDataUpdated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Klasa {@link SetDataThread} pobiera kontener zawierający informacje o akcji, oraz zapisuje dane do Google Drive
 * i wprowadza zmiany w kontenerze danych w menuActivity
 */
public class SetDataThread extends ActionThread {
    private BaseFragment baseFragment;
    private MenuActivity menuActivity;
    /**
     * Payload built in execute and read in postExecute; it is set to null when building the JSON
     * fails.
     */
    private String dataString;
    /**
     * The edited day list, which postExecute sets back on the app only on success.
     */
    private ArrayList<CalendarDay> calendarDays;
    /**
     * Queued changes keyed by a Long. Each value's operationType selects insertion or removal of
     * its calendarDay, and any other operation type is ignored.
     */
    HashMap<Long, CalendarOperation> dateOperations;

    /*JSON FIELDS*/
    private static final String CALENDAR = "calendar";
    private static final String HALT = "halt";
    private static final String DAY = "day";
    private static final String DAYS = "days";
    private static final String DAYS_DRUGS_ADDICTION = "days_drugs_addiction";
    private static final String DAYS_SMOKING_ADDICTION = "days_smoking_addiction";
    private static final String DAYS_GAMBLING_ADDICTION = "days_gambling_addiction";
    private static final String DAYS_EATING_ADDICTION = "days_eating_addiction";
    private static final String DAYS_MEDICINE_ADDICTION = "days_medicine_addiction";
    private static final String SENTENTION = "sentention";
    private static final String RESULT = "result";
    private static final String APP_BLOCKADE = "app_blockade";
    private static final String APP_BLOCKADE_IS_ACTIVE = "app_blockade_is_active";
    private static final String APP_BLOCKADE_PASSWORD = "app_blockade_password";
    private static final String APP_BLOCKADE_EMAIL = "app_blockade_email";
    private static final String APP_BLOCKADE_PATTERN = "app_blockade_pattern";
    private static final String PEOPLE_OF_SUPPORT = "people_of_support";
    private static final String FIRST_SOBRIETY_DAY = "first_sobriety_day";
    private static final String SOBRIETY_DAY = "sobriety_day";
    private static final String PRAISES_AND_REPRIMAND = "praises_and_reprimand";
    private static final String SAVINGS_PREFERENCE_ALCOHOL = "savings_preference_alcohol";
    private static final String SAVINGS_PREFERENCE_DRUGS = "savings_preference_drugs";
    private static final String SAVINGS_PREFERENCE_SMOKING = "savings_preference_smoking";
    private static final String SAVINGS_PREFERENCE_GAMBLING = "savings_preference_gambling";
    private static final String SAVINGS_PREFERENCE_EATING = "savings_preference_eating";
    private static final String SAVINGS_PREFERENCE_MEDICINE = "savings_preference_medicine";

    /**
     * Static, so every instance shares one listener and the last one set replaces earlier ones; it
     * is notified only after a successful save.
     */
    private static OnDataUpdated onDataUpdatedListener;

    public static void setOnDataUpdatedListener(OnDataUpdated listener){
        onDataUpdatedListener = listener;
    }

    /**
     * With an empty operation map, execute serialises and syncs the current day list unchanged.
     */
    public SetDataThread(BaseFragment baseFragment, MenuActivity menuActivity) {
        super();
        this.baseFragment = baseFragment;
        this.menuActivity = menuActivity;
        dateOperations = new HashMap<Long, CalendarOperation>();
    }

    /**
     * The caller's map is kept by reference, so entries added to it before execute runs are still
     * applied.
     */
    public SetDataThread(BaseFragment baseFragment, MenuActivity menuActivity, HashMap<Long, CalendarOperation> dateOperations) {
        super();
        this.baseFragment = baseFragment;
        this.menuActivity = menuActivity;
        this.dateOperations = dateOperations;
    }

    @Override
    protected void preExecute() {
        // Only the show call is posted to the UI thread; the in-progress flag below is set
        // directly from this worker thread.
        if (!baseFragment.isProgressBar()) {
            baseFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseFragment.showProgressBar();
                }
            });
        }
        baseFragment.setOperationInProgress(true);
    }

    @Override
    protected Response execute() {
        /**Pobieramy istniejącą kolekcję dni*/
        calendarDays = menuActivity.getApp().getCalendarDays();

        // addDay and removeDay change the list they receive in place and return that same list, so
        // the object returned by getCalendarDays is itself edited.
        for (Map.Entry<Long, CalendarOperation> pairs : dateOperations.entrySet()) {
            if (pairs.getValue().operationType == OperationType.ADD) {
                calendarDays = addDay(calendarDays, pairs.getValue().calendarDay);
            } else if (pairs.getValue().operationType == OperationType.REMOVE) {
                calendarDays = removeDay(calendarDays, pairs.getValue().calendarDay);
            }
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectDays = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Response result;
        try {
            //Add days
            for (int i = 0;i<calendarDays.size();i++) {
                // Each day becomes a compact object: d holds the date string, dt the day type
                // value, and ht and ft the hunger and feeling types.
                JSONObject jsonObjectDay = new JSONObject();
                CalendarDay calendarDay = calendarDays.get(i);
                jsonObjectDay.put("d", calendarDay.dateString);
                if (calendarDay.dayType != null) {
                    jsonObjectDay.put("dt", calendarDay.dayType.getValue());
                } else {
                    jsonObjectDay.put("dt", DayType.UNDEFINED.getValue());
                }
                // Arrays.toString stores the arrays as strings, not JSON arrays: {2, 5} becomes
                // "[2, 5]", and a missing array is written as "[-1]".
                if (calendarDay.hungerTypes != null) {
                    jsonObjectDay.put("ht", Arrays.toString(calendarDay.hungerTypes));
                } else {
                    jsonObjectDay.put("ht", Arrays.toString(new int[]{-1}));
                }
                if (calendarDay.feelingTypes != null) {
                    jsonObjectDay.put("ft", Arrays.toString(calendarDay.feelingTypes));
                } else {
                    jsonObjectDay.put("ft", Arrays.toString(new int[]{-1}));
                }
                jsonArray.put(jsonObjectDay);
            }
            String addictionType = null;
            //days
            switch (App.getInstance().getAddictionType()) {
                case ALCOHOL_ADDICTION:
                    addictionType = DAYS;
                    jsonObject.put(DAYS, jsonArray);
                    break;
                case DRUGS_ADDICTION:
                    addictionType = DAYS_DRUGS_ADDICTION;
                    jsonObject.put(DAYS_DRUGS_ADDICTION, jsonArray);
                    break;
                case MEDICATIONS_ADDICTION:
                    addictionType = DAYS_MEDICINE_ADDICTION;
                    jsonObject.put(DAYS_MEDICINE_ADDICTION, jsonArray);
                    break;
                case GAMBLING_ADDICTION:
                    addictionType = DAYS_GAMBLING_ADDICTION;
                    jsonObject.put(DAYS_GAMBLING_ADDICTION, jsonArray);
                    break;
                case COMPULSIVE_EATING_ADDICTION:
                    addictionType = DAYS_EATING_ADDICTION;
                    jsonObject.put(DAYS_EATING_ADDICTION, jsonArray);
                    break;
                case SMOKING_ADDICTION:
                    addictionType = DAYS_SMOKING_ADDICTION;
                    jsonObject.put(DAYS_SMOKING_ADDICTION, jsonArray);
                    break;
                default:
                    addictionType = null;
                    break;
            }
            /*HISTORY*/
            if (!DAYS.equals(addictionType) && App.getInstance().getAlcoholAddictionBackup() != null){
                jsonObject.put(DAYS, App.getInstance().getAlcoholAddictionBackup());
            }
            if (!DAYS_DRUGS_ADDICTION.equals(addictionType) && App.getInstance().getDrugsAddictionBackup() != null){
                jsonObject.put(DAYS_DRUGS_ADDICTION, App.getInstance().getDrugsAddictionBackup());
            }
            if (!DAYS_MEDICINE_ADDICTION.equals(addictionType) && App.getInstance().getMedicationsAddictionBackup() != null){
                jsonObject.put(DAYS_MEDICINE_ADDICTION, App.getInstance().getMedicationsAddictionBackup());
            }
            if (!DAYS_GAMBLING_ADDICTION.equals(addictionType) &&App.getInstance().getGamblingAddictionBackup() != null){
                jsonObject.put(DAYS_GAMBLING_ADDICTION, App.getInstance().getGamblingAddictionBackup());
            }
            if (!DAYS_EATING_ADDICTION.equals(addictionType) && App.getInstance().getCompulsiveEatingAddictionBackup() != null){
                jsonObject.put(DAYS_EATING_ADDICTION, App.getInstance().getCompulsiveEatingAddictionBackup());
            }
            if (!DAYS_SMOKING_ADDICTION.equals(addictionType) && App.getInstance().getSmokingAddictionBackup() != null){
                jsonObject.put(DAYS_SMOKING_ADDICTION, App.getInstance().getSmokingAddictionBackup());
            }

            /*ALARMY*/
            jsonObject.put(CALENDAR, getAlarmService(menuActivity.getApp().getCalendarAlarm().config));
            jsonObject.put(HALT, getAlarmService(menuActivity.getApp().getHaltAlarm().config));
            jsonObject.put(DAY, getAlarmService(menuActivity.getApp().getDayAlarm().config));
            jsonObject.put(SENTENTION, getAlarmService(menuActivity.getApp().getSententionAlarm().config));

            /*BLOKADA APLIKACJII*/
            jsonObject.put(APP_BLOCKADE, getAppBlockade());

            /*Pierwszy dzień trzeźwości*/
            jsonObject.put(SOBRIETY_DAY, getFirstSobrietyDay());

            /*BLISCY*/
            jsonObject.put(PEOPLE_OF_SUPPORT, App.getInstance().getGsonInstance().toJson(App.getInstance().getClosestPeople()));

            /*PRZYCISK CHWALY DIABLA*/
            jsonObject.put(PRAISES_AND_REPRIMAND, App.getInstance().isDiabloImageEnabled());

            /*SAVINGS*/
            switch (App.getInstance().getAddictionType()) {
                case ALCOHOL_ADDICTION:
                    addictionType = SAVINGS_PREFERENCE_ALCOHOL;
                    jsonObject.put(SAVINGS_PREFERENCE_ALCOHOL, App.getInstance().getGsonInstance().toJson(App.getInstance().getSavings()));
                    break;
                case DRUGS_ADDICTION:
                    addictionType = SAVINGS_PREFERENCE_DRUGS;
                    jsonObject.put(SAVINGS_PREFERENCE_DRUGS, App.getInstance().getGsonInstance().toJson(App.getInstance().getSavings()));
                    break;
                case MEDICATIONS_ADDICTION:
                    addictionType = SAVINGS_PREFERENCE_MEDICINE;
                    jsonObject.put(SAVINGS_PREFERENCE_MEDICINE, App.getInstance().getGsonInstance().toJson(App.getInstance().getSavings()));
                    break;
                case GAMBLING_ADDICTION:
                    addictionType = SAVINGS_PREFERENCE_GAMBLING;
                    jsonObject.put(SAVINGS_PREFERENCE_GAMBLING, App.getInstance().getGsonInstance().toJson(App.getInstance().getSavings()));
                    break;
                case COMPULSIVE_EATING_ADDICTION:
                    addictionType = SAVINGS_PREFERENCE_EATING;
                    jsonObject.put(SAVINGS_PREFERENCE_EATING, App.getInstance().getGsonInstance().toJson(App.getInstance().getSavings()));
                    break;
                case SMOKING_ADDICTION:
                    addictionType = SAVINGS_PREFERENCE_SMOKING;
                    jsonObject.put(SAVINGS_PREFERENCE_SMOKING, App.getInstance().getGsonInstance().toJson(App.getInstance().getSavings()));
                    break;
                default:
                    addictionType = null;
                    break;
            }
            /*HISTORY*/
            if (!SAVINGS_PREFERENCE_ALCOHOL.equals(addictionType) && App.getInstance().getSavingsAlcoholAddictionBackup() != null){
                jsonObject.put(SAVINGS_PREFERENCE_ALCOHOL, App.getInstance().getSavingsAlcoholAddictionBackup());
            }
            if (!SAVINGS_PREFERENCE_DRUGS.equals(addictionType) && App.getInstance().getSavingsDrugsAddictionBackup() != null){
                jsonObject.put(SAVINGS_PREFERENCE_DRUGS, App.getInstance().getSavingsDrugsAddictionBackup());
            }
            if (!SAVINGS_PREFERENCE_MEDICINE.equals(addictionType) && App.getInstance().getSavingsMedicationsAddictionBackup() != null){
                jsonObject.put(SAVINGS_PREFERENCE_MEDICINE, App.getInstance().getSavingsMedicationsAddictionBackup());
            }
            if (!SAVINGS_PREFERENCE_GAMBLING.equals(addictionType) &&App.getInstance().getSavingsGamblingAddictionBackup() != null){
                jsonObject.put(SAVINGS_PREFERENCE_GAMBLING, App.getInstance().getSavingsGamblingAddictionBackup());
            }
            if (!SAVINGS_PREFERENCE_EATING.equals(addictionType) && App.getInstance().getSavingsCompulsiveEatingAddictionBackup() != null){
                jsonObject.put(SAVINGS_PREFERENCE_EATING, App.getInstance().getSavingsCompulsiveEatingAddictionBackup());
            }
            if (!SAVINGS_PREFERENCE_SMOKING.equals(addictionType) && App.getInstance().getSavingsSmokingAddictionBackup() != null){
                jsonObject.put(SAVINGS_PREFERENCE_SMOKING, App.getInstance().getSavingsSmokingAddictionBackup());
            }

            // The whole payload is wrapped as {"result": {...}}; this string is what gets synced
            // and what postExecute stores under DATA.
            jsonObjectDays.put(RESULT, jsonObject);
            dataString = jsonObjectDays.toString();

            /*Logs*/
            // dataString holds the app blockade password, so only its length is logged
            DG.d("dataString length: ", Integer.toString(dataString.length()));
            DG.d("calendarDays: ", calendarDays.toString());
            DG.d("calendarDays size: ", Integer.toString(calendarDays.size()));

            // The status is fixed before the Drive call, so it reflects only whether the JSON
            // could be built, not what appendContentsOfGoogleDriveAndSync does.
            result = new Response(ResponseType.OK);
            DG.d("Appending google drive file:", "started");
            menuActivity.appendContentsOfGoogleDriveAndSync(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
            dataString = null;
            result = new Response(ResponseType.UNKNOWN_ERROR);
        }
        return result;
    }

    @Override
    protected void postExecute(final Response response) {
        // All result handling is posted to the UI thread, so the progress bar, the in-progress
        // flag and the app's day list change there.
        baseFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baseFragment.hideProgressBar();
                baseFragment.setOperationInProgress(false);
                if (response.getStatus() == ResponseType.OK) {
                    // On success the payload goes into preferences and the edited list is set on
                    // the app, and only then is the fragment told that the days are set.
                    App.Preferences.addPreference(DATA, dataString);
                    menuActivity.getApp().setCalendarDays(calendarDays);
                    baseFragment.calendarDaysSet();
                    // The listener fires only when the app instance exists, the Polish version is
                    // active and a listener has been registered.
                    if (App.getInstance() != null && App.getInstance().isPolishVersion() && onDataUpdatedListener != null)
                        onDataUpdatedListener.onUpdateData();
                } else if (response.getStatus() == ResponseType.UNKNOWN_ERROR) {
                    DG.d(this, "RESPONSE BLAD:" + response.getStatus().toString());
                    // After a JSON failure the app's day list is replaced with a new empty list.
                    menuActivity.getApp().setCalendarDays(new ArrayList<CalendarDay>());
                }
            }
        });
    }

    /**
     * Inserts a day into a list sorted by ascending getTime, scanning from the end, and relies on
     * the list already being sorted. Take times [10, 20, 30]. Adding 25 passes 30, stops at 20 and
     * inserts at index 2. Adding 40 appends. Adding 20 replaces the existing entry, so no time
     * appears twice.
     */
    private ArrayList<CalendarDay> addDay(ArrayList<CalendarDay> calendarDays, CalendarDay calendarDay){
        long calendarDayDate = calendarDay.getTime();
        int i;
        for (i = calendarDays.size() - 1;i>=0;i--){
            long calendarDateCompare = calendarDays.get(i).getTime();
            if (calendarDateCompare == calendarDayDate){
                calendarDays.set(i, calendarDay);
                break;
            } else if (calendarDateCompare < calendarDayDate){
                if (i == calendarDays.size() - 1) {
                    calendarDays.add(calendarDay);
                } else {
                    calendarDays.add(i + 1, calendarDay);
                }
                break;
            }
        }
        // i ends at -1 only when the loop found no equal or earlier entry, that is, every entry is
        // later or the list is empty; the day then goes to the front, so adding 5 to [10, 20, 30]
        // gives [5, 10, 20, 30].
        if (i == -1){
            calendarDays.add(0, calendarDay);
        }
        return calendarDays;
    }

    /**
     * Removes the entry whose getTime equals the given day's, searching from the end and stopping
     * at the first match; when nothing matches, the list comes back unchanged.
     */
    private ArrayList<CalendarDay> removeDay(ArrayList<CalendarDay> calendarDays, CalendarDay calendarDay){
        long calendarDayDate = calendarDay.getTime();
        int i;
        for (i = calendarDays.size() - 1;i>=0;i--){
            long calendarDateCompare = calendarDays.get(i).getTime();
            if (calendarDateCompare == calendarDayDate){
                calendarDays.remove(i);
                break;
            }
        }
        return calendarDays;
    }

    /**
     * Builds one alarm entry. A JSONException is printed and the object is returned holding
     * whatever keys were already put.
     */
    private JSONObject getAlarmService(AlarmConfiguration config){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alarm_type", config.alarmType.getValue());
            jsonObject.put("time", config.timeString);
            jsonObject.put("active", config.active);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Builds the blockade state with its active flag, password, email and pattern. As in the other
     * helpers, a failure leaves a partly filled object.
     */
    private JSONObject getAppBlockade(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APP_BLOCKADE_IS_ACTIVE, App.getInstance().isAppBlockadeActive());
            jsonObject.put(APP_BLOCKADE_PASSWORD, App.getInstance().getAppBlockadePassword());
            jsonObject.put(APP_BLOCKADE_EMAIL, App.getInstance().getAppBlockadeEmail());
            jsonObject.put(APP_BLOCKADE_PATTERN, App.getInstance().getAppBlockadePattern());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Wraps the value as {"first_sobriety_day": value}, which execute then stores under the
     * sobriety_day key.
     */
    private JSONObject getFirstSobrietyDay(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FIRST_SOBRIETY_DAY, App.getInstance().getFirstDayOfSobriety());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
