/*
 * Tests two flows that depend on a local backend server: the version check run at menu start, and
 * the app lock with its emailed reminder. Before each test the backend is started and EndPoint is
 * pointed at its address, with the newest and lowest supported versions set as a baseline; after
 * each test it is stopped. Tests change the backend's fields and then restart the menu, so each
 * start sees the new answers. The lock test also needs AppDriver's drive, because setting the lock
 * saves the data there.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixdetix.core.App;
import com.ixdetix.core.EndPoint;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.fragment.ChatErrorFragment;
import com.kwazir.angel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.BackendServer;

/** The backend's version check and chat state, and the app lock with its reminder. */
@RunWith(RobolectricTestRunner.class)
public class LockAndUpdateTest {

    /**
     * A new server for each test instance, so fields changed by one test do not carry into the
     * next.
     */
    private final BackendServer backend = new BackendServer();
    private AppDriver driver;

    @Before
    public void servers() throws Exception {
        driver = new AppDriver();
        EndPoint.setHOST(backend.start());
        backend.newestVersion = 87;
        backend.lowestSupportedVersion = 1;
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Returns the message of the most recent alert dialog, or null when no alert has been shown in
     * this test.
     */
    private static String latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theVersionCheckGivesItsDialogOrChatState() throws Exception {
        // With the chat marked unavailable and the version at the baseline, the check must set the
        // chat error flag without showing any update dialog.
        backend.chatUnavailable = true;
        MenuActivity menu = driver.startWith(AppDriver.data("days"));
        AppDriver.waitUntil(() -> App.getInstance().isChatError(), 5000);
        assertNull(latestAlert());
        // Position 1 then shows the chat error screen instead of the chat.
        menu.onGroupClick(null, null, 1, 1);
        AppDriver.settle(200);
        assertTrue(AppDriver.shown(menu) instanceof ChatErrorFragment);

        backend.chatUnavailable = false;
        // A newest version above the baseline, while the baseline is still supported, gives the
        // optional update message and clears the chat error.
        backend.newestVersion = 90;
        menu = AppDriver.start();
        AppDriver.waitUntil(() -> latestAlert() != null, 5000);
        assertEquals(menu.getString(R.string.optional_update), latestAlert());
        assertFalse(App.getInstance().isChatError());

        // Raising the lowest supported version above the baseline makes the update forced.
        backend.lowestSupportedVersion = 88;
        menu = AppDriver.start();
        // The lambda needs an effectively final variable, and menu is reassigned, so it is copied
        // into one first.
        MenuActivity forced = menu;
        AppDriver.waitUntil(() -> forced.getString(R.string.forced_update).equals(latestAlert()), 5000);
        assertEquals(menu.getString(R.string.forced_update), latestAlert());
    }

    @Test
    public void withoutAnAnswerNothingChanges() throws Exception {
        backend.chatUnavailable = true;
        // The server is stopped before the app starts, so the check gets no answer; after a full
        // second neither the dialog nor the chat error may appear, even though chatUnavailable is
        // set.
        backend.stop();
        MenuActivity menu = driver.startWith(AppDriver.data("days"));
        AppDriver.settle(1000);
        assertNull(latestAlert());
        assertFalse(App.getInstance().isChatError());
    }

    /**
     * Draws a pattern on a 3 by 3 grid: point p lies in column p % 3 and row p / 3, touched at the
     * cell centre. For point 4 on a pad 300 wide, x = (1 + 0.5) * 300 / 3 = 150.
     */
    private static void drawPattern(View pad, int... points) {
        View root = pad.getRootView();
        // Measuring and laying out the root at its current size gives the pad real bounds, without
        // which every point would fall at 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (points[i] % 3 + 0.5f) * pad.getWidth() / 3f;
            float y = (points[i] / 3 + 0.5f) * pad.getHeight() / 3f;
            // All events share one down time and step the event time by one; the first point is a
            // down and the rest are moves.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the gesture; its position is not used as a point.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + points.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void theLockKeepsTheAppShutUntilTheRightPasswordOrPatternAndRemindsByMail() throws Exception {
        MenuActivity menu = driver.startWith(AppDriver.data("days"));
        // Position 12 opens setup, where the lock is configured.
        menu.onGroupClick(null, null, 12, 12);
        AppDriver.settle(200);
        View setup = menu.getWindow().getDecorView();
        type(setup, R.id.app_blockade_email_edittext, "me@example.org");
        // A three-character password is rejected as too short before the two entries are compared.
        type(setup, R.id.app_blockade_password_edittext, "abc");
        type(setup, R.id.app_blockade_repeat_password_edittext, "abc");
        menu.findViewById(R.id.blockade_change_button).performClick();
        assertEquals(menu.getString(R.string.setup_password_too_short), ShadowToast.getTextOfLatestToast());
        type(setup, R.id.app_blockade_repeat_password_edittext, "abcd");
        // Four characters that differ from the repeat entry give the mismatch toast.
        type(setup, R.id.app_blockade_password_edittext, "abce");
        menu.findViewById(R.id.blockade_change_button).performClick();
        assertEquals(menu.getString(R.string.setup_passwords_is_different), ShadowToast.getTextOfLatestToast());
        type(setup, R.id.app_blockade_password_edittext, "abcd");
        menu.findViewById(R.id.blockade_change_button).performClick();
        AppDriver.settle(200);
        // A pattern of two points is too short; three points, 0 4 8, is accepted and turns the
        // lock on.
        drawPattern(menu.findViewById(R.id.connect_pattern), 0, 4);
        menu.findViewById(R.id.pattern_set_button).performClick();
        assertEquals(menu.getString(R.string.setup_pattern_to_short), ShadowToast.getTextOfLatestToast());
        drawPattern(menu.findViewById(R.id.connect_pattern), 0, 4, 8);
        menu.findViewById(R.id.pattern_set_button).performClick();
        assertTrue(App.getInstance().isAppBlockadeActive());
        // The pattern is saved as the string 048, first locally and then to the drive file.
        AppDriver.waitUntil(() -> App.Preferences.getPreference("data").contains("\"048\""), 5000);
        AppDriver.waitUntil(() -> driver.drive.files(AppDriver.ACCOUNT).size() == 1
                && driver.drive.files(AppDriver.ACCOUNT).get(0).content.contains("\"048\""), 5000);

        // Restarting the app must show the lock dialog.
        AppDriver.start();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        type(lock.getWindow().getDecorView(), R.id.password_edit_text, "wrong");
        // A wrong password leaves the dialog open.
        lock.findViewById(R.id.continue_without_blockade_app).performClick();
        assertTrue(lock.isShowing());
        // The reminder is sent to the backend, addressed to the email typed in setup.
        lock.findViewById(R.id.remind_me_text_view).performClick();
        AppDriver.waitUntil(() -> !backend.reminders.isEmpty(), 5000);
        assertEquals("me@example.org", backend.reminders.get(0));
        type(lock.getWindow().getDecorView(), R.id.password_edit_text, "abcd");
        lock.findViewById(R.id.continue_without_blockade_app).performClick();
        assertFalse(lock.isShowing());

        AppDriver.start();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.pattern_text_view).performClick();
        AppDriver.settle(200);
        // The same three cells in a different order must not unlock, so order counts; the stored
        // order does.
        drawPattern(again.findViewById(R.id.connect_pattern), 0, 8, 4);
        assertTrue(again.isShowing());
        drawPattern(again.findViewById(R.id.connect_pattern), 0, 4, 8);
        assertFalse(again.isShowing());
    }
}
