/*
 * Hands each broadcast it receives to AlarmRebootService as queued job work, after aiming the same
 * intent at that service's component.
 */
package com.ixdetix.utils.alarm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AlarmRebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmRebootService.enqueueWork(context, intent.setComponent(new ComponentName(context.getPackageName(),
                AlarmRebootService.class.getName())));
    }
}
