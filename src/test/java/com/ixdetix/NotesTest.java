/*
 * Drives the notes screen and the pinboard end to end under Robolectric, with premium already
 * granted. Setup records a purchase, starts the menu on the "days" data and waits for the stored
 * pro flag. It then starts the menu again so the drawer is rebuilt with the unlocked entries. Each
 * test acts through click and clickInDialog and checks both the on-screen list and the database
 * behind App. The steps inside a test must keep their order, because each one acts on the item the
 * step before it created.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.NotesFragment;
import com.ixdetix.view.fragment.PinBoardFragment;
import com.kwazir.angel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Notes and the pinboard, with premium recorded. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * The activity both tests drive; setup replaces it with the second start, so it reflects the
     * pro flag.
     */
    private MenuActivity menu;

    @Before
    public void premiumOnTheCalendar() throws Exception {
        AppDriver driver = new AppDriver();
        // The purchase must be recorded before the first start, so that the billing check run at
        // startup finds it and writes is_pro as "yes".
        BillingClient.recordPurchase("premium");
        menu = driver.startWith(AppDriver.data("days"));
        // Polls for up to 5000 ms because the pro flag is written asynchronously after the start;
        // without the wait, the restart below could still read "no".
        AppDriver.waitUntil(() -> "yes".equals(App.Preferences.getPreference("is_pro")), 5000);
        // the drawer reads is_pro when the menu is made: a new start shows the unlocked items
        menu = AppDriver.start();
    }

    private RecyclerView list(int id) {
        return menu.findViewById(id);
    }

    /**
     * Clicks a view of the activity, then waits 200 ms so the fragment changes and data writes
     * caused by the click land before the next assertion.
     */
    private void click(int id) throws InterruptedException {
        menu.findViewById(id).performClick();
        AppDriver.settle(200);
    }

    /**
     * Same as click, but on the most recently shown dialog, which holds the note and card pop-up
     * actions.
     */
    private void clickInDialog(int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppDriver.settle(200);
    }

    @Test
    public void aNoteIsAddedEditedPinnedAndDeleted() throws Exception {
        // Drawer group position 10 opens NotesFragment; with no notes stored yet, the empty-state
        // layout is visible.
        menu.onGroupClick(null, null, 10, 10);
        AppDriver.settle(200);
        assertTrue(AppDriver.shown(menu) instanceof NotesFragment);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.noneNotesLinearLayout).getVisibility());

        click(R.id.note_add_button);
        ((EditText) menu.findViewById(R.id.new_note_title_edit_text)).setText("Meeting");
        ((EditText) menu.findViewById(R.id.new_content_title_edit_text)).setText("Tuesday at six");
        ((RatingBar) menu.findViewById(R.id.priority_rating_bar)).setRating(2);
        // Saving the form adds the first note, so the adapter holds one item and the empty-state
        // layout is gone.
        click(R.id.new_note_add_button);
        assertEquals(1, list(R.id.notes_recycler_view).getAdapter().getItemCount());
        assertEquals(View.GONE, menu.findViewById(R.id.noneNotesLinearLayout).getVisibility());

        AppDriver.tapItem(list(R.id.notes_recycler_view), 0);
        // Edit reopens the same form prefilled with the stored title; saving again must update in
        // place, since index 0 then has the new title and the priority 2 set earlier.
        clickInDialog(R.id.edit_note_button);
        assertEquals("Meeting", ((EditText) menu.findViewById(R.id.new_note_title_edit_text)).getText().toString());
        ((EditText) menu.findViewById(R.id.new_note_title_edit_text)).setText("Group meeting");
        click(R.id.new_note_add_button);
        assertEquals("Group meeting", App.getInstance().getDbInstance().getNotes().get(0).getNoteTitle());
        assertEquals(2, App.getInstance().getDbInstance().getNotes().get(0).getNotePriority());

        AppDriver.tapItem(list(R.id.notes_recycler_view), 0);
        // Pinning copies the note's content, not its title, into a new flash card.
        clickInDialog(R.id.add_to_pinboard_note_button);
        assertEquals("Tuesday at six", App.getInstance().getDbInstance().getFlashCards().get(0).getContent());

        AppDriver.tapItem(list(R.id.notes_recycler_view), 0);
        // Deleting the only note empties the list, and the empty-state layout shows again, so
        // deletion also updates that visibility.
        clickInDialog(R.id.delete_note_button);
        assertEquals(0, list(R.id.notes_recycler_view).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.noneNotesLinearLayout).getVisibility());
    }

    @Test
    public void aCardIsAddedAndItsReminderScheduledAtItsTime() throws Exception {
        // Drawer group position 11 opens the pinboard.
        menu.onGroupClick(null, null, 11, 11);
        AppDriver.settle(200);
        assertTrue(AppDriver.shown(menu) instanceof PinBoardFragment);
        click(R.id.add_new_flash_card_floating_button);
        ((EditText) menu.findViewById(R.id.new_flash_card_title_edit_text)).setText("Call my sponsor");
        click(R.id.new_flash_card_save_button);
        assertEquals(1, list(R.id.pinboard_recycler_view).getAdapter().getItemCount());

        AppDriver.tapItem(list(R.id.pinboard_recycler_view), 0);
        // The card pop-up's time button opens a dialog with a time picker; choosing 7 and 30
        // stores "7:30", with no leading zero on the hour.
        clickInDialog(R.id.pinboard_popup_time_button);
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        picker.setHour(7);
        picker.setMinute(30);
        clickInDialog(R.id.setTimeButton);
        assertEquals("7:30", App.getInstance().getDbInstance().getFlashCards().get(0).getAlarmConfiguration().timeString);

        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        // Scans every recorded alarm for one whose saved intent carries the card's time, its
        // message and type NOTE1, the slot of the first card; the OR keeps any match.
        boolean found = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            android.content.Intent fired = shadowOf(alarm.operation).getSavedIntent();
            found |= "7:30".equals(fired.getStringExtra("time")) && fired.getIntExtra("alarm_type", 0) == AlarmType.NOTE1.getValue()
                    && "Call my sponsor".equals(fired.getStringExtra("message"));
        }
        assertTrue(found);

        AppDriver.tapItem(list(R.id.pinboard_recycler_view), 0);
        // Deleting the card from its pop-up removes it from the database, leaving no flash cards.
        clickInDialog(R.id.delete_flashcard_button);
        assertEquals(0, App.getInstance().getDbInstance().getFlashCards().size());
    }
}
