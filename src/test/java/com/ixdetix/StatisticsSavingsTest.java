/*
 * Checks the statistics and savings screens against stored days. yearData puts five days of the
 * current year into the start data, and yearView finds the statistics block labelled with that
 * year, so the tests hold in any year they run. The other tests build days relative to today with
 * AppDriver.day and pair each with a day type after a colon. The last test saves a weekly amount
 * and shows that it survives a restart by clearing the in-memory savings first.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.github.mikephil.charting.charts.PieChart;
import com.ixdetix.core.App;
import com.ixdetix.structure.MedalType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.SavingsFragment;
import com.ixdetix.view.fragment.SavingsSettingsFragment;
import com.kwazir.angel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Statistics of the stored days, and the savings from the weekly amount. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSavingsTest {

    /**
     * Taken from the current date when the class loads, so the data's dates and the year lookup
     * always agree.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** The year's days: three sober (one with a craving of type 2), a fail, a bare craving of type 2. */
    private static String yearData() {
        String days = "{\"d\":\"" + YEAR + "-01-02\",\"dt\":3,\"ht\":\"[-1]\",\"ft\":\"[-1]\"},"
                + "{\"d\":\"" + YEAR + "-01-03\",\"dt\":2,\"ht\":\"[-1]\",\"ft\":\"[-1]\"},"
                + "{\"d\":\"" + YEAR + "-01-04\",\"dt\":6,\"ht\":\"[2]\",\"ft\":\"[-1]\"},"
                + "{\"d\":\"" + YEAR + "-01-05\",\"dt\":5,\"ht\":\"[2]\",\"ft\":\"[1]\"},"
                + "{\"d\":\"" + YEAR + "-01-06\",\"dt\":3,\"ht\":\"[-1]\",\"ft\":\"[-1]\"}";
        // Relies on the start data holding exactly "days":[]; if it did not, replace would change
        // nothing and the year would have no days.
        return App.START_DATA_STRING.replace("\"days\":[]", "\"days\":[" + days + "]");
    }

    private static View yearView(MenuActivity menu) {
        ViewGroup years = menu.findViewById(R.id.yearStatisticLinearLayout);
        for (int i = 0; i < years.getChildCount(); i++) {
            View year = years.getChildAt(i);
            if (((TextView) year.findViewById(R.id.yearNumberTextView)).getText().toString().equals(String.valueOf(YEAR))) {
                return year;
            }
        }
        // Fails the test with the year in the message when no block shows it.
        throw new AssertionError("no view of " + YEAR);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theYearsTotalsCountItsDays() throws Exception {
        MenuActivity menu = new AppDriver().startWith(yearData());
        // Drawer group position 9 opens the statistics.
        menu.onGroupClick(null, null, 9, 9);
        AppDriver.settle(500);
        View year = yearView(menu);
        assertEquals("3", text(year, R.id.successDaysTextView));
        assertEquals("1", text(year, R.id.failDaysTextView));
        assertEquals("2", text(year, R.id.hungerDaysTextView));
        // The per-year craving view stays gone without premium; the premium test below reads the
        // pie inside it.
        assertEquals(View.GONE, year.findViewById(R.id.view_hunger_statistics).getVisibility());
        // no medal yet: none shows, and the text says how the first is earned
        assertEquals(View.GONE, menu.findViewById(R.id.medal1ImageView).getVisibility());
        assertEquals(menu.getString(R.string.statistic_gain_medal), text(menu.getWindow().getDecorView(), R.id.gainMedal));
        assertTrue(menu.findViewById(R.id.gainMedal).isShown());
    }

    @Test
    public void aBronzeBestMedalShowsTheBronzeAloneAndTheCurrentMedalWithItsShareButton() throws Exception {
        // Thirty-three days of type 3, from 32 days ago through today, are enough for
        // App.getBestMedal to return BRONZE.
        String[] days = new String[33];
        for (int i = 0; i < days.length; i++) {
            days[i] = AppDriver.day(i - 32) + ":3";
        }
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days", days));
        AppDriver.settle(500);
        assertEquals(MedalType.BRONZE, App.getBestMedal());
        menu.onGroupClick(null, null, 9, 9);
        AppDriver.settle(500);
        assertTrue(menu.findViewById(R.id.medal1ImageView).isShown());
        // With bronze as the best medal, the other medal images, medalLayout and the text on how
        // to earn a medal are all gone.
        for (int hidden : new int[] {R.id.medal2ImageView, R.id.medal3ImageView, R.id.medal4ImageView, R.id.medalLayout, R.id.gainMedal}) {
            assertEquals(View.GONE, menu.findViewById(hidden).getVisibility());
        }
        assertTrue(menu.findViewById(R.id.current_medal_imageview).isShown());
        assertTrue(menu.findViewById(R.id.share_medal_on_fb_button).isShown());
    }

    @Test
    public void withPremiumTheCravingPieShowsTheCountedTypes() throws Exception {
        AppDriver driver = new AppDriver();
        BillingClient.recordPurchase("premium");
        MenuActivity menu = driver.startWith(yearData());
        AppDriver.waitUntil(() -> App.IS_PRO_VERSION, 5000);
        menu.onGroupClick(null, null, 9, 9);
        AppDriver.settle(500);
        PieChart pie = yearView(menu).findViewById(R.id.hungers_chart);
        // Only craving type 2 occurs in the data, so the pie has one slice, whose value 2 is the
        // number of days with that type.
        assertEquals(1, pie.getData().getDataSets().get(0).getEntries().size());
        assertEquals(2f, pie.getData().getDataSets().get(0).getEntries().get(0).getVal(), 0f);
    }

    @Test
    public void theWeeklyAmountGivesTheSavingsSinceTheLastFailAndIsKept() throws Exception {
        // One day of type 2 nine days ago, then type 3 days up to two days ago; the savings are
        // counted from that type 2 day.
        String data = AppDriver.data("days", AppDriver.day(-9) + ":2", AppDriver.day(-8) + ":3", AppDriver.day(-7) + ":3",
                AppDriver.day(-6) + ":3", AppDriver.day(-5) + ":3", AppDriver.day(-4) + ":3", AppDriver.day(-3) + ":3", AppDriver.day(-2) + ":3");
        AppDriver driver = new AppDriver();
        MenuActivity menu = driver.startWith(data);
        menu.onGroupClick(null, null, 8, 8);
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof SavingsSettingsFragment);
        // Saving with the amount field empty is refused with the savings_none_text toast.
        menu.findViewById(R.id.savings_save_button).performClick();
        assertEquals(menu.getString(R.string.savings_none_text), ShadowToast.getTextOfLatestToast());
        ((EditText) menu.findViewById(R.id.savings_money_count_edittext)).setText("70");
        menu.findViewById(R.id.savings_save_button).performClick();
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof SavingsFragment);
        assertEquals("70", text(menu.getWindow().getDecorView(), R.id.savings_money_count_textview));
        // Waits until the savings setting reaches the stored data preference, so the restart below
        // can read it from there.
        AppDriver.waitUntil(() -> App.Preferences.getPreference("data").contains("savings_preference_alcohol"), 5000);

        // Clearing the in-memory savings makes the new start rebuild them from the stored data, so
        // the 70 shown comes from what was saved.
        App.getInstance().setSavings(null);
        MenuActivity restarted = AppDriver.start();
        restarted.onGroupClick(null, null, 8, 8);
        AppDriver.settle(300);
        assertEquals("70", text(restarted.getWindow().getDecorView(), R.id.savings_money_count_textview));
    }
}
