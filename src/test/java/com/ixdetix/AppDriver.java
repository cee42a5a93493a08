/*
 * Helpers for Robolectric tests that drive the app through its real screens. A constructor resets
 * shared state and points the app at a fresh Drive server. The static methods then launch, follow
 * started activities, tap and wait. Waiting always alternates running the paused main looper with
 * real sleeps, so work on background threads can finish and post its results.
 */
package com.ixdetix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.ixdetix.core.App;
import com.ixdetix.helper.DriveServiceHelper;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.ixdetix.view.dialogs.RatingDialogFragment;
import com.kwazir.angel.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import servers.DriveServer;

/**
 * Runs the app as a user would: the launcher, the sign-in answered, the menu it hands on to; with
 * the Drive replacement on loopback. Background work is let run and its results posted to the main
 * thread are handled.
 */
public final class AppDriver {

    /**
     * The account under whose name startWith stores the configuration file on the Drive server.
     */
    public static final String ACCOUNT = "user@localhost";

    /**
     * Each driver has its own server, so files put by one test are not seen by another.
     */
    public final DriveServer drive = new DriveServer();

    /** A new device: the servers empty, no purchase, nothing of an earlier process kept. */
    public AppDriver() throws Exception {
        // Whatever start returns becomes the app's Drive root URL, so the app's Drive calls reach
        // this server.
        DriveServiceHelper.setRootUrl(drive.start());
        // Purchases and the pro flag are reset so every driver starts as the free version with
        // nothing bought.
        BillingClient.clearPurchases();
        App.IS_PRO_VERSION = false;
    }

    /** Runs the main thread's queue while background work finishes, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is in real time, because the background threads being waited on run in real
        // time.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            // idleFor advances the paused main looper's clock by 20 ms and runs what is due, so
            // results posted by other threads are handled before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives other threads time to run. With a 5000 ms timeout, at most
            // about 250 passes are made, since each one sleeps 20 ms.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // On timeout it returns without failing, after one last idle; callers must assert the
        // outcome themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work run for a while, handling what it posts. */
    public static void settle(long ms) throws InterruptedException {
        // The condition is never true, so the loop runs the whole time. For example, settle(200)
        // makes about ten passes and moves the main clock about 200 ms.
        waitUntil(() -> false, ms);
    }

