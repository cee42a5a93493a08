package com.ixdetix.utils.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetix.core.DG;

/**
 * Forwards the alarm broadcast, with all its extras, to AlarmReceiver. The intent must carry
 * an Integer "alarm_type" extra, or the log line throws.
 */
public class AlarmBackgroundReceiver extends BroadcastReceiver {

    public static String BROADCAST_ACTION = "com.kwazir.angel.ACTION_BACKGROUND";
    public static String CATEGORY = "com.kwazir.angel.CATEGORY_BACKGROUND";

    @Override
    public void onReceive(Context context, Intent intent) {
        DG.d(this,"VALUE PackageName: " + context.getPackageName());
        DG.d(this,"VALUE AlarmIntentService: " + AlarmIntentService.class.getName());
        DG.d(this,"VALUE alarmType: " + Integer.toString((Integer)intent.getExtras().get("alarm_type")));
        // AlarmReceiver shows the notification and arms the next day, in this receiver's call: a
        // receiver woken in the background may not start a service.
        new AlarmReceiver().onReceive(context, intent);
        setResultCode(Activity.RESULT_OK);
    }
}
