/*
 * An IntentService whose handler ignores every intent it is given, so any work sent to it is
 * dropped.
 */
package com.ixdetix.utils.alarm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Nothing starts it: AlarmBackgroundReceiver hands the alarms to AlarmReceiver.
 */
public class AlarmIntentService extends IntentService {

    public AlarmIntentService(String name) {
        super(name);
    }

    /**
     * Android creates services through the no-argument constructor; the name given here only
     * labels the worker thread.
     */
    public AlarmIntentService() {
        super("AlarmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private static final String RESULT                  = "result";
    private static final String CALENDAR                = "calendar";
    private static final String HALT                    = "halt";
    private static final String SENTENTION              = "sentention";
    private static final String DAY                     = "day";
    private static final String CURRENT_SENTENSE_NUMBER = "cuurent_sensese_number";
    private static final String DATA                    = "data";

    private static final String MAIN_ACTIVITY_INTENT_CLEARED        = "main_activiy_intent_cleared";
}