    /**
     * Runs the work the app has scheduled with the JobScheduler (its JobIntentServices), as Android
     * would: each service is created and handed its work on a thread of its own.
     */
    public static void runScheduledJobs() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Each job is cancelled before it runs, so a later call does not run it a second time.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            try {
                Class<?> type = Class.forName(job.getService().getClassName());
                // The service is created as Android would create it, so onCreate runs before its
                // work is handed over.
                Object service = Robolectric.buildService(type.asSubclass(android.app.Service.class)).create().get();
                // onHandleWork is protected in JobIntentService, so it is reached by reflection;
                // the job's service must extend JobIntentService for the call to work.
                Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                work.setAccessible(true);
                // The work runs on a new thread, as a JobIntentService's work does on a device,
                // and this method returns at once. Waiting for it is left to waitUntil or settle.
                new Thread(() -> {
                    try {
                        work.invoke(service, new Intent());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }).start();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the launcher and, if it asks for the sign-in, answers as the user does. */
    public static RetrieveContentsActivity launch(boolean acceptSignIn) throws InterruptedException {
        // Pending jobs are run first, so their work is under way while the launcher starts.
        runScheduledJobs();
        // setup takes the activity through create, start, resume and visible.
        RetrieveContentsActivity activity = Robolectric.buildActivity(RetrieveContentsActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // No request means the launcher asked for no sign-in, and nothing is answered.
        if (request != null) {
            shadowOf(activity).receiveResult(request.intent,
                    acceptSignIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, acceptSignIn ? request.intent : null);
        }
        settle(200);
        return activity;
    }

    /** The activity that from started last of the given class, built and shown with its intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, long timeoutMs) throws InterruptedException {
        return followController(from, type, timeoutMs).get();
    }

    /** As follow, with the activity's controller, to recreate it as Android does on a rotation. */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type, long timeoutMs) throws InterruptedException {
        // An array is used because the lambda may capture only effectively final locals, yet it
        // must hand back the intent it found.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // Every started activity is taken from the queue, and the last one of the wanted class
            // is kept. Started activities of other classes are dropped and cannot be followed
            // later.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        // A timeout without a match fails the test here and names the missing class.
        assertNotNull("no " + type.getSimpleName() + " started", found[0]);
        // The followed activity is built as a new one with the found intent, since Robolectric
        // does not start it by itself.
        ActivityController<T> activity = Robolectric.buildActivity(type, found[0]).setup();
        settle(200);
        return activity;
    }

    /** Launches the app, signed in, and follows it to the menu. */
    public static MenuActivity start() throws InterruptedException {
        return follow(launch(true), MenuActivity.class, 10000);
    }

    /** Today at midnight, as the calendar's cells are dated. */
    public static Date today() {
        Calendar c = Calendar.getInstance();
        // All four fields are cleared because a cell is found by tag with equals, which compares
        // the Date to the millisecond.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The calendar's cell of a date in the month shown. */
    public static View calendarCell(Activity activity, Date date) {
        // findViewWithTag gives null when the date is not in the month shown.
        return activity.findViewById(R.id.calendarLayout).findViewWithTag(date);
    }

    /** The app's default data with the given days, each "yyyy-MM-dd:type", under the addiction's key. */
    public static String data(String daysKey, String... days) {
        StringBuilder json = new StringBuilder();
        // Each day is split at ':' into its date and its type; the type is written unquoted, so it
        // must be a JSON number. For "D:1", the entry is {"d":"D","dt":1,"ht":"[-1]","ft":"[-1]"}.
        for (String day : days) {
            String[] parts = day.split(":");
            json.append(json.length() > 0 ? "," : "").append("{\"d\":\"").append(parts[0]).append("\",\"dt\":")
                    .append(parts[1]).append(",\"ht\":\"[-1]\",\"ft\":\"[-1]\"}");
        }
        // The new array is added right after the empty "days" array of App.START_DATA_STRING. If
        // that text is absent, the data comes back unchanged. With no days, the key gets an empty
        // array.
        return App.START_DATA_STRING.replace("\"days\":[]", "\"days\":[],\"" + daysKey + "\":[" + json + "]");
    }

    /** The date so many days from today, as the data stores it. */
    public static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the month and year, so day(-1) on the first of a month is the
        // last day of the one before.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // The pattern is the same as the data's dates, so day(n) can be compared with
        // CalendarDay.dateString.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Chooses alcohol, puts the data on the Drive and starts the app on the calendar. */
    public MenuActivity startWith(String data) throws InterruptedException {
        App.Preferences.addPreference(App.ADDICTION_TYPE, 1);
        // The file is on the server before the app is launched, so the first sign-in finds it.
        drive.put(ACCOUNT, "app_config_v2.txt", data);
        return start();
    }

    /** Taps an item of a list, as a finger does. */
    public static void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the list, the same frame in which
        // RecyclerView.findChildViewUnder looks up the item.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // The down and the up are 50 ms apart at one point, a tap short enough for a
        // GestureDetector to report onSingleTapUp. An item not laid out gives a null view and
        // fails here.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The dialog fragment of the given class that the menu holds, or null. */
    public static DialogFragment dialog(MenuActivity menu, Class<?> type) {
        // Only fragments added directly to the activity's fragment manager are searched, not child
        // fragments.
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The first match is returned; a type that is not a DialogFragment fails at this
                // cast.
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Opens screens until the rating prompt asks. */
    public static DialogFragment rating(MenuActivity menu) throws InterruptedException {
        // The group position alternates between 2 and 3, for at most 20 openings with 100 ms each
        // to settle.
        for (int i = 0; i < 20 && dialog(menu, RatingDialogFragment.class) == null; i++) {
            menu.onGroupClick(null, null, 2 + i % 2, 2 + i % 2);
            settle(100);
        }
        // Null when no rating dialog came after all 20 openings.
        return dialog(menu, RatingDialogFragment.class);
    }

    /**
     * The fragment currently held in the main frame container.
     */
    public static Fragment shown(MenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }
}
