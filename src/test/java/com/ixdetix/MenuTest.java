package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ixdetix.core.App;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.AudioFragment;
import com.ixdetix.view.fragment.CalendarFragment;
import com.ixdetix.view.fragment.ClosestPeopleFragment;
import com.ixdetix.view.fragment.DayFragment;
import com.ixdetix.view.fragment.FacebookFragment;
import com.ixdetix.view.fragment.GetPremiumVersionFragment;
import com.ixdetix.view.fragment.HaltFragment;
import com.ixdetix.view.fragment.NewProblemFragment;
import com.ixdetix.view.fragment.RecommendFragment;
import com.ixdetix.view.fragment.SavingsSettingsFragment;
import com.ixdetix.view.fragment.SetupFragment;
import com.ixdetix.view.fragment.SignInFragment;
import com.ixdetix.view.fragment.StatisticFragment;
import com.kwazir.angel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu hub: each drawer item opens its screen, and back returns to the calendar. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MenuActivity menu;

    @Before
    public void startOnTheCalendar() throws Exception {
        AppDriver driver = new AppDriver();
        App.Preferences.addPreference(App.ADDICTION_TYPE, 1);
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days"));
        menu = AppDriver.start();
    }

    private Fragment open(int item) throws InterruptedException {
        menu.onGroupClick(null, null, item, item);
        AppDriver.settle(300);
        return AppDriver.shown(menu);
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsToTheCalendar() throws Exception {
        Class<?>[] screens = {CalendarFragment.class, SignInFragment.class, DayFragment.class, HaltFragment.class,
                ClosestPeopleFragment.class, AudioFragment.class, FacebookFragment.class, RecommendFragment.class,
                SavingsSettingsFragment.class, StatisticFragment.class, GetPremiumVersionFragment.class,
                GetPremiumVersionFragment.class, SetupFragment.class, GetPremiumVersionFragment.class, NewProblemFragment.class};
        for (int item = 0; item < screens.length; item++) {
            assertEquals("item " + item, screens[item], open(item).getClass());
            menu.onBackPressed();
            AppDriver.settle(200);
            assertTrue("back from item " + item, AppDriver.shown(menu) instanceof CalendarFragment);
        }
    }

    @Test
    public void premiumItemsStayLockedWithoutPremium() throws Exception {
        assertEquals("no", App.Preferences.getPreference("is_pro"));
        assertTrue(open(10) instanceof GetPremiumVersionFragment);
        assertEquals(menu.getString(R.string.functions_in_pro), ShadowToast.getTextOfLatestToast());
    }
}
