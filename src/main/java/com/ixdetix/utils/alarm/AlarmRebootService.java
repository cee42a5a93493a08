/*
 * Rebuilds the alarms from stored settings whenever a job arrives. The JSON under the data
 * preference, or App.START_DATA_STRING when none is saved, gives the calendar, halt, day and
 * sentention alarms under result, and each saved flash card adds one more. Each AlarmService built
 * from them is armed with initService when allowToStart agrees and cancelled otherwise. A failure
 * before that loop, such as malformed JSON or a missing section, stops the run, and any exception
 * thrown is reported through the injected crashlyticsManager.
 */
package com.ixdetix.utils.alarm;

import androidx.core.app.JobIntentService;

import android.content.Context;
import android.content.Intent;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.FlashCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONObject;

/**
 * The Hilt base class injects crashlyticsManager when the service is created, so the field is set
 * before onHandleWork runs.
 */
@AndroidEntryPoint(JobIntentService.class)
public class AlarmRebootService extends Hilt_AlarmRebootService {

    @Inject
    CrashlyticsManager crashlyticsManager;

    /**
     * JobIntentService needs one fixed job ID per service class; 3 keeps it apart from
     * ReconnectionService's 1.
     */
    public static final int JOB_ID = 3;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, AlarmRebootService.class, JOB_ID, intent);
    }

    private static final String RESULT          = "result";
    private static final String CALENDAR        = "calendar";
    private static final String HALT            = "halt";
    private static final String SENTENTION      = "sentention";
    private static final String DAY             = "day";
    private static final String DATA            = "data";
    private static final String MESSAGE         = "message";
    private static final String NOTE            = "note";

    @Override
    protected void onHandleWork(Intent intent) {
        App app = App.instance;
        String dataString = App.Preferences.isPreference(DATA)
                ? App.Preferences.getPreference(DATA)
                : App.START_DATA_STRING;
        // Saving the default means later runs read the same text from preferences.
        if (!App.Preferences.isPreference(DATA)) {
            App.Preferences.addPreference(DATA, dataString);
        }

        DG.d("dataString", dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // optJSONObject gives null for a missing key, and the next dereference or
            // parseAlarmConfig then throws, so one missing section stops the run before any alarm
            // is armed or cancelled.
            JSONObject jResult = jsonObject.optJSONObject(RESULT);
            AlarmConfiguration calendarAlarm    = parseAlarmConfig(jResult.optJSONObject(CALENDAR));
            AlarmConfiguration haltHourAlarm    = parseAlarmConfig(jResult.optJSONObject(HALT));
            AlarmConfiguration dayOpenAlarm     = parseAlarmConfig(jResult.optJSONObject(DAY));
            AlarmConfiguration sententionAlarm  = parseAlarmConfig(jResult.optJSONObject(SENTENTION));

            AlarmService alarmCalendar = new AlarmService(app.getApplicationContext(), calendarAlarm);
            AlarmService alarmHalt = new AlarmService(app.getApplicationContext(), haltHourAlarm);
            AlarmService alarmDay = new AlarmService(app.getApplicationContext(), dayOpenAlarm);
            AlarmService alarmSentention = new AlarmService(app.getApplicationContext(), sententionAlarm);

            AppDbManagment appDbManagment = new AppDbManagment(app.getApplicationContext());

            ArrayList<AlarmService> alarmServices = new ArrayList<>(Arrays.asList(alarmCalendar,
                    alarmHalt, alarmDay, alarmSentention));
            alarmServices.addAll(getFlashCardsAlarms(appDbManagment));

            // Cancelling the disallowed alarms keeps one that is switched off in settings from
            // staying armed.
            for (AlarmService alarmService : alarmServices) {
                if (alarmService.allowToStart()) {
                    alarmService.initService();
                } else {
                    alarmService.cancelService();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            crashlyticsManager.logException(e);
        }

    }

    private ArrayList<AlarmService> getFlashCardsAlarms(AppDbManagment appDb) {
        ArrayList<AlarmService> alarms = new ArrayList<>();
        if(appDb != null) {
            List<FlashCard> cards = appDb.getFlashCards();
            for(int i = 0; i < cards.size(); i++) {
                // Card alarms use this service as their context, while the four alarms above use
                // the application context.
                AlarmService alarm = new AlarmService(this, cards.get(i).getAlarmConfiguration());
                // Each card has a slot of its own, as App.updateServices numbers them.
                alarm.config.alarmType = AlarmType.fromInteger(AlarmType.NOTE1.getValue() + i);
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /**
     * Missing fields fall back to alarm type code 0, an empty time and message, and inactive; a
     * null json throws.
     */
    public static AlarmConfiguration parseAlarmConfig(JSONObject json) {
        AlarmConfiguration alarmConfig = new AlarmConfiguration();
        alarmConfig.alarmType   = AlarmType.fromInteger(json.optInt("alarm_type", 0));
        alarmConfig.timeString  = json.optString("time", new String());
        alarmConfig.active      = json.optBoolean("active", false);
        alarmConfig.mesasage    = json.optString(MESSAGE, new String());
        return alarmConfig;
    }
}
