/*
 * Checks the reminder alarms from setting through firing to rebooting. Turning a reminder on in
 * its setup screen schedules it with AlarmManager, and firing it posts a notification and arms it
 * again. A boot broadcast schedules every active reminder again, flash cards included. The helpers
 * read Robolectric's record of scheduled alarms through the intent saved in each PendingIntent.
 * The tests compare "type@time" strings, so times must be written as the app stores them, for
 * example "18:45" or "7:00".
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.utils.alarm.AlarmRebootReceiver;
import com.ixdetix.utils.alarm.AlarmReceiver;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.ixdetix.view.fragment.HaltFragment;
import com.kwazir.angel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Reminders: set in Setup, fired as notifications that open their screens, rescheduled after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The application's AlarmManager, the same one the app schedules its reminders through.
     */
    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** The reminders scheduled for AlarmReceiver, as "type@time". */
    private static List<String> scheduled() {
        List<String> found = new ArrayList<>();
        // Keeps only alarms whose intent names AlarmReceiver; a missing type reads as 0. Example:
        // HALT set to 18:45 yields HALT's value followed by "@18:45".
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                found.add(fired.getIntExtra("alarm_type", 0) + "@" + fired.getStringExtra("time"));
            }
        }
        return found;
    }

    /** The alarm of a reminder's type, whatever it aims at, or null. */
    private static PendingIntent alarmOf(AlarmType type) {
        // Returns the first match in the recorded order; a null after switching off shows that no
        // alarm of that type remains.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_type", 0) == type.getValue()) {
                return alarm.operation;
            }
        }
        return null;
    }

    @Test
    public void aReminderIsScheduledAtItsTimeAndCancelledWhenOff() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // Drawer group position 12 opens the halt reminder setup, with its toggle and time picker.
        menu.onGroupClick(null, null, 12, 12);
        AppDriver.settle(200);
        ((ToggleButton) menu.findViewById(R.id.haltToggleButton)).setChecked(true);
        TimePicker picker = menu.findViewById(R.id.timePicker);
        picker.setHour(18);
        picker.setMinute(45);
        menu.findViewById(R.id.setTimeButton).performClick();
        AppDriver.settle(200);
        assertTrue(scheduled().contains(AlarmType.HALT.getValue() + "@18:45"));
        // The chosen time also reaches the stored data preference; the wait lets that save finish
        // before the alarm is fired.
        AppDriver.waitUntil(() -> App.Preferences.getPreference("data").contains("18:45"), 5000);
        // it fires and arms the next day; switching it off cancels that alarm too
        alarmOf(AlarmType.HALT).send();
        AppDriver.settle(200);

        ((ToggleButton) menu.findViewById(R.id.haltToggleButton)).setChecked(false);
        AppDriver.settle(200);
        assertNull(alarmOf(AlarmType.HALT));
    }

    @Test
    public void aFiredReminderIsNotifiedArmsTheNextDayAndItsTapOpensItsScreen() throws Exception {
        new AppDriver().startWith(AppDriver.data("days"));
        Context context = RuntimeEnvironment.getApplication();
        // Calls the receiver directly with the extras a reminder alarm carries, without going
        // through AlarmManager.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class)
                .putExtra("alarm_type", AlarmType.HALT.getValue()).putExtra("time", "18:45"));

        // The notification id is the alarm type's value, so reminders of different types never
        // replace each other's notification.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AlarmType.HALT.getValue());
        assertEquals(context.getString(R.string.halt_title_text), shadowOf(notification).getContentTitle().toString());
        // Kept for later: the receiver has scheduled the same type again at the same time string.
        PendingIntent nextDay = alarmOf(AlarmType.HALT);
        assertTrue(scheduled().contains(AlarmType.HALT.getValue() + "@18:45"));

        // the next day Android fires that alarm: the notification shows again
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first, so the check below can only pass if firing the new alarm posts the
        // notification again.
        notifications.cancelAll();
        nextDay.send();
        AppDriver.settle(200);
        assertNotNull(shadowOf(notifications).getNotification(AlarmType.HALT.getValue()));

        // The tap intent carries the alarm type; launching its activity and following it to
        // MenuActivity within 10 s must end on HaltFragment.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmType.HALT.getValue(), tap.getIntExtra("alarm_type", 0));
        AppDriver.settle(100);
        Class<? extends android.app.Activity> opened = Class.forName(tap.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        MenuActivity menu = AppDriver.follow(org.robolectric.Robolectric.buildActivity(opened, tap).setup().get(), MenuActivity.class, 10000);
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof HaltFragment);
    }

    @Test
    public void aRebootSchedulesEveryReminderAgainEachCardInItsSlot() throws Exception {
        AppDriver driver = new AppDriver();
        // Replaces the inactive 21:00 calendar reminder, type 1, with an active one at 20:15, so
        // the reboot has one reminder besides the cards.
        driver.startWith(AppDriver.data("days").replace("\"calendar\":{\"alarm_type\":1,\"time\":\"21:00\",\"active\":false}",
                "\"calendar\":{\"alarm_type\":1,\"time\":\"20:15\",\"active\":true}"));
        // Stores two active cards straight in the database, both typed NOTE1 and without
        // scheduling anything.
        for (String time : new String[] {"7:00", "8:00"}) {
            AlarmConfiguration config = new AlarmConfiguration();
            config.alarmType = AlarmType.NOTE1;
            config.timeString = time;
            config.active = true;
            App.getInstance().getDbInstance().addFlashCard(new FlashCard(0, "now", "card " + time, config));
        }
        // No alarm sits in slot NOTE2 before the reboot, so the later check shows that the reboot
        // assigned that slot.
        assertFalse(scheduled().contains(AlarmType.NOTE2.getValue() + "@7:00"));

        Context context = RuntimeEnvironment.getApplication();
        new AlarmRebootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver's scheduling completes only once the pending jobs are run; then the wait
        // expects at least the calendar alarm and both cards.
        AppDriver.runScheduledJobs();
        AppDriver.waitUntil(() -> scheduled().size() >= 3, 5000);
        assertTrue(scheduled().contains("1@20:15"));
        // the cards are read newest first, each into a slot of its own
        assertTrue(scheduled().contains(AlarmType.NOTE1.getValue() + "@8:00"));
        assertTrue(scheduled().contains(AlarmType.NOTE2.getValue() + "@7:00"));
    }
}
