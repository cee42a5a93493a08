/*
 * Robolectric tests of the calendar screen, each starting the app through AppDriver with its own
 * day data on the Drive server. Each test acts through views, then waits until App's day list or
 * preferences show the result. The helpers read App's CalendarDay list by date string and read
 * counter texts from the menu.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ixdetix.core.App;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.MedalType;
import com.ixdetix.view.activity.MenuActivity;
import com.kwazir.angel.R;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Marking days on the calendar, the sobriety counter and medals, long presses and sharing. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private static String[] successDays(int count) {
        String[] days = new String[count];
        // The days run from count days ago to yesterday. For count 3 they are day(-3), day(-2) and
        // day(-1), so today stays unmarked and free for a test to click.
        for (int i = 0; i < count; i++) {
            days[i] = AppDriver.day(i - count) + ":" + DayType.SUCCESS.getValue();
        }
        return days;
    }

    private static DayType typeOf(String date) {
        // The first entry with the same date string wins. A date with no entry gives null, which
        // is also how a deleted day shows.
        for (CalendarDay day : App.getInstance().getCalendarDays()) {
            if (day.dateString.equals(date)) {
                return day.dayType;
            }
        }
        return null;
    }

    private static String shown(MenuActivity menu, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Thirty success days in a row give the bronze medal. A fail today drops the current medal,
     * but the best one is kept.
     */
    @Test
    public void thirtyDaysEarnBronzeAndAFailLosesItButNotTheBest() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days", successDays(30)));
        // The medal is worked out after the data is loaded, so the test waits half a second before
        // checking it.
        AppDriver.settle(500);
        assertEquals(MedalType.BRONZE, App.getCurrentMedal());
        assertEquals(MedalType.BRONZE.getValue(), App.Preferences.getPreferenceInteger("best_medal"));
        // The expected counter comes from the same year-month-day Period. From the 1st of a 31-day
        // month, 30 days on gives 0 months 30 days; from the 1st of a 28-day month, it gives 1
        // month 2 days.
        Period counted = new Period(new LocalDate(), new LocalDate().plusDays(30), PeriodType.yearMonthDay());
        assertEquals(String.valueOf(counted.getMonths()), shown(menu, R.id.calendar_flipmeter_months));
        assertEquals(String.valueOf(counted.getDays()), shown(menu, R.id.calendar_flipmeter_days));

        // A click on today's cell opens the day's choices, where the fail button is.
        AppDriver.calendarCell(menu, AppDriver.today()).performClick();
        menu.findViewById(R.id.failButton).performClick();
        // Both the stored fail and the changed medal are waited for, since they are not set at the
        // same moment.
        AppDriver.waitUntil(() -> DayType.FAIL == typeOf(AppDriver.day(0)) && !App.getCurrentMedal().equals(MedalType.BRONZE), 5000);
        assertEquals(MedalType.NONE, App.getCurrentMedal());
        assertEquals(MedalType.NONE.getValue(), App.Preferences.getPreferenceInteger("current_medal"));
        assertEquals(MedalType.BRONZE, App.getBestMedal());
        // The counter starts again from zero after the fail.
        assertEquals("0", shown(menu, R.id.calendar_flipmeter_days));
    }

    /**
     * Without premium, a long press removes the day at once, and a click then lets a craving be
     * marked.
     */
    @Test
    public void aLongPressWithoutPremiumDeletesTheDayAndACravingCanBeMarked() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days", AppDriver.day(0) + ":3"));
        AppDriver.calendarCell(menu, AppDriver.today()).performLongClick();
        AppDriver.waitUntil(() -> typeOf(AppDriver.day(0)) == null, 5000);
        assertNull(typeOf(AppDriver.day(0)));
        // The day is also gone from the stored "data" preference, not only from the list in
        // memory.
        assertFalse(App.Preferences.getPreference("data").contains(AppDriver.day(0)));

        AppDriver.calendarCell(menu, AppDriver.today()).performClick();
        menu.findViewById(R.id.hungerButton).performClick();
        AppDriver.waitUntil(() -> DayType.HUNGER == typeOf(AppDriver.day(0)), 5000);
        assertEquals(DayType.HUNGER, typeOf(AppDriver.day(0)));
    }

    /**
     * With premium, a long press opens a dialog with a delete button instead of deleting, and the
     * day keeps its type.
     */
    @Test
    public void withPremiumALongPressOffersTheDaysOptions() throws Exception {
        AppDriver driver = new AppDriver();
        // The purchase is recorded before the app starts, so it is found when the app checks
        // purchases.
        BillingClient.recordPurchase("premium");
        MenuActivity menu = driver.startWith(AppDriver.data("days", AppDriver.day(0) + ":3"));
        // The pro flag is set in the background, so the long press waits for it; otherwise the
        // test would see the free behaviour.
        AppDriver.waitUntil(() -> App.IS_PRO_VERSION, 5000);
        AppDriver.calendarCell(menu, AppDriver.today()).performLongClick();
        AppDriver.settle(200);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.delete_day_button));
        assertEquals(DayType.SUCCESS, typeOf(AppDriver.day(0)));
    }

    /**
     * Sharing first shows a toast because the target app is missing; once its package is
     * installed, the share intent is sent to it.
     */
    @Test
    public void sharingTheCounterNeedsTheFacebookApp() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days", successDays(3)));
        menu.findViewById(R.id.calendar_share_on_facebook_button).performClick();
        assertEquals(menu.getString(R.string.facebook_app_is_not_installed), ShadowToast.getTextOfLatestToast());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package makes the package manager report it, so the second click takes
        // the sending path.
        shadowOf(menu.getPackageManager()).installPackage(facebook);
        menu.findViewById(R.id.calendar_share_on_facebook_button).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        // The intent must carry a stream, the image being shared.
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
    }

    /**
     * A first day of sobriety picked four days back marks each day from then to yesterday as a
     * success, and no day before it.
     */
    @Test
    public void theFirstDayOfSobrietyFromSetupMarksEveryDaySinceSober() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // Group 12 shows the screen that has the first-day button.
        menu.onGroupClick(null, null, 12, 12);
        AppDriver.settle(200);
        menu.findViewById(R.id.setup_first_day_button).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.DAY_OF_MONTH, -4);
        // The month is given zero-based, as java.util.Calendar gives it and DatePickerDialog
        // expects.
        picker.updateDate(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH), first.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
        // The alert shown after the date is picked is confirmed here; the marking happens only
        // after that.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> typeOf(AppDriver.day(-4)) == DayType.SUCCESS, 5000);
        // The loop stops before today, so today is not checked. Each assertion carries its date as
        // its message.
        for (int i = -4; i < 0; i++) {
            assertEquals(AppDriver.day(i), DayType.SUCCESS, typeOf(AppDriver.day(i)));
        }
        assertNull(typeOf(AppDriver.day(-5)));
        // The first day is stored in the same yyyy-MM-dd form that AppDriver.day produces.
        assertEquals(AppDriver.day(-4), App.getInstance().getFirstDayOfSobriety());
    }

    @Test
    public void inPolishASuccessShowsThePraiseWhenSetupAllowsIt() throws Exception {
        // The default locale is saved so the finally block can put it back for the tests that
        // follow.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("pl", "PL"));
        try {
            MenuActivity menu = new AppDriver().startWith(AppDriver.data("days")
                    .replace("\"days\":[]", "\"days\":[],\"praises_and_reprimand\":true"));
            AppDriver.calendarCell(menu, AppDriver.today()).performClick();
            menu.findViewById(R.id.successButton).performClick();
            // Both the dialog and its title view are waited for, since another dialog could be the
            // latest first.
            AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_title_textview) != null, 5000);
            assertEquals(menu.getString(R.string.calendar_addiction_success), ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.dialog_image_title_textview)).getText().toString());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /**
     * With premium, marking a craving opens a list of craving types instead of marking it at once.
     */
    @Test
    public void withPremiumACravingAsksForItsTypes() throws Exception {
        AppDriver driver = new AppDriver();
        BillingClient.recordPurchase("premium");
        MenuActivity menu = driver.startWith(AppDriver.data("days"));
        AppDriver.waitUntil(() -> App.IS_PRO_VERSION, 5000);
        AppDriver.calendarCell(menu, AppDriver.today()).performClick();
        menu.findViewById(R.id.hungerButton).performClick();
        AppDriver.settle(200);
        android.app.AlertDialog types = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.calendar_choose_hunger_type), shadowOf(types).getTitle().toString());
        android.widget.ListView list = types.findViewById(R.id.listview_hunger_types);
        // The list shows one row for each entry of the hunger_types array.
        assertEquals(menu.getResources().getStringArray(R.array.hunger_types).length, list.getAdapter().getCount());
    }
}
