/*
 * Abstract base for the app's fragments: it fixes a lifecycle order for subclasses and offers
 * shared UI helpers and calendar statistics. onActivityCreated runs initializeUserInterface,
 * appendActions, setDefaultActionBar and startThread in that order when App holds a current
 * activity, and otherwise starts MainActivity. In both cases it bumps the rating score and asks
 * the host BaseActivity to test ratings. onResume calls registerListeners, and onDestroyView
 * interrupts mainThread and calls unregisterListeners. The sobriety methods read App's calendar
 * days from the last entry backwards.
 */
package com.ixdetix.view.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdetix.core.App;
import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.DayType;
import com.ixdetix.thread.ActionThread;
import com.ixdetix.view.activity.BaseActivity;
import com.ixdetix.view.activity.MainActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.google.android.material.snackbar.Snackbar;
import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(Fragment.class)
public abstract class BaseFragment extends Hilt_BaseFragment {

    /**
     * Hilt sets both managers when the fragment attaches, before onActivityCreated reads
     * ratingManager.
     */
    @Inject
    CrashlyticsManager crashlyticsManager;

    @Inject
    RatingManager ratingManager;

    protected ProgressDialog progressDialog;
    protected ProgressBar progressBar;
    /**
     * Subclasses that start work assign this; null means stopThread has nothing to interrupt.
     */
    protected ActionThread mainThread;
    /**
     * Represents whether operation is in progress. False - finished, true - in progress
     **/
    private boolean operationInProgress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Several helpers below use App's current activity, so subclass setup is skipped entirely
        // when App holds none.
        if (App.getInstance().getActivity() != null) {
            initializeUserInterface();
            appendActions();
            setDefaultActionBar();
            startThread();
        } else {
            startActivity(new Intent(App.getInstance(), MainActivity.class));

        }

