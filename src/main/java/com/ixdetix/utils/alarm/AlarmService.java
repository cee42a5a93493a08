/*
 * Schedules and cancels one exact wake-up alarm for the AlarmConfiguration it holds, delivering a
 * broadcast to AlarmReceiver. The alarm is identified by the receiver class and the type value
 * used as request code. Extras take no part in matching, so cancelService finds an alarm set by
 * initService or re-armed by AlarmReceiver for the same type. initService schedules regardless of
 * the active flag; allowToStart only reports it.
 */
package com.ixdetix.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.structure.AlarmConfiguration;

public class AlarmService{

    public AlarmConfiguration config;
    Context context;

    public AlarmService(Context context, AlarmConfiguration config){
        this.context = context;
        this.config = config;
    }

    /**
     * Reports config.active; initService does not check it.
     */
    public boolean allowToStart(){
        return this.config.active;
    }

    public void initService() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi;
        Intent intent = getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_CANCEL_CURRENT discards any pending PendingIntent for this type and makes a new
            // one, so the new extras take effect.
            pi = PendingIntent.getBroadcast(context, config.alarmType.getValue(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pi = PendingIntent.getBroadcast(context, config.alarmType.getValue(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        DG.d("SERVICE start", Integer.toString(config.alarmType.getValue()));
        // getStartTime is added to the current time, so it must return a delay in milliseconds,
        // not a clock time.
        long timeInMillis = System.currentTimeMillis() + config.getStartTime();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }

    public void cancelService() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = getIntent();
        PendingIntent pIntent;
        // must be a broadcast PendingIntent to match the one scheduled in initService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Because matching ignores extras, the config's current message and time need not
            // equal the scheduled ones; only the type value and receiver class must.
            pIntent = PendingIntent.getBroadcast(context, config.alarmType.getValue(), intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pIntent = PendingIntent.getBroadcast(context, config.alarmType.getValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        DG.d("SERVICE cancel",  Integer.toString(config.alarmType.getValue()));
        // Removes the pending alarm for this type from AlarmManager.
        am.cancel(pIntent);
    }

    private Intent getIntent() {
        Intent intent = new Intent(App.getInstance(), AlarmReceiver.class);
        intent.putExtra("alarm_type", config.alarmType.getValue());
        intent.putExtra("message", config.mesasage);
        intent.putExtra("time", config.timeString);
        return intent;
    }
}
