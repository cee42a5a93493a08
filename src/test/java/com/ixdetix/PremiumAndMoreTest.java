/*
 * Tests the premium purchase, the problem report, the rating and feedback dialogs, and the
 * push-message service, each starting the app fresh on the "days" data. Premium comes only from a
 * purchase recorded with the billing client before a start; the purchase screen's button alone
 * leaves is_pro at "no". The rating dialogs form a chain: five stars open the store, while fewer
 * stars lead to a feedback dialog. That dialog either opens a mail chooser or, when nothing
 * resolves a mailto intent, shows GenericErrorDialog. The push test starts
 * GcmNotificationListenerService with intents carrying either a token or a title and a message.
 */
package com.ixdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.ixdetix.core.App;
import com.ixdetix.gcm.GcmNotificationListenerService;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.dialogs.AppFeedbackDialogFragment;
import com.ixdetix.view.dialogs.GenericErrorDialog;
import com.ixdetix.view.fragment.CalendarFragment;
import com.ixdetix.view.fragment.GetPremiumVersionFragment;
import com.ixdetix.view.fragment.NewProblemFragment;
import com.ixdetix.view.fragment.NotesFragment;
import com.ixdetix.view.fragment.SignInFragment;
import com.kwazir.angel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Premium, problem reports, rating and feedback, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndMoreTest {

    @Test
    public void thePurchaseFlowEndsUnpaidAndOnlyARecordedPurchaseMakesThePremium() throws Exception {
        AppDriver driver = new AppDriver();
        MenuActivity menu = driver.startWith(AppDriver.data("days"));
        // Waits until the startup billing check has written is_pro at all, so the "no" read next
        // is its answer and not an unset preference.
        AppDriver.waitUntil(() -> App.Preferences.isPreference("is_pro"), 5000);
        assertEquals("no", App.Preferences.getPreference("is_pro"));
        // Without premium, drawer group position 13 opens the purchase screen.
        menu.onGroupClick(null, null, 13, 13);
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof GetPremiumVersionFragment);
        // The purchase button does not complete a purchase here, so both the stored flag and
        // App.IS_PRO_VERSION stay false.
        menu.findViewById(R.id.get_in_on_play_button).performClick();
        AppDriver.settle(300);
        assertEquals("no", App.Preferences.getPreference("is_pro"));
        assertFalse(App.IS_PRO_VERSION);

        BillingClient.recordPurchase("premium");
        // Only a new start after recording the purchase gets a yes; the wait covers the
        // asynchronous update of IS_PRO_VERSION.
        menu = AppDriver.start();
        AppDriver.waitUntil(() -> App.IS_PRO_VERSION, 5000);
        assertEquals("yes", App.Preferences.getPreference("is_pro"));
        // the drawer built before the answer: its last rows now say and open the report and the map
        AppDriver.settle(100);
        ExpandableListView drawer = menu.findViewById(R.id.left_menu);
        // With premium the drawer has 15 groups, and positions 13 and 14 now hold the problem
        // report and the nearby map.
        assertEquals(15, drawer.getExpandableListAdapter().getGroupCount());
        TextView row = drawer.getExpandableListAdapter().getGroupView(13, false, null, drawer).findViewById(R.id.row_title);
        assertEquals(menu.getString(R.string.menu_report_problem), row.getText().toString());
        menu.onGroupClick(null, null, 13, 13);
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof NewProblemFragment);
        row = drawer.getExpandableListAdapter().getGroupView(14, false, null, drawer).findViewById(R.id.row_title);
        assertEquals(menu.getString(R.string.menu_nearby), row.getText().toString());
        menu.onGroupClick(null, null, 14, 14);
        AppDriver.settle(300);
        // the map hands a user without a chat account on to the chat's sign-in
        assertTrue(AppDriver.shown(menu) instanceof SignInFragment);
        // A further start shows that position 10 still opens the notes under premium.
        menu = AppDriver.start();
        menu.onGroupClick(null, null, 10, 10);
        AppDriver.settle(300);
        assertTrue(AppDriver.shown(menu) instanceof NotesFragment);
    }

    @Test
    public void aProblemReportGoesToCrashLogging() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // On the drawer without premium, position 14 opens the problem report form.
        menu.onGroupClick(null, null, 14, 14);
        AppDriver.settle(300);
        // Saving with an empty title is refused with the no-content toast.
        menu.findViewById(R.id.new_problem_card_save_button).performClick();
        assertEquals(menu.getString(R.string.notes_no_content), ShadowToast.getTextOfLatestToast());
        ((EditText) menu.findViewById(R.id.new_problem_card_title_edit_text)).setText("The calendar is slow");
        menu.findViewById(R.id.new_problem_card_save_button).performClick();
        assertEquals(menu.getString(R.string.problem_send), ShadowToast.getTextOfLatestToast());
        // A sent report appears as an error-level log entry under this tag whose throwable's
        // message is the report title; the OR lets any matching entry pass.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            logged |= item.type == Log.ERROR && item.throwable != null && "The calendar is slow".equals(item.throwable.getMessage());
        }
        assertTrue(logged);
    }


    @Test
    public void atItsLevelTheRatingAsksAndFiveStarsOpenTheStore() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // AppDriver.rating returns the rating dialog fragment offered at startup for this data;
        // null would mean it was not offered.
        DialogFragment rating = AppDriver.rating(menu);
        assertNotNull(rating);
        // Five stars start the store page for the package and write rated_version_code as 87 into
        // the GuardianAngelPrefs private preferences.
        rating.getDialog().findViewById(R.id.star5).performClick();
        AppDriver.settle(100);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.kwazir.angel"), store.getData());
        assertEquals(87, menu.getSharedPreferences("GuardianAngelPrefs", Context.MODE_PRIVATE).getInt("rated_version_code", 0));
    }

    @Test
    public void fewerStarsAskForFeedbackByMailOrSayThereIsNoMailApp() throws Exception {
        MenuActivity menu = new AppDriver().startWith(AppDriver.data("days"));
        // Two stars open the feedback dialog; with no mail app registered, its OK button leads to
        // GenericErrorDialog.
        AppDriver.rating(menu).getDialog().findViewById(R.id.star2).performClick();
        AppDriver.settle(200);
        AppDriver.dialog(menu, AppFeedbackDialogFragment.class).getDialog().findViewById(R.id.appFeedbackDialogOkBtn).performClick();
        AppDriver.settle(200);
        assertNotNull(AppDriver.dialog(menu, GenericErrorDialog.class));

        // Registers a package-manager match for a SENDTO intent on a bare mailto URI, so the
        // second attempt finds a mail app.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "org.mail";
        mailApp.activityInfo.name = "org.mail.Compose";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        AppDriver.rating(menu).getDialog().findViewById(R.id.star1).performClick();
        AppDriver.settle(200);
        AppDriver.dialog(menu, AppFeedbackDialogFragment.class).getDialog().findViewById(R.id.appFeedbackDialogOkBtn).performClick();
        // The mail is started through a chooser whose EXTRA_INTENT is the SENDTO intent, addressed
        // first to the app_feedback_email string.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(menu.getString(R.string.app_feedback_email), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aNewTokenIsKeptAndAPushMessageIsNotified() throws Exception {
        new AppDriver().startWith(AppDriver.data("days"));
        Context context = RuntimeEnvironment.getApplication();
        // A start intent with a token extra makes the service store it as gcm_token and set
        // sentTokenToServer in the default shared preferences.
        Robolectric.buildService(GcmNotificationListenerService.class,
                new Intent().putExtra("token", "token-1")).create().startCommand(0, 1);
        assertEquals("token-1", App.Preferences.getPreference("gcm_token"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false));

        // A title and a message make the service post a notification whose id is the title's
        // hashCode, so different titles get separate notifications.
        Robolectric.buildService(GcmNotificationListenerService.class,
                new Intent().putExtra("title", "Meeting").putExtra("message", "Tonight at 7")).create().startCommand(0, 2);
        AppDriver.settle(200);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification("Meeting".hashCode()));
        assertEquals("Tonight at 7", shadowOf(shadowOf(notifications).getNotification("Meeting".hashCode())).getContentText().toString());
        // another title is notified beside it, in the same channel
        Robolectric.buildService(GcmNotificationListenerService.class,
                new Intent().putExtra("title", "Relapse").putExtra("message", "Call us")).create().startCommand(0, 3);
        AppDriver.settle(200);
        // Both notifications exist at the same time and carry the same channel id.
        assertEquals(shadowOf(notifications).getNotification("Meeting".hashCode()).getChannelId(),
                shadowOf(notifications).getNotification("Relapse".hashCode()).getChannelId());
    }
}
