/*
 * Checks the menu activity as the app's hub: drawer navigation, rebuilding after a configuration
 * change, new intents, the permission request and locked premium items. Before each test the
 * addiction type and an empty config file are stored, the app is launched, and the loading screen
 * is followed to the menu, keeping its controller so tests can recreate it. Screens are opened
 * through open, which clicks a group position and returns the fragment then shown.
 */
package com.ixdetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.dialogs.RatingDialogFragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu hub: each drawer item opens its screen, and back returns to the calendar. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Kept so a test can recreate the activity; menu must then be read from it again.
     */
    private ActivityController<MenuActivity> controller;
    private MenuActivity menu;

    @Before
    public void startOnTheCalendar() throws Exception {
        AppDriver driver = new AppDriver();
        App.Preferences.addPreference(App.ADDICTION_TYPE, 1);
        driver.drive.put(AppDriver.ACCOUNT, "app_config_v2.txt", AppDriver.data("days"));
        // Follows the loading screen to the menu for up to 10 seconds, signed in because launch
        // gets true.
        controller = AppDriver.followController(AppDriver.launch(true), MenuActivity.class, 10000);
        menu = controller.get();
    }

    /**
     * Clicks a drawer group, passing the same position as group and id, waits for the transaction
     * and returns the shown fragment.
     */
    private Fragment open(int item) throws InterruptedException {
        menu.onGroupClick(null, null, item, item);
        AppDriver.settle(300);
        return AppDriver.shown(menu);
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsToTheCalendar() throws Exception {
        // Indexed by drawer position; positions 10, 11 and 13 all show the premium screen because
        // premium is off.
        Class<?>[] screens = {CalendarFragment.class, SignInFragment.class, DayFragment.class, HaltFragment.class,
                ClosestPeopleFragment.class, AudioFragment.class, FacebookFragment.class, RecommendFragment.class,
                SavingsSettingsFragment.class, StatisticFragment.class, GetPremiumVersionFragment.class,
                GetPremiumVersionFragment.class, SetupFragment.class, GetPremiumVersionFragment.class, NewProblemFragment.class};
        for (int item = 0; item < screens.length; item++) {
            assertEquals("item " + item, screens[item], open(item).getClass());
            // Back from any screen must return to the calendar, not to the previous screen.
            menu.onBackPressed();
            AppDriver.settle(200);
            assertTrue("back from item " + item, AppDriver.shown(menu) instanceof CalendarFragment);
        }
    }

    @Test
    public void afterARotationTheRatingClosesAndTheRebuiltScreensWork() throws Exception {
        // The rating dialog is up at start, so its absence after the rebuild is meaningful.
        assertNotNull(AppDriver.rating(menu));
        // Setup is opened first so the calendar sits on the back stack and is rebuilt from it.
        open(12);
        controller.recreate();
        menu = controller.get();
        AppDriver.settle(300);
        // the rating the system restored has no listener to report to: it is gone
        assertNull(AppDriver.dialog(menu, RatingDialogFragment.class));

        // back shows the calendar that the system rebuilt from the back stack, and it marks a day
        menu.onBackPressed();
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof CalendarFragment);
        AppDriver.calendarCell(menu, AppDriver.today()).performClick();
        menu.findViewById(R.id.successButton).performClick();
        // Marking today must still reach the stored data, proving the rebuilt calendar is wired
        // up.
        AppDriver.waitUntil(() -> App.Preferences.getPreference("data").contains(AppDriver.day(0)), 5000);
        assertTrue(App.Preferences.getPreference("data").contains(AppDriver.day(0)));
    }

    @Test
    public void aNewIntentIsReadInsteadOfTheOneThatOpenedTheMenu() throws Exception {
        // The invitation carries the alarm type as an ordinal and a private channel as JSON; the
        // channel's name is appended to the invitation question.
        Intent invitation = new Intent(menu, MenuActivity.class).putExtra("alarm_type", AlarmType.INVITATION.ordinal())
                .putExtra("priv_channel", "{\"users\":[],\"channel\":{\"id\":\"c1\",\"name\":\"priv_c1\"}}");
        ActivityController<MenuActivity> invited = Robolectric.buildActivity(MenuActivity.class, invitation).setup();
        AppDriver.settle(200);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.chat_invitation_to_private_talk) + " priv_c1", shadowOf(asked).getMessage().toString());
        // opened again from the launcher: the invitation is not asked a second time
        invited.newIntent(new Intent(menu, MenuActivity.class));
        AppDriver.settle(200);
        // The same dialog object is still the latest, so the new intent raised no second dialog.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theMenuAsksForBothLocationPermissionsInOneRequest() {
        // Both permissions must come in one request, coarse first and then fine.
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void premiumItemsStayLockedWithoutPremium() throws Exception {
        // The premium flag stored by setup is the string no, so premium items stay locked.
        assertEquals("no", App.Preferences.getPreference("is_pro"));
        assertTrue(open(10) instanceof GetPremiumVersionFragment);
        assertEquals(menu.getString(R.string.functions_in_pro), ShadowToast.getTextOfLatestToast());
    }
}
