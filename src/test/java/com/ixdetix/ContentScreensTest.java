/*
 * Drives the content screens through the menu and checks each one's effect on the app state. Every
 * test first starts the app on stored data via AppDriver, then opens a drawer item by its group
 * position and calls AppDriver.settle so the fragment transaction and any background work finish
 * before views are looked up. The shared state is the App singleton and its preferences, which
 * later assertions and restarts read back. The days helper turns the loaded calendar into plain
 * date strings for comparison.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.core.App;
import com.ixdetix.structure.AddictionType;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.ixdetix.view.fragment.AddictionFragment;
import com.ixdetix.view.fragment.CalendarFragment;
import com.kwazir.angel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Changing the addiction, the support contacts and the community page. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Collects the date string of every calendar day the App singleton holds, in its order, so a
     * whole calendar can be compared with one list.
     */
    private static List<String> days() {
        List<String> dates = new ArrayList<>();
        for (CalendarDay day : App.getInstance().getCalendarDays()) {
            dates.add(day.dateString);
        }
        return dates;
    }

    @Test
    public void aChangedAddictionShowsItsOwnCalendar() throws Exception {
        // The stored data starts with an empty days array, so the replace puts exactly one day
        // into the current addiction's calendar, while the smoking entry given to data holds a
        // different day.
        String data = AppDriver.data("days_smoking_addiction", "2026-03-03:3")
                .replace("\"days\":[]", "\"days\":[{\"d\":\"2026-02-02\",\"dt\":3,\"ht\":\"[-1]\",\"ft\":\"[-1]\"}]");
        MenuActivity menu = new AppDriver().startWith(data);
        // The calendar holds only the injected day, so a later list showing only the smoking day
        // proves the calendar was swapped rather than merged.
        assertEquals(java.util.Collections.singletonList("2026-02-02"), days());

        // Position 12 opens the setup screen, as the drawer order in MenuTest shows.
        menu.onGroupClick(null, null, 12, 12);
        AppDriver.settle(200);
        menu.findViewById(R.id.setup_addiction_button).performClick();
        // The change must be confirmed in a dialog before the addiction choice screen appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
        assertTrue(AppDriver.shown(menu) instanceof AddictionFragment);
        menu.findViewById(R.id.addiction_smoking_button).performClick();
        // Choosing an addiction goes through the loading activity before returning to a new menu,
        // so both hops are followed, each with its own timeout.
        MenuActivity smoking = AppDriver.follow(AppDriver.follow(menu, RetrieveContentsActivity.class, 5000), MenuActivity.class, 10000);
        assertTrue(AppDriver.shown(smoking) instanceof CalendarFragment);
        assertEquals(AddictionType.SMOKING_ADDICTION, App.getInstance().getAddictionType());
        assertEquals(java.util.Collections.singletonList("2026-03-03"), days());
    }

    @Test
    public void supportContactsAreAddedCalledTextedRemovedAndKept() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // Position 4 is the support contacts screen.
        menu.onGroupClick(null, null, 4, 4);
        AppDriver.settle(200);
        // Six contacts are added so that the sixth goes over the limit of five; the settle after
        // each click lets the list update before the next add.
        for (int i = 1; i <= 6; i++) {
            ((EditText) menu.findViewById(R.id.closest_people_name_edittext)).setText("Friend " + i);
            ((EditText) menu.findViewById(R.id.closest_people_number_edittext)).setText("60000000" + i);
            menu.findViewById(R.id.closest_people_add_imagebutton).performClick();
            AppDriver.settle(300);
        }
        RecyclerView list = menu.findViewById(R.id.closest_people_recycler_view);
        // Only five entries remain and the sixth add is answered with the limit toast.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(menu.getString(R.string.closest_people_max_5_person), ShadowToast.getTextOfLatestToast());

        // Row 0 is the first contact added, whose number is the prefix with 1 appended, so the
        // dial and message intents must carry exactly that number.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.closest_people_call_button).performClick();
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:600000001"), call.getData());
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.closest_people_send_message_button).performClick();
        assertEquals(Uri.parse("sms:600000001"), shadowOf(menu).getNextStartedActivity().getData());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.closest_people_remove_message_button).performClick();
        AppDriver.settle(300);
        assertEquals(4, list.getAdapter().getItemCount());
        // Removal is saved in the background, so this waits until the stored data has dropped the
        // first number and still holds the second.
        AppDriver.waitUntil(() -> !App.Preferences.getPreference("data").contains("600000001")
                && App.Preferences.getPreference("data").contains("600000002"), 5000);
        assertTrue(App.Preferences.getPreference("data").contains("Friend 2"));

        // Clearing the in-memory list forces the restarted menu to rebuild the contacts from
        // stored data, so the count of 4 proves the removal was saved.
        App.getInstance().setClosestPeople(null);
        MenuActivity restarted = AppDriver.start();
        restarted.onGroupClick(null, null, 4, 4);
        AppDriver.settle(200);
        assertEquals(4, ((RecyclerView) restarted.findViewById(R.id.closest_people_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theCommunityPageOpensItsPage() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // Position 6 is the community page, which only has to have asked its web view to load some
        // page.
        menu.onGroupClick(null, null, 6, 6);
        AppDriver.settle(200);
        WebView page = menu.findViewById(R.id.facebook_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl() != null);
    }

    @Test
    public void theWelcomeScreenTakesAStartedAppOnToTheMenu() throws Exception {
        // The app is started once first so the welcome screen finds it already set up.
        new AppDriver().startWith(AppDriver.data("days"));
        com.ixdetix.view.activity.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.ixdetix.view.activity.MainActivity.class).setup().get();
        AppDriver.settle(200);
        // The welcome screen must start the menu and finish itself, so back does not return to it.
        assertTrue(AppDriver.follow(main, MenuActivity.class, 5000) != null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRelaxationSoundPlaysAndStops() throws Exception {
        // Without media info for its source the shadow player cannot prepare; every source is
        // given a duration of 1000 and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // Position 5 is the audio screen.
        menu.onGroupClick(null, null, 5, 5);
        AppDriver.settle(200);
        android.widget.ToggleButton relax = menu.findViewById(R.id.relaxationToggleButton);
        // The player lives in the fragment's private field named relax, read by reflection because
        // the toggle alone does not show whether sound is playing.
        java.lang.reflect.Field player = AppDriver.shown(menu).getClass().getDeclaredField("relax");
        player.setAccessible(true);
        relax.setChecked(true);
        assertTrue(((android.media.MediaPlayer) player.get(AppDriver.shown(menu))).isPlaying());
        relax.setChecked(false);
        assertTrue(!((android.media.MediaPlayer) player.get(AppDriver.shown(menu))).isPlaying());
    }
}