        // Runs on both branches, including the one that only redirects to MainActivity.
        ratingManager.scoreUp();

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // The cast requires every host of these fragments to extend BaseActivity.
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.testRatings();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        registerListeners();
    }

    /**
     * Invoked after the view has been created.
     */
    protected abstract void initializeUserInterface();

    /**
     * Append actions to fragment's widgets.
     */
    protected abstract void appendActions();

    /**
     * Disable view actions.
     */
    public abstract void disableActions();

    /**
     * Enable view actions.
     */
    public abstract void enableActions();

    /**
     * Set the title of actionbar.
     */
    protected void setDefaultActionBar() {

    }

    /**
     * What to do while starting the thread.
     */
    protected abstract void startThread();

    /**
     * Invoke when fragment is resumed (to add listeners).
     */
    public abstract void registerListeners();

    /**
     * Invoke when fragment's view is destroyed (to remove listeners).
     */
    public abstract void unregisterListeners();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopThread();
        unregisterListeners();
    }

    public boolean isProgressBar() {
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    public boolean isProgressDialog() {
        if (progressDialog != null)
            return progressDialog.isShowing();
        return false;
    }

    public void showProgressBar() {

        // progressBar must already be assigned by the subclass; the tint color is read through
        // App's current activity.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(App.getInstance().getActivity(), R.color.dark_divider),
                        PorterDuff.Mode.SRC_IN);
    }

    /**
     * Show progress dialog.
     *
     * @param title        - dialog title.
     * @param message      - dialog message.
     * @param isCancelable - should dialog be cancelable
     */
    public void showProgressDialog(String title, String message, boolean isCancelable) {

        // On Lollipop and later, the dialog uses the AppThemeDialog style. In either case it is
        // created once and then reused, so later calls only update its title, message and
        // cancelability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.AppThemeDialog);
            }

        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
        }

        progressDialog.setTitle(title);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setMessage(message);
        // Skips show() when the dialog is already visible, so repeated calls just refresh its
        // text.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showOfflineToast() {

        // Anchored to the content root of App's current activity, not the fragment's view, so it
        // works even when this fragment has no view.
        Snackbar snackbar = Snackbar.make(App.getInstance().getActivity().findViewById(android.R.id.content),
                App.getInstance().getActivity().getString(R.string.chat_nointernet), Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    public void showAlertDialog(String title, String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.show();
        // getButton returns the button only after show() has created the dialog's views, so this
        // must come after show.
        Button ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_blue));
    }

    public void hideProgressDialog() {
        try {
            if (getActivity() != null) {
                // The dismiss is posted to the UI thread, so callers may be on a worker thread; if
                // the fragment is detached, nothing is dismissed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void hideProgressBar() {
        try {
            // If the subclass never assigned progressBar, the NullPointerException is caught and
            // printed instead of propagating.
            progressBar.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setListViewHeight(ListView lv) {
        // getting adapter
        ListAdapter listadp = lv.getAdapter();
        // Requires a non-null adapter. The list must already be laid out, because its current
        // width is used to measure the items.
        int totalHeight = 0, adapCount = listadp.getCount(), i;
        int width = View.MeasureSpec
                .makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY);
        for (i = 0; i < adapCount; i++) {
            View listItem = listadp.getView(i, null, lv);
            if (listItem != null) {
                // Items are measured at the list's exact width with unspecified height, so each
                // reports its full wrapped height.
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                listItem.measure(width, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Dividers sit only between rows, so n rows get n-1 dividers. For example, 3 rows of 100px
        // with a 2px divider give 300 + 2*2 = 304; with 0 rows, max() keeps the height at 0.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(adapCount - 1, 0));
        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    /**
     * Set operationInProgress for a class
     *
     * @param operationInProgress boolean used to prevent double action
     */
    public void setOperationInProgress(boolean operationInProgress) {
        this.operationInProgress = operationInProgress;
    }

    /**
     * Get information about proceeded operation
     *
     * @return true - operation in progress, false - ready to proceed
     */
    public boolean isOperationInProgress() {
        return operationInProgress;
    }

    /**
     * Invoked when calendar days have been set.
     */
    public void calendarDaysSet() {
        // Dispatches on the concrete subclass; a fragment of none of the three types does nothing.
        // WelcomeFragment refreshes services before navigating away.
        if (this instanceof WelcomeFragment) {
            App.getInstance().updateServices();
            ((WelcomeFragment) this).goToNextFragment();
        }

        if (this instanceof CalendarLogicFragment) {
            ((CalendarLogicFragment) this).setDataInit(true);
        }

        if (this instanceof SetupFragment) {
            App.getInstance().updateServices();
        }

    }

    /**
     * Stopping mainThread.
     */
    protected void stopThread() {
        if (mainThread != null) {
            // interrupt() only sets the thread's interrupt flag; the thread has to check it in
            // order to stop.
            mainThread.interrupt();
        }
    }

    /**
     * Get user sobriety days count
     */
    public int getCountOfSobrietyDays() {
        // Walks back from the last day, counting SUCCESS and SUCCES_HUNGER and skipping UNDEFINED.
        // It stops at FAIL, FAIL_HUNGER or any other type, such as HUNGER. For example, [SUCCESS,
        // FAIL, SUCCESS, UNDEFINED, SUCCESS] yields 2. A null or empty list yields 0.
        int countOfSobrietyDays = 0;
        ArrayList<CalendarDay> calendarDays = App.getInstance().getCalendarDays();
        if (calendarDays != null && calendarDays.size() > 0) {
            for (int i = calendarDays.size() - 1; i >= 0; i--) {
                CalendarDay daysData = calendarDays.get(i);
                if (daysData.dayType == DayType.FAIL || daysData.dayType == DayType.FAIL_HUNGER) {
                    break;
                } else if (daysData.dayType == DayType.SUCCESS || daysData.dayType == DayType.SUCCES_HUNGER) {
                    countOfSobrietyDays += 1;
                } else if (daysData.dayType == DayType.UNDEFINED) {
                    continue;
                } else {// if DayType.HUNGER
                    break;
                }
            }
        }
        return countOfSobrietyDays;
    }

    /**
     * Get user sobriety days count for the calendar view
     */
    public int getCountOfSobrietyDaysForCalendarView() {
        // Uses the same walk and stop rules as getCountOfSobrietyDays, so both return the same
        // count for the same list.
        int countOfSobrietyDays = 0;
        ArrayList<CalendarDay> calendarDays = App.getInstance().getCalendarDays();
        if (calendarDays != null && calendarDays.size() > 0) {
            for (int i = calendarDays.size() - 1; i >= 0; i--) {
                CalendarDay daysData = calendarDays.get(i);
                if (daysData.dayType == DayType.FAIL || daysData.dayType == DayType.FAIL_HUNGER) {
                    break;
                } else if (daysData.dayType == DayType.SUCCESS
                        || daysData.dayType == DayType.SUCCES_HUNGER) {
                    countOfSobrietyDays += 1;
                } else if (daysData.dayType == DayType.UNDEFINED) {
                    continue;
                } else {// if DayType.HUNGER
                    break;
                }
            }
        }
        return countOfSobrietyDays;
    }

    public boolean isUserHaveFailedDay() {
        // Scans back from the last day and stops at the first FAIL or FAIL_HUNGER; the result is
        // true if such a day appears anywhere in the list.
        boolean isUserHaveFailedDay = false;
        ArrayList<CalendarDay> calendarDays = App.getInstance().getCalendarDays();
        if (calendarDays != null && calendarDays.size() > 0) {
            for (int i = calendarDays.size() - 1; i >= 0; i--) {
                CalendarDay daysData = calendarDays.get(i);
                if (daysData.dayType == DayType.FAIL || daysData.dayType == DayType.FAIL_HUNGER) {
                    isUserHaveFailedDay = true;
                    break;
                }
            }
        }
        return isUserHaveFailedDay;
    }

    /**
     * Get count of whole days between two dates
     *
     * @param from - earlier date
     * @param to   - later date
     */
    private long getDaysBetweenTwoDates(Date from, Date to) {
        long diff = to.getTime() - from.getTime();
        // convert truncates toward zero, so 36 hours gives 1; a "to" earlier than "from" gives a
        // negative count.
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Count user success days
     *
     * @return success day counts
     */
    public int[] countSuccessDays() {
        // result[0]-success days after the latest break, result[1]-success days before the earliest break
        int result[] = {0, 0};
        ArrayList<CalendarDay> calendarDays = App.getInstance().getCalendarDays();
        if (calendarDays != null && calendarDays.size() > 0) {
            boolean isFailFounded = false;
            // From the end, success days add to result[0] until the first break. A break is FAIL,
            // FAIL_HUNGER, or UNDEFINED once result[0] > 0. After that, successes add to
            // result[1], and every further break resets result[1] to 0, so result[1] ends as the
            // run before the earliest break. HUNGER is always skipped. For example, [S, S, FAIL,
            // S, UNDEFINED, S, S] gives {2, 2}.
            for (int i = calendarDays.size() - 1; i >= 0; i--) {
                CalendarDay daysData = calendarDays.get(i);
                if (daysData.dayType == DayType.SUCCESS) {
                    if (!isFailFounded) {
                        result[0]++;
                    } else {
                        result[1]++;
                    }
                } else if (daysData.dayType == DayType.SUCCES_HUNGER) {
                    if (!isFailFounded) {
                        result[0]++;
                    } else {
                        result[1]++;
                    }
                } else if (daysData.dayType == DayType.UNDEFINED) {
                    // result[0] never decreases, so once it is positive every later UNDEFINED also
                    // resets result[1]; leading UNDEFINED days are skipped.
                    if (result[0] > 0) {
                        isFailFounded = true;
                        result[1] = 0;
                    } else {
                        continue;
                    }
                } else if (daysData.dayType == DayType.HUNGER) {
                    continue;// pass over the day
                } else {
                    isFailFounded = true;
                    result[1] = 0;
                }
            }
        }
        return result;
    }

    /**
     * Set sobriety day begin (after fail)
     *
     * @return first sobriety day
     */
    public Date getFirstSobrietyDay() {
        // Defaults to now when no success day follows the latest fail. Walking back overwrites
        // firstDay with each success date until a fail, so it ends on the earliest date of the
        // latest run. Unlike getCountOfSobrietyDays, UNDEFINED and HUNGER days do not stop the
        // walk.
        Date firstDay = new Date();
        ArrayList<CalendarDay> calendarDays = App.getInstance().getCalendarDays();
        if (calendarDays != null && calendarDays.size() > 0) {
            for (int i = calendarDays.size() - 1; i >= 0; i--) {
                CalendarDay daysData = calendarDays.get(i);
                if (daysData.dayType == DayType.FAIL || daysData.dayType == DayType.FAIL_HUNGER) {
                    break;
                } else if (daysData.dayType == DayType.SUCCESS || daysData.dayType == DayType.SUCCES_HUNGER) {
                    firstDay = daysData.date;
                }
            }
        }
        return firstDay;
    }

    public void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the shown notification with this id; an id with no notification is ignored by
        // NotificationManager.
        nMgr.cancel(notifyId);
    }

    protected void hideSoftKeyoard() {
        // getActivity() must be non-null both when this is called and when the Runnable runs,
        // because both places dereference it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getActivity().getCurrentFocus();

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Validate userName or password
     *
     * @param userNameOrPassword
     * @return true if valid
     */
    protected boolean validateUserNameOrPassword(String userNameOrPassword) {
        // \A and \z anchor the match to the whole input: 3 to 20 Unicode letters, digits,
        // underscores or hyphens. For example, "ab" fails, "a b c" fails on the spaces and
        // "user_1" passes. The anchors allow at most one match, so the loop runs at most once.
        String expression = "\\A[\\p{L}0-9_-]{3,20}\\z";
        boolean matchFound = false;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(userNameOrPassword);
        while (matcher.find()) {
            matchFound = true;
        }

        return matchFound;
    }

    /**
     * Validate password and its repetition
     *
     * @param password
     * @return true if valid
     */
    protected boolean validatePasswords(String password, String passwordRepeat) {

        // The single & evaluates both checks. Format errors show the format toast; two valid
        // strings that differ show the mismatch toast instead.
        boolean isValid = validateUserNameOrPassword(password) & validateUserNameOrPassword(passwordRepeat);
        if (isValid && validateUserNameOrPassword(password)) {
            if (!password.equals(passwordRepeat.trim())) { // if passwords arent equal
                Toast.makeText(getActivity(), getString(R.string.activity_login_screen_passwords_error), Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        } else {
            isValid = false;
            Toast.makeText(getActivity(), getString(R.string.activity_login_screen_password_error), Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * if string time has format like 7:3 it will be transformed into 7:03
     *
     * @param currentTime time like 42:1
     * @return time formatted like 42:01
     */
    protected String getFormatedTime(String currentTime) {
        // The input must contain ':', or times[1] throws ArrayIndexOutOfBoundsException. Only a
        // one-character minute part is padded: "7:3" becomes "7:03", "7:30" is unchanged, and
        // "1:2:3" becomes "1:02" because parts after the second colon are dropped.
        String[] times = currentTime.split(":");
        currentTime = times[0] + ":";

        if (times[1].length() == 1) {
            currentTime = currentTime + "0" + times[1];
        } else {
            currentTime = currentTime + times[1];
        }
        return currentTime;
    }

    protected void toast(int stringId) {
        // The Toast uses App's current activity as context, while getString needs this fragment to
        // be attached.
        Toast.makeText(App.getInstance().getActivity(), getString(stringId), Toast.LENGTH_SHORT).show();
    }

    protected void restartActivityAndNotifyUser() {
        // When detached, this silently does nothing. Otherwise the toast is shown before the host
        // finishes, and RetrieveContentsActivity then reloads the app data.
        if (getActivity() != null) {
            toast(R.string.app_data_will_be_reloaded);
            getActivity().finish();
            Intent intent = new Intent(getActivity(), RetrieveContentsActivity.class);
            startActivity(intent);
        }
    }

}
