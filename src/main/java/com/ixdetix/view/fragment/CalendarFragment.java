/*
 * Shows the day-status calendar screen and, when built for a pending alarm, sends the user on to
 * that alarm's screen. initializeUserInterface finds the views and builds a CaldroidFragment
 * configured by getStartBundle, and appendActions, which needs those views, wires buttons, labels
 * and alarm handling. onActivityCreated then shows the calendar, registers for SetDataThread
 * updates and passes today to setCurrentDate if the last stored day differs. The pending alarm
 * lives in the static currentAlarm, which every constructor overwrites and showAlarmFragment
 * resets after acting on it. While an alarm is pending the view stays invisible until the posted
 * alarm task makes it visible again.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.DayType;
import com.ixdetix.thread.SetDataThread;
import com.ixdetix.view.activity.MainActivity;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.custom.flipdigits.Flipmeter;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.ixdetix.view.interfaces.OnDataUpdated;
import com.kwazir.angel.R;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@AndroidEntryPoint(CalendarLogicFragment.class)
public class CalendarFragment extends Hilt_CalendarFragment implements OnDataUpdated {

    /**
     * Forwards taps on the share button to the inherited shareTimeOnFacebook; appendActions
     * attaches it.
     */
    private View.OnClickListener shareOnFacebookClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareTimeOnFacebook();
        }
    };

    /**
     * Static, so it is shared by every instance and outlives each one: the last constructor called
     * decides it, and the no-argument constructor, which Android uses when it recreates the
     * fragment, clears it to UNDEFINED.
     */
    protected static AlarmType currentAlarm;
    public CalendarFragment() {
        currentAlarm = AlarmType.UNDEFINED;
    }

    /**
     * Keeps the given activity until onCreateView replaces it with getActivity(); no alarm is
     * pending.
     */
    public CalendarFragment(MenuActivity activity) {
        this.activity = activity;
        currentAlarm = AlarmType.UNDEFINED;
    }

    /**
     * Marks notify as the pending alarm, which hides the view in initializeUserInterface and
     * triggers showAlarmFragment from appendActions.
     */
    public CalendarFragment(MenuActivity activity, AlarmType notify) {
        this.activity = activity;
        currentAlarm = notify;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshes activity from the host, so it is set even when the no-argument constructor was
        // used; a host that isn't a MenuActivity makes this cast throw ClassCastException.
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any NullPointerException thrown while showing the calendar or comparing dates sends the
        // user to MainActivity instead.
        try {
            showCalendar();
            // Makes this fragment the receiver of SetDataThread's updates through onUpdateData.
            SetDataThread.setOnDataUpdatedListener(this);
            Calendar c = Calendar.getInstance();   // this takes current date
            // Builds today's date from year, month and day only and then zeroes the time fields,
            // so at 15:42:10 the result is the same day at 00:00:00.000, comparable by millisecond
            // value with stored day dates.
            GregorianCalendar todayCalendar = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            todayCalendar.set(Calendar.HOUR, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);
            Date today = todayCalendar.getTime();

            // A null or empty calendarDays skips the check; otherwise setCurrentDate runs only
            // when the last entry's date is not exactly today's midnight, so reopening the screen
            // on the same day does not call it again.
            if (calendarDays != null && calendarDays.size() > 0)
                if (calendarDays.get(calendarDays.size() - 1).date.getTime() != today.getTime())
                    setCurrentDate(today);
        }
        catch (NullPointerException exp) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static listener so SetDataThread no longer calls onUpdateData on a fragment
        // whose views are gone.
        SetDataThread.setOnDataUpdatedListener(null);
    }

    @Override
    protected void initializeUserInterface() {
        // Every lookup here goes through getView(), so this must run after onCreateView has
        // returned the inflated layout.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        caldroidFragment = new CaldroidFragment();
        // Hands the calendar the numeric value of each DayType constant.
        caldroidFragment.setDayTypes(DayType.UNDEFINED.getValue(),
                DayType.FAIL.getValue(), DayType.SUCCESS.getValue(), DayType.SELECTED.getValue(),
                DayType.HUNGER.getValue(), DayType.SUCCES_HUNGER.getValue(), DayType.FAIL_HUNGER.getValue());

        caldroidFragment.setArguments(getStartBundle());
        positiveStatusTextView = (LatoRegularTextView) getView().findViewById(R.id.positiveStatusTextView);
        negativeStatusTextView = (LatoRegularTextView) getView().findViewById(R.id.negativeStatusTextView);
        hungerStatusTextView = (LatoRegularTextView) getView().findViewById(R.id.hungerStatusTextView);
        actionButtonsLinearLayout = (LinearLayout) getView().findViewById(R.id.actionButtonsLinearLayout);
        sobrietyDaysCounterLayout = (RelativeLayout) getView().findViewById(R.id.currentMedalLayout);
        newMedalLayout = (LinearLayout) getView().findViewById(R.id.newMedalLayout);
        newMedalInfoTextView = (TextView) getView().findViewById(R.id.newMedalInfoTextView);
        newMedalImageView = (ImageView) getView().findViewById(R.id.newMedalImageView);

        successButton = (LinearLayout) getView().findViewById(R.id.successButton);
        failButton = (LinearLayout) getView().findViewById(R.id.failButton);
        hungerButton = (LinearLayout) getView().findViewById(R.id.hungerButton);

        yearsFlipmeter = (Flipmeter) getView().findViewById(R.id.calendar_flipmeter_years);
        monthsFlipmeter = (Flipmeter) getView().findViewById(R.id.calendar_flipmeter_months);
        daysFlipmeter = (Flipmeter) getView().findViewById(R.id.calendar_flipmeter_days);

        shareOnFacebookImageButton = (ImageButton) getView().findViewById(R.id.calendar_share_on_facebook_button);

        successTextView = (TextView) getView().findViewById(R.id.calendar_current_day_status_succes_textview);
        hungerTextView = (TextView) getView().findViewById(R.id.calendar_current_day_status_hunger_textview);
        failedTextView = (TextView) getView().findViewById(R.id.calendar_current_day_status_fail_text_view);

        // Hides the whole calendar while an alarm is pending; showAlarmFragment's posted task sets
        // it visible again.
        if (currentAlarm != AlarmType.UNDEFINED) {
            getView().setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void appendActions() {

        // The click listeners and caldroidListener come from the base class; the views must
        // already be found by initializeUserInterface or these calls throw NullPointerException.
        successButton.setOnClickListener(successButtonClick);
        failButton.setOnClickListener(failButtonClick);
        hungerButton.setOnClickListener(hungerButtonClick);

        caldroidFragment.setCaldroidListener(caldroidListener);

        shareOnFacebookImageButton.setOnClickListener(shareOnFacebookClick);

        // Labels depend on App's addiction type, see setButtonsLabels.
        setButtonsLabels();

        // Alarm handling runs last, after every listener is attached.
        if (currentAlarm != AlarmType.UNDEFINED)
            showAlarmFragment();
    }


    /**
     * This hook and the empty ones below are required by the base class; this screen starts no
     * thread and has no extra listeners or enable/disable handling.
     */
    @Override
    protected void startThread() {

    }

    @Override
    public void disableActions() {

    }

    @Override
    public void enableActions() {

    }

    @Override
    public void registerListeners() {

    }

    /**
     * Only the base pause behaviour applies.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void unregisterListeners() {

    }

    /**
     * Builds Caldroid's start arguments: weeks start on Monday, cells are square, navigation
     * arrows show, and the calendar opens on the current month and year.
     */
    private Bundle getStartBundle() {
        Bundle args = new Bundle();
        args.putInt("startDayOfWeek", CaldroidFragment.MONDAY);
        args.putBoolean("squareTextViewCell", true);
        args.putBoolean("showNavigationArrows", true);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0 while the month argument counts from 1, so January (0) is
        // stored as 1 and December (11) as 12.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));

        Date resultdate = new Date();
        // Today, formatted by the inherited formatter, becomes the latest date the calendar
        // allows, so later days can't be chosen.
        args.putString("maxDate", formatter.format(resultdate));

        return args;
    }

    // Opens the screen that belongs to the pending alarm, then clears it
    private void showAlarmFragment() {
        if (getView() != null) {
            // Posting delays the switch until the current UI-thread work has finished; without a
            // view nothing is posted and currentAlarm stays as it was.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // The alarm is consumed only when it matches a handled type: DAY, HALT, any of
                    // the six NOTE values or MESSAGE each open their screen and reset to
                    // UNDEFINED, any other value stays set, and when no MenuActivity is current
                    // the alarm is dropped without opening anything.
                    if (App.getInstance() != null && App.getInstance().getActivity() != null && App.getInstance().getActivity() instanceof MenuActivity) {
                        if (currentAlarm.equals(AlarmType.DAY)) {
                            ((MenuActivity) App.getInstance().getActivity()).setDayFragment();
                            currentAlarm = AlarmType.UNDEFINED;
                        } else if (currentAlarm.equals(AlarmType.HALT)) {
                            ((MenuActivity) App.getInstance().getActivity()).setHaltFragment();
                            currentAlarm = AlarmType.UNDEFINED;
                        } else if (currentAlarm.equals(AlarmType.NOTE1) ||
                                currentAlarm.equals(AlarmType.NOTE2) ||
                                currentAlarm.equals(AlarmType.NOTE3) ||
                                currentAlarm.equals(AlarmType.NOTE4) ||
                                currentAlarm.equals(AlarmType.NOTE5) ||
                                currentAlarm.equals(AlarmType.NOTE6)) {
                            ((MenuActivity) App.getInstance().getActivity()).setPinboardFragment();
                            currentAlarm = AlarmType.UNDEFINED;
                        } else if (currentAlarm.equals(AlarmType.MESSAGE)) {
                            ((MenuActivity) App.getInstance().getActivity()).setChatTalkFragment();
                            currentAlarm = AlarmType.UNDEFINED;
                        }
                    } else
                        currentAlarm = AlarmType.UNDEFINED;
                    // The calendar shows again whether or not the alarm opened a screen of its own.
                    if (getView() != null)
                        getView().setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onUpdateData() {
        checkUserCondition();
        showImageDialog(imageDialogType);
    }

    private void setButtonsLabels() {
        // Picks the three status labels by addiction type; drug and medication addictions share
        // one set, types with no case keep the layout's text, and a null type throws
        // NullPointerException from the switch.
        switch (App.getInstance().getAddictionType()) {
            case ALCOHOL_ADDICTION:
                successTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_succes_text));
                hungerTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_hunger_text));
                failedTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_fail_text));
                break;
            case DRUGS_ADDICTION:
            case MEDICATIONS_ADDICTION:
                successTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_succes_drugs_medications_text));
                hungerTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_hunger_drugs_medications_text));
                failedTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_fail_drugs_medications_text));
                break;
            case GAMBLING_ADDICTION:
                successTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_succes_gambling_text));
                hungerTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_hunger_gambling_text));
                failedTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_fail_gambling_text));
                break;
            case COMPULSIVE_EATING_ADDICTION:
                successTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_success_eating_text));
                hungerTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_hunger_eating_text));
                failedTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_fail_eating_text));
                break;
            case SMOKING_ADDICTION:
                successTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_success_smoking_text));
                hungerTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_hunger_smoking_text));
                failedTextView.setText(App.getInstance().getString(R.string.calendar_current_day_status_fail_smoking_text));
                break;
        }
    }
}
