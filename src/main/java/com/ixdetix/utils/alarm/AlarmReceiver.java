/*
 * Handles a fired alarm broadcast. It reads the alarm type, message and time extras, then picks a
 * title and text for that type. For types that pass the pro and language checks, it re-arms the
 * same alarm one more DAY_TIME ahead and posts a notification. The alarm type value is used
 * throughout: as the PendingIntent request code, the channel id and the notification id. So each
 * type has one pending alarm and one visible notification at a time. Sentence alarms rotate
 * through a string array, using an index stored in preferences.
 */
package com.ixdetix.utils.alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.view.activity.MainActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.kwazir.angel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Preferences key for the index of the next sentence to show. Changing this string loses the
     * saved position.
     */
    private static final String CURRENT_SENTENSE_NUMBER = "cuurent_sensese_number";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Requires the alarm_type integer extra; getIntent here and in AlarmService always puts
        // it.
        AlarmType alarm_type = AlarmType.fromInteger( (int)intent.getExtras().get("alarm_type") );
        // Current time as HH:mm, used as the time only when the intent carries no time extra.
        String today = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        String message, time;
        String title = null;
        boolean send = true;
        message=null;
        time = today;
        // The message extra survives only for NOTE types. The fixed-text types replace it with a
        // resource string, and the default branch sets it to null.
        if(intent.getExtras().get("message") != null){
            message = intent.getExtras().get("message").toString();
        }
        if(intent.getExtras().get("time") != null){
            time = intent.getExtras().get("time").toString();
        }

        App app = App.instance;
        Log.d("Anioł Stróż", "ALARM");
        switch (alarm_type){
            case HALT:
                title = context.getString(R.string.halt_title_text);
                message = context.getString(R.string.halt_without_name_text);
                break;
            case CALENDAR:
                title = context.getString(R.string.calendar_title_text);
                message = context.getString(R.string.calendar_without_name_text);
                break;
            // Note alarms show the message saved in the intent, and are sent only when the is_pro
            // preference equals "yes".
            case NOTE1:
            case NOTE2:
            case NOTE3:
            case NOTE4:
            case NOTE5:
            case NOTE6:
                title = context.getString(R.string.note_title_text);
                send = App.Preferences.getPreference("is_pro").equals("yes");
                break;
            // Sentence alarms also need isPolishVersion. getSentenceForToday runs even when send
            // is false, so a blocked alarm still advances the stored sentence index.
            case SENTENTION:
                send = App.Preferences.getPreference("is_pro").equals("yes") &&
                        app.isPolishVersion();
                title = context.getString(R.string.sentenses_title_text);
                Log.d("SENTENSE", "new sentense");
                message = getSentenceForToday();
                Log.d("Anioł Stróż - sentense", "ALARM" + message);
                break;
            case DAY:
                title = context.getString(R.string.day_title_text);
                message = context.getString(R.string.day_without_name_text);
                break;
            // Any other type gets a null title and message.
            default:
                message = null;
                break;
        }
        // When send is false nothing is rescheduled either, so a blocked type does not fire again
        // from here.
        if(send) {
            // Re-arming happens only from Lollipop on. On older versions the notification is still
            // posted, but no next alarm is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The config carries the resolved message, so the next intent holds the resource
                // text or sentence. This changes nothing shown, because those types overwrite the
                // message again.
                AlarmConfiguration config = new AlarmConfiguration();
                config.active = true;
                config.alarmType = alarm_type;
                config.timeString = time;
                config.mesasage = message;
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pi;
                // From S a mutability flag is required. FLAG_UPDATE_CURRENT keeps the existing
                // PendingIntent for this request code and replaces its extras with the new ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pi = PendingIntent.getBroadcast(context, alarm_type.getValue(), getIntent(config), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pi = PendingIntent.getBroadcast(context, alarm_type.getValue(), getIntent(config),  PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The next fire time counts from the moment this receiver runs, not from the
                // scheduled time. An alarm delivered 30 seconds late therefore pushes the next one
                // 30 seconds later too.
                long millisecondsToStart = System.currentTimeMillis() + AlarmConfiguration.DAY_TIME;
                // Before M setExact is used; from M setExactAndAllowWhileIdle lets the alarm fire
                // while the device is idle.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    am.setExact(AlarmManager.RTC_WAKEUP, millisecondsToStart, pi);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millisecondsToStart, pi);
                }
            }
            // Posted after rescheduling, so the next alarm is already set even if building the
            // notification fails.
            sendNotification(context, title, message, alarm_type);

        } else {
            Log.d("Anioł Stróż", "ALARM blocked");
        }
    }

    private Intent getIntent(AlarmConfiguration config) {
        // The intent of AlarmService's reminder: the next day's alarm takes the place of the
        // reminder's, and switching the reminder off or moving it cancels both.
        Intent intent = new Intent(App.getInstance(), AlarmReceiver.class);
        // Extra keys must match those read in onReceive: alarm_type, message and time.
        intent.putExtra("alarm_type", config.alarmType.getValue());
        intent.putExtra("message", config.mesasage);
        intent.putExtra("time", config.timeString);
        return intent;
    }

    /**
     * Builds and posts the notification for one alarm type. The type value is the channel id,
     * request code and notification id, so a new alarm of a type replaces its previous
     * notification.
     */
    private void sendNotification(final Context context, String title, String message, AlarmType type) {
        Log.d("Anioł Stróż - notify", "ALARM");
        // From O a channel is required. The tap opens MainActivity when the app has a current
        // activity, otherwise RetrieveContentsActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(App.getInstance(), MainActivity.class);
            if(App.getInstance().getActivity() == null) {
                i = new Intent(App.getInstance(), RetrieveContentsActivity.class);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The opened activity reads alarm_type to know which alarm it came from.
            i.putExtra("alarm_type", type.getValue()); //pass alarm type to the opened activity
            PendingIntent pIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pIntent = PendingIntent.getActivity(App.getInstance(), type.getValue(), i, PendingIntent.FLAG_MUTABLE);
            } else {
                pIntent = PendingIntent.getActivity(App.getInstance(), type.getValue(), i,  PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder note;

            note = new NotificationCompat.Builder(context, String.valueOf(type.getValue()));
            note.setSmallIcon(getNotificationIcon());
            note.setContentTitle(title).setContentText(message).setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(pIntent);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // One channel per alarm type. Creating it on every alarm keeps a single channel
                // for an existing id. Light and vibration settings take effect only when the
                // channel is first created.
                notificationChannel = new NotificationChannel(String.valueOf(type.getValue()), "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                note.setChannelId(String.valueOf(type.getValue()));
                nm.createNotificationChannel(notificationChannel);
            }
            // The same id per type means this replaces any earlier notification of that type.
            nm.notify(type.getValue(), note.build());
        } else {
            // Before O there are no channels, so priority, sound and vibration are set on the
            // builder itself. The tap always opens MainActivity.
            NotificationCompat.Builder note = new NotificationCompat.Builder(App.getInstance(),
                    String.valueOf(type.getValue()));
            Intent i = new Intent(App.getInstance(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("alarm_type", type.getValue()); //pass alarm type to the opened activity

            PendingIntent pIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pIntent = PendingIntent.getActivity(App.getInstance(), type.getValue(), i, PendingIntent.FLAG_MUTABLE);
            } else {
                pIntent = PendingIntent.getActivity(App.getInstance(), type.getValue(), i,  PendingIntent.FLAG_UPDATE_CURRENT);
            }
            note.setContentIntent(pIntent);
            DG.d("sendNotification title:", title);
            DG.d("sendNotification msg:", message);
            note.setSmallIcon(getNotificationIcon());
            note.setContentTitle(title);
            // BigTextStyle lets longer text, such as a sentence, expand beyond one line.
            note.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            note.setContentText(message);
            note.setPriority(NotificationCompat.PRIORITY_MAX);
            note.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), 5);
            note.setVibrate(new long[]{0, 1000});

            // Sentence notifications stay after being tapped and the others dismiss. This applies
            // only in this pre-O branch; from O every notification auto-cancels.
            if(type.equals(AlarmType.SENTENTION)){
                note.setAutoCancel(false);
            } else {
                note.setAutoCancel(true);
            }
            NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(type.getValue(), note.build());
        }
    }

    /**
     * Returns the sentence at the stored index and saves the next index, wrapping to 0 after the
     * last. Example: with 3 sentences and 2 stored, it returns sentences[2] and stores 0. With
     * nothing stored, it starts at 0.
     */
    private String getSentenceForToday() {
        int sentense_count = 0;
        if(App.Preferences.isPreference(CURRENT_SENTENSE_NUMBER)){
            sentense_count = App.Preferences.getPreferenceInteger(CURRENT_SENTENSE_NUMBER);
        }
        String[] sentences = App.getInstance().getResources().getStringArray(R.array.sentenses);
        String current_sentense = sentences[sentense_count];
        // The pre-increment also changes sentense_count, but only nextSentense is used afterwards.
        int nextSentense = ++sentense_count;
        App.Preferences.addPreference(CURRENT_SENTENSE_NUMBER, (nextSentense < sentences.length ? nextSentense : 0));
        return current_sentense;
    }

    /**
     * Uses the status bar icon from Lollipop on, and the launcher icon before that.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_statusbar : R.drawable.ic_launcher;
    }

}
