/*
 * Drives a first run from the loading activity to the calendar. The sign-in prompt is accepted,
 * and the app, finding no data for the account, writes App.START_DATA_STRING as one file in the
 * driver's Drive store. It keeps that file's id in preferences and shows the addiction picker.
 * Picking an addiction goes back through the loading activity to the calendar, and
 * AppDriver.follow waits for each next activity.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixdetix.core.App;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.ixdetix.view.fragment.AddictionFragment;
import com.ixdetix.view.fragment.CalendarFragment;
import com.kwazir.angel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a first run creates the default data on the Drive, shows the addiction picker, and
 * after the choice the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunCreatesTheDefaultDataThenPicksTheAddictionAndShowsTheCalendar() throws Exception {
        AppDriver driver = new AppDriver();
        RetrieveContentsActivity loading = AppDriver.launch(true);
        // The first dialog is the sign-in prompt; its positive button answers yes.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MenuActivity menu = AppDriver.follow(loading, MenuActivity.class, 10000);
        // Exactly one file exists for the account, so the default data was created once, and its
        // id matches google_drive_id.
        assertEquals(1, driver.drive.files(AppDriver.ACCOUNT).size());
        assertEquals(App.START_DATA_STRING, driver.drive.files(AppDriver.ACCOUNT).get(0).content);
        assertEquals(driver.drive.files(AppDriver.ACCOUNT).get(0).id, App.Preferences.getPreference("google_drive_id"));
        assertTrue(AppDriver.shown(menu) instanceof AddictionFragment);

        menu.findViewById(R.id.addiction_drinking_button).performClick();
        // The drinking button stores addiction_type 1, then hands back to the loading activity,
        // which must reach the calendar.
        assertEquals(1, App.Preferences.getPreferenceInteger("addiction_type"));
        RetrieveContentsActivity reload = AppDriver.follow(menu, RetrieveContentsActivity.class, 5000);
        MenuActivity calendar = AppDriver.follow(reload, MenuActivity.class, 10000);
        assertTrue(AppDriver.shown(calendar) instanceof CalendarFragment);
    }
}
