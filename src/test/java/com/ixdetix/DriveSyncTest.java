/*
 * Checks that calendar data is restored from, moved on and saved back to the fake drive that
 * AppDriver exposes as driver.drive. Before each test the alcohol addiction type is stored, so
 * startup goes straight to reading the drive. Each test places a config file under
 * AppDriver.ACCOUNT, starts or launches the app, then reads the loaded calendar through the App
 * singleton or the files left in the drive. The dayType helper looks up one date's type in that
 * calendar.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixdetix.core.App;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.DayType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.ixdetix.view.fragment.CalendarFragment;
import com.kwazir.angel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.List;

import servers.DriveServer;

/** Restoring the data from the Drive, moving an old file over, saving a change and declining the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {

    /**
     * Created fresh before each test, so each test starts with its own drive.
     */
    private AppDriver driver;

    @Before
    public void alcoholChosen() throws Exception {
        driver = new AppDriver();
        // Stores addiction type 1 before any start, so startup does not stop to ask for an
        // addiction.
        App.Preferences.addPreference(App.ADDICTION_TYPE, 1);
    }

    /**
     * Linear search of the loaded calendar; returns null when the date is absent, which lets a
     * missing day fail the equality checks.
     */
    private static DayType dayType(String date) {
        for (CalendarDay day : App.getInstance().getCalendarDays()) {
            if (day.dateString.equals(date)) {
                return day.dayType;
            }
        }
        return null;
    }

    @Test
    public void restoresTheStoredDaysOntoTheCalendar() throws Exception {
        // The suffix 3 is read back as SUCCESS and 2 as FAIL, as the assertions below show.
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days", "2026-12-01:3", "2026-12-02:2"));
        MenuActivity menu = AppDriver.start();
        assertTrue(AppDriver.shown(menu) instanceof CalendarFragment);
        assertEquals(DayType.SUCCESS, dayType("2026-12-01"));
        assertEquals(DayType.FAIL, dayType("2026-12-02"));
    }

    @Test
    public void movesAnOldConfigFileOverToTheNewName() throws Exception {
        String stored = AppDriver.data("days", "2026-11-30:3");
        // The old file wraps the data as a JSON string under a data key; toJson quotes and escapes
        // it, so the startup has to unwrap it.
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v1.txt",
                "{\"data\":" + App.getInstance().getGsonInstance().toJson(stored) + "}");
        AppDriver.start();
        List<DriveServer.StoredFile> files = driver.drive.files(AppDriver.ACCOUNT);
        // After the move the old file is gone: exactly one file is left, under the new name,
        // holding the unwrapped text unchanged.
        assertEquals(1, files.size());
        assertEquals("app_config_v2.txt", files.get(0).name);
        assertEquals(stored, files.get(0).content);
        assertEquals(DayType.SUCCESS, dayType("2026-11-30"));
    }

    @Test
    public void anOldConfigFileWithoutABodyAsksToCreateTheDefaultData() throws Exception {
        // An old file whose body is the JSON literal null has nothing to move, so the loading
        // screen has to ask whether to create default data.
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v1.txt", "null");
        RetrieveContentsActivity loading = AppDriver.launch(true);
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals(loading.getString(R.string.app_data_not_exists_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void dataThatCannotBeReadStartsEmptyAndKeepsTheLockPasswordOutOfTheCrashLog() throws Exception {
        // The date cannot be parsed, and the injected lock section carries a password so the check
        // can prove it never reaches the crash log.
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days", "someday:3")
                .replace("\"days\":[]", "\"days\":[],\"app_blockade\":{\"app_blockade_password\":\"secret-pw\"}"));
        AppDriver.start();
        assertTrue(App.getInstance().getCalendarDays().isEmpty());
        // Both the logged message and any attached exception's message are searched for the
        // password.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            assertFalse(String.valueOf(item.msg).contains("secret-pw"));
            assertFalse(item.throwable != null && String.valueOf(item.throwable.getMessage()).contains("secret-pw"));
        }
    }

    @Test
    public void aMarkedDayIsSavedToTheDriveAndRestoredAtTheNextStart() throws Exception {
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days"));
        MenuActivity menu = AppDriver.start();
        AppDriver.calendarCell(menu, AppDriver.today()).performClick();
        menu.findViewById(R.id.successButton).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(AppDriver.today());
        // Saving is asynchronous; this waits up to 10 seconds until the single drive file holds
        // today's date.
        AppDriver.waitUntil(() -> driver.drive.files(AppDriver.ACCOUNT).size() == 1
                && driver.drive.files(AppDriver.ACCOUNT).get(0).content.contains(today), 10000);
        assertEquals(1, driver.drive.files(AppDriver.ACCOUNT).size());
        assertTrue(App.Preferences.getPreference("data").contains(today));

        // Clearing both the local copy and the in-memory calendar leaves the drive as the only
        // place the next start can read the day from.
        App.Preferences.removePreference("data");
        App.getInstance().setCalendarDays(null);
        AppDriver.start();
        assertEquals(DayType.SUCCESS, dayType(today));
    }

    @Test
    public void decliningTheSignInEndsTheApp() throws Exception {
        // With false passed to launch, the loading screen must finish at once and nothing may be
        // written to the drive.
        RetrieveContentsActivity loading = AppDriver.launch(false);
        assertTrue(loading.isFinishing());
        assertTrue(driver.drive.files(AppDriver.ACCOUNT).isEmpty());
    }
}
