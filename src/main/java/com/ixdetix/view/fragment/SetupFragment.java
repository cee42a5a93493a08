/*
 * Shows and edits the user's settings: four timed alarms (calendar, halt, day, sententions) that
 * can each be switched on and given an HH:mm time, chat notifications, the diablo image flag, the
 * first day of sobriety, the addiction type, and an app blockade guarded by email, password and a
 * drawn pattern. initializeUserInterface copies current values from the App singleton into the
 * views, and appendActions wires the listeners. Each listener writes its change back into App, and
 * several then call updateServicesAndSaveData, which refreshes App's services and starts a
 * SetDataThread. One overlay time picker serves all four alarms: currentAlarmType records which
 * alarm it edits, and isTimeChangeAction records how it was opened, which decides what cancelling
 * does. patternSetupType switches the screen between the settings scroll view and the
 * pattern-drawing panel.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.PatternSetupType;
import com.ixdetix.structure.User;
import com.ixdetix.thread.SetDataThread;
import com.ixdetix.utils.alarm.AlarmService;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.custom.button.LatoRegularButton;
import com.ixdetix.view.custom.connectpattern.ConnectPatternView;
import com.ixdetix.view.custom.textview.LatoBlackTextView;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.kwazir.angel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * The annotation argument names the real superclass, BaseFragment. Hilt_SetupFragment sits between
 * that class and this one so Hilt can inject this fragment. Inherited members such as progressBar,
 * mainThread, crashlyticsManager, getFirstSobrietyDay and isOperationInProgress come from that
 * chain.
 */
@AndroidEntryPoint(BaseFragment.class)
public class SetupFragment extends Hilt_SetupFragment {
    private App app;
    private MenuActivity activity;

    // DATA
    protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    // VIEW
    private LinearLayout proVersionLayout;

    private TimePicker timePicker;
    private EditText nameEditText;
    private ScrollView setupScrollView;
    private Button firstDayButton;
    private Button sentensesTimeButton;

    private RelativeLayout patternRelativeLayout;
    private RelativeLayout calendarTimeRelativeLayout;
    private RelativeLayout sentensesTimeRelativeLayout;

    private LatoRegularTextView calendarTimeTextView;
    private LatoRegularTextView sentensesTimeTextView;
    private Button calendarTimeButton;

    private RelativeLayout haltTimeRelativeLayout;
    private LatoRegularTextView haltTimeTextView;
    private Button haltTimeButton;

    private RelativeLayout dayTimeRelativeLayout;
    private LatoRegularTextView dayTimeTextView;
    private Button dayTimeButton;

    private RelativeLayout timePickerRelativeLayout;
    private RelativeLayout firstDayRelativeLayout;
    private RelativeLayout appBlockadeRelativeLayout;
    private LatoRegularTextView firstDayTextView;

    private LatoRegularButton setTimeButton;
    private LatoRegularButton cancelButton;

    private AlarmService calendarAlarm;
    private AlarmService haltAlarm;
    private AlarmService dayAlarm;
    private AlarmService sententionAlarm;

    private CheckBox appBlockadeShowPasswordCheckbox;
    private ImageButton appBlockadeInfoImageButton;
    private Button addictionChangeButton;
    private LatoRegularTextView addictionTypeTextView;

    private ToggleButton calendarToggleButton;
    private ToggleButton haltToggleButton;
    private ToggleButton dayToggleButton;
    private ToggleButton sententionsToggleButton;
    private ToggleButton chatToggleButton;
    private ToggleButton appBlockadeToggleButton;
    private ToggleButton diabloToggleButton;

    private LinearLayout diabloLayout;

    private EditText appBlockadeEmailEditText;
    private EditText appBlockadePasswordEditText;
    private EditText appBlockadeRepeatPasswordEditText;

    private Button changeAppBlockadePatternButton;
    private Button cancelPatternButton;
    private Button enterPatternButton;

    private ConnectPatternView connectPatternView;
    private LatoBlackTextView patternMessageTextView;

    // APP LOGIC
    private AlarmType currentAlarmType = AlarmType.UNDEFINED;
    /**
     * True only while the picker was opened from one of the time buttons, to change an existing
     * time. It stays false when the picker opens because an alarm was just switched on. cancel()
     * reads it to decide whether to switch the alarm back off. hideTimePicker and initTimeView
     * reset it.
     */
    protected boolean isTimeChangeAction = false;
    /**
     * None shows the settings list, Enter shows the pattern panel, and Done returns to the list.
     * setPatternView acts on the value and turns Done back into None.
     */
    private PatternSetupType patternSetupType = PatternSetupType.None;

    /**
     * The activity passed here is overwritten in onCreateView with the fragment's host activity.
     */
    public SetupFragment(final MenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Used when the framework recreates the fragment; onCreateView takes activity from the host.
     */
    public SetupFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MenuActivity, otherwise this cast throws ClassCastException. The
        // field is refreshed on every view creation, which covers fragments recreated through the
        // no-argument constructor.
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_setup, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the blockade is active, this unchecks its toggle. When appendActions has already
        // registered appBlockadeChange, that listener then fires: it deactivates the blockade in
        // App, saves, and calls activity.unlockApp. If the toggle is already unchecked,
        // setChecked(false) changes nothing and no listener runs.
        unlockApp();
    }

    //----------------------------------------------------------------------------------------------
    // Initialization

    @Override
    protected void initializeUserInterface() {
        // progressBar is an inherited field, filled here from this fragment's layout.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        setupScrollView = (ScrollView) getView().findViewById(R.id.setup_scroll_view);
        nameEditText = (EditText) getView().findViewById(R.id.nameEditText);
        // The name field is read-only here and only displays the stored user name.
        nameEditText.setEnabled(false);

        addictionChangeButton = (Button) getView().findViewById(R.id.setup_addiction_button);
        addictionTypeTextView = (LatoRegularTextView) getView().findViewById(R.id.setup_addiction_text_view);

        calendarToggleButton = (ToggleButton) getView().findViewById(R.id.calendarToggleButton);
        haltToggleButton = (ToggleButton) getView().findViewById(R.id.haltToggleButton);
        dayToggleButton = (ToggleButton) getView().findViewById(R.id.dayToggleButton);
        sententionsToggleButton = (ToggleButton) getView().findViewById(R.id.sentencesToggleButton);
        chatToggleButton = (ToggleButton) getView().findViewById(R.id.chat_toggle_button);
        appBlockadeToggleButton = (ToggleButton) getView().findViewById(R.id.blockadeToggleButton);

        timePickerRelativeLayout = (RelativeLayout) getView().findViewById(R.id.timePickerRelativeLayout);
        setTimeButton = (LatoRegularButton) getView().findViewById(R.id.setTimeButton);
        cancelButton = (LatoRegularButton) getView().findViewById(R.id.cancelButton);
        timePicker = (TimePicker) getView().findViewById(R.id.timePicker);

        firstDayButton = (Button) getView().findViewById(R.id.setup_first_day_button);
        firstDayRelativeLayout = (RelativeLayout) getView().findViewById(R.id.setup_first_day_layout);
        firstDayTextView = (LatoRegularTextView) getView().findViewById(R.id.setup_first_day_text_view);

        diabloLayout = (LinearLayout) getView().findViewById(R.id.diabloLayout);
        diabloToggleButton = (ToggleButton) getView().findViewById(R.id.diabloImageToggleButton);


        calendarTimeRelativeLayout = (RelativeLayout) getView().findViewById(R.id.calendar_time_view);
        calendarTimeTextView = (LatoRegularTextView) getView().findViewById(R.id.calendar_time_text_view);
        calendarTimeButton = (Button) getView().findViewById(R.id.calendar_time_button);

        haltTimeRelativeLayout = (RelativeLayout) getView().findViewById(R.id.halt_time_view);
        haltTimeTextView = (LatoRegularTextView) getView().findViewById(R.id.halt_time_text_view);
        haltTimeButton = (Button) getView().findViewById(R.id.halt_time_button);

        dayTimeRelativeLayout = (RelativeLayout) getView().findViewById(R.id.day_time_view);
        dayTimeTextView = (LatoRegularTextView) getView().findViewById(R.id.day_time_text_view);
        dayTimeButton = (Button) getView().findViewById(R.id.day_time_button);

        sentensesTimeRelativeLayout = (RelativeLayout) getView().findViewById(R.id.sentenses_time_view);
        sentensesTimeTextView = (LatoRegularTextView) getView().findViewById(R.id.sentenses_time_text_view);
        sentensesTimeButton = (Button) getView().findViewById(R.id.sentenses_time_button);

        appBlockadeRelativeLayout = (RelativeLayout) getView().findViewById(R.id.blockade_change_view);
        enterPatternButton = (Button) getView().findViewById(R.id.blockade_change_button);

        appBlockadeEmailEditText = (EditText) getView().findViewById(R.id.app_blockade_email_edittext);
        appBlockadePasswordEditText = (EditText) getView().findViewById(R.id.app_blockade_password_edittext);
        appBlockadeRepeatPasswordEditText = (EditText) getView().findViewById(R.id.app_blockade_repeat_password_edittext);

        appBlockadeShowPasswordCheckbox = (CheckBox) getView().findViewById(R.id.show_passwords_checkbox);
        appBlockadeInfoImageButton = (ImageButton) getView().findViewById(R.id.app_blockade_info_image_button);

        connectPatternView = (ConnectPatternView) getView().findViewById(R.id.connect_pattern);
        patternRelativeLayout = (RelativeLayout) getView().findViewById(R.id.pattern_layout);
        patternMessageTextView = (LatoBlackTextView) getView().findViewById(R.id.pattern_message_textview);
        changeAppBlockadePatternButton = (Button) getView().findViewById(R.id.pattern_set_button);
        cancelPatternButton = (Button) getView().findViewById(R.id.pattern_cancel_button);

        proVersionLayout = (LinearLayout) getView().findViewById(R.id.pro_version_layout);

        // Starts with the picker overlay hidden and its buttons unbound, and clears
        // isTimeChangeAction.
        hideTimePicker();

        app = App.getInstance();

        calendarAlarm = app.getCalendarAlarm();
        haltAlarm = app.getHaltAlarm();
        dayAlarm = app.getDayAlarm();
        sententionAlarm = app.getSententionAlarm();

        // If an alarm service or its config is null, the NullPointerException is logged and the
        // remaining setChecked calls in this block are skipped. Those toggles then keep their
        // layout defaults, and the diablo toggle is among them.
        try {
            calendarToggleButton.setChecked(calendarAlarm.config.active);
            haltToggleButton.setChecked(haltAlarm.config.active);
            dayToggleButton.setChecked(dayAlarm.config.active);
            sententionsToggleButton.setChecked(sententionAlarm.config.active);

            diabloToggleButton.setChecked(App.getInstance().isDiabloImageEnabled());
        } catch (NullPointerException e) {
            crashlyticsManager.logException(new Exception("Alarm configuratation is null"));
        }

        chatToggleButton.setChecked(App.getInstance().isChatNotificationEnabled());
        appBlockadeToggleButton.setChecked(App.getInstance().isAppBlockadeActive());

        // Falls back to the name_none text when there is no user, the name is null, or the name is
        // only whitespace.
        if (app.getAppUser() != null &&
                app.getAppUser().name != null &&
                !app.getAppUser().name.trim().isEmpty()) {
            nameEditText.setText(app.getAppUser().name);
        } else {
            nameEditText.setText(getString(R.string.name_none));
        }

        // The listener is attached only after the initial setChecked above. Loading the stored
        // state therefore does not trigger a save thread.
        diabloToggleButton.setOnCheckedChangeListener(diabloImageToggleChanged);

        initTimeView();
        initFirstDayOfSobrietyLayout();
        setAppBlockadeView();
        setPatternView();
        setAddictionType();
    }

    @Override
    protected void appendActions() {
        // nameChangeWatcher has empty callbacks, so typing in the name field stores nothing.
        nameEditText.addTextChangedListener(nameChangeWatcher);

        // Four alarm toggles and the chat toggle share one listener, which tells them apart by
        // view id.
        calendarToggleButton.setOnCheckedChangeListener(alarmTypeChange);
        haltToggleButton.setOnCheckedChangeListener(alarmTypeChange);
        dayToggleButton.setOnCheckedChangeListener(alarmTypeChange);
        sententionsToggleButton.setOnCheckedChangeListener(alarmTypeChange);
        chatToggleButton.setOnCheckedChangeListener(alarmTypeChange);
        appBlockadeToggleButton.setOnCheckedChangeListener(appBlockadeChange);

        appBlockadeShowPasswordCheckbox.setOnCheckedChangeListener(passwordVisibilityChange);
        appBlockadeInfoImageButton.setOnClickListener(infoClick);

        cancelPatternButton.setOnClickListener(cancelPatternClick);

        firstDayButton.setOnClickListener(enterFistDayDateClick);
        addictionChangeButton.setOnClickListener(changeAddictionTypeClick);

        calendarTimeButton.setOnClickListener(timeChange);
        haltTimeButton.setOnClickListener(timeChange);
        dayTimeButton.setOnClickListener(timeChange);
        sentensesTimeButton.setOnClickListener(timeChange);

        enterPatternButton.setOnClickListener(enterPattern);
        changeAppBlockadePatternButton.setOnClickListener(patternNext);

        // The root view must be focusable and focused to receive key events, which lets
        // backClickListener intercept the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backClickListener);


        // The pro layout is visible only when both the pro build flag and the Polish-version check
        // are true.
        if (App.IS_PRO_VERSION && App.getInstance().isPolishVersion()) {
            proVersionLayout.setVisibility(View.VISIBLE);
        } else {
            proVersionLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Back is consumed only while the time picker overlay is visible. It then goes through
     * cancel(), which may switch off a just-activated alarm, before the overlay is hidden. In
     * every other case the method returns false so the host handles back as usual.
     */
    private View.OnKeyListener backClickListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && timePickerRelativeLayout.getVisibility() == View.VISIBLE) {
                cancel();
                hideTimePicker();
                return (true);
            }
            return (false);
        }
    };

    //----------------------------------------------------------------------------------------------
    // TimePicker Methods

    private void initTimePicker() {
        // This placeholder service is used only when currentAlarmType matches none of the four
        // alarm cases. In every other case the switch replaces it with the shared service for that
        // alarm.
        AlarmService service = new AlarmService(activity, new AlarmConfiguration());
        switch (currentAlarmType) {
            case CALENDAR:
                service = calendarAlarm;
                break;
            case HALT:
                service = haltAlarm;
                break;
            case DAY:
                service = dayAlarm;
                break;
            case SENTENTION:
                service = sententionAlarm;
                break;
            default:
                break;
        }
        // Reads the alarm's stored time, for example "21:30" gives hour 21 and minute 30. If
        // parsing throws ParseException, the stack trace is printed and the picker is not shown.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date date = format.parse(service.config.timeString);

            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = mCalendar.get(Calendar.MINUTE);

            timePicker.setIs24HourView(true);
            // setHour and setMinute exist only from API 23. Older devices use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }
            showTimePicker();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the Set and Cancel buttons only while the overlay is shown, and hideTimePicker unbinds
     * them again.
     */
    private void showTimePicker() {
        hideKeyboard();
        setTimeButton.setOnClickListener(setTimeClick);
        cancelButton.setOnClickListener(cancelNewTimeClick);
        timePickerRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hideTimePicker() {
        hideKeyboard();
        setTimeButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        timePickerRelativeLayout.setVisibility(View.GONE);
        // Clearing the flag here means the next time the picker opens because an alarm was
        // switched on, cancelling it switches that alarm off again.
        isTimeChangeAction = false;
    }

    //----------------------------------------------------------------------------------------------
    // Logic

    private void updateServicesAndSaveData() {
        // App refreshes its services first. Then a new SetDataThread, which replaces the inherited
        // mainThread reference, persists the data. Each call starts a fresh thread.
        app.updateServices();

        mainThread = new SetDataThread(this, activity);
        mainThread.start();
    }

    @Override
    public void enableActions() {

    }

    @Override
    public void disableActions() {

    }

    @Override
    public void registerListeners() {

    }

    @Override
    public void unregisterListeners() {

    }

    @Override
    protected void startThread() {

    }

    /**
     * Copies the name field into the App user, stores the user, and passes the name to
     * UserAutoLogin. It expects App to hold a non-null user.
     */
    private void setUserName() {
        User user = app.getAppUser();

        user.name = nameEditText.getText().toString();

        app.setUser(user);

        UserAutoLogin.setUserName(user.name);
    }

    /**
     * Looks up the focused view in App's current activity. Nothing happens when no view has focus.
     */
    private void hideKeyboard() {
        View view = App.getInstance().getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) App.getInstance().getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setAppBlockadeView() {
        // The email, password and pattern fields are visible only while the blockade toggle is
        // checked.
        appBlockadeRelativeLayout.setVisibility((appBlockadeToggleButton.isChecked()) ? View.VISIBLE : View.GONE);
        appBlockadeToggleButton.setChecked(appBlockadeToggleButton.isChecked());

        // Stored credentials fill both password fields and the email field. Empty stored values
        // leave the fields as they are.
        if (!TextUtils.isEmpty(App.getInstance().getAppBlockadePassword())) {
            appBlockadePasswordEditText.setText(App.getInstance().getAppBlockadePassword());
            appBlockadeRepeatPasswordEditText.setText(App.getInstance().getAppBlockadePassword());
        }

        if (!TextUtils.isEmpty(App.getInstance().getAppBlockadeEmail())) {
            appBlockadeEmailEditText.setText(App.getInstance().getAppBlockadeEmail());
        }
    }

    private void setPatternView() {
        switch (patternSetupType) {
            case None:
                setupScrollView.setVisibility(View.VISIBLE);
                patternRelativeLayout.setVisibility(View.GONE);
                break;
            case Enter:
                patternRelativeLayout.setVisibility(View.VISIBLE);
                setupScrollView.setVisibility(View.GONE);
                patternMessageTextView.setText(getString(R.string.setup_pattern_enter));
                changeAppBlockadePatternButton.setText(getString(R.string.setup_pattern_set));

                // When a pattern is already stored, it is drawn into the view so the user starts
                // from the current pattern.
                if (App.getInstance().getAppBlockadePatternArray() != null &&
                        App.getInstance().getAppBlockadePatternArray().size() > 0)
                    connectPatternView.initConnectionOrder(App.getInstance().getAppBlockadePatternArray());
                break;
            case Done:
                setupScrollView.setVisibility(View.VISIBLE);
                patternRelativeLayout.setVisibility(View.GONE);
                // Done behaves like None for visibility and then resets the state, so later calls
                // see None.
                patternSetupType = PatternSetupType.None;
            default:
                break;
        }
    }

    /**
     * Lets other code resync the toggle with App's blockade flag. If the listener is registered
     * and the state differs, appBlockadeChange runs.
     */
    public void setAppBlockadeToggleButton() {
        appBlockadeToggleButton.setChecked(App.getInstance().isAppBlockadeActive());
    }


    /**
     * Each alarm's time row is shown with its formatted time only while that alarm is active, and
     * hidden otherwise.
     */
    private void initTimeView() {
        isTimeChangeAction = false;
        if (calendarAlarm.config.active) {
            calendarTimeRelativeLayout.setVisibility(View.VISIBLE);
            calendarTimeTextView.setText(getFormatedTime(calendarAlarm.config.timeString));
        } else {
            calendarTimeRelativeLayout.setVisibility(View.GONE);
        }

        if (haltAlarm.config.active) {
            haltTimeRelativeLayout.setVisibility(View.VISIBLE);
            haltTimeTextView.setText(getFormatedTime(haltAlarm.config.timeString));
        } else {
            haltTimeRelativeLayout.setVisibility(View.GONE);
        }

        if (dayAlarm.config.active) {
            dayTimeRelativeLayout.setVisibility(View.VISIBLE);
            dayTimeTextView.setText(getFormatedTime(dayAlarm.config.timeString));
        } else {
            dayTimeRelativeLayout.setVisibility(View.GONE);
        }

        if (sententionAlarm.config.active) {
            sentensesTimeRelativeLayout.setVisibility(View.VISIBLE);
            sentensesTimeTextView.setText(getFormatedTime(sententionAlarm.config.timeString));
        } else {
            sentensesTimeRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the user already has a failed day, both the first-day row and its divider are hidden.
     * Otherwise the row shows the stored date, or setup_none when no date is stored.
     */
    private void initFirstDayOfSobrietyLayout() {
        if (isUserHaveFailedDay()) {
            firstDayRelativeLayout.setVisibility(View.GONE);
            getView().findViewById(R.id.setup_first_day_divider).setVisibility(View.GONE);
        } else {
            firstDayRelativeLayout.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.setup_first_day_divider).setVisibility(View.VISIBLE);

            firstDayTextView.setText((TextUtils.isEmpty(App.getInstance().getFirstDayOfSobriety()) ?
                    getString(R.string.setup_none) : App.getInstance().getFirstDayOfSobriety()));
        }
    }

    /**
     * The dialog opens on the current first sobriety day. Calendar.MONTH is zero-based, which
     * matches what DatePickerDialog expects.
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();

        c.setTime(getFirstSobrietyDay());
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePicker = new DatePickerDialog(getContext(), firstDaysListener, y, m, d);
        datePicker.show();
    }

    /**
     * Builds one entry per day from the chosen date through today inclusive. A date picked two
     * days ago yields three entries. The resulting list is handed to App as its calendar days.
     */
    private void setSuccesDays(Date choosenDate) {
        LocalDate pickedDate = new LocalDate(choosenDate);
        LocalDate today = new LocalDate();

        ArrayList<CalendarDay> calendarDays = new ArrayList<>();
        CalendarDay calendarDay;

        // Comparing with tomorrow makes the loop include today.
        while (pickedDate.isBefore(today.plusDays(1))) {
            calendarDay = new CalendarDay();

            calendarDay.date = pickedDate.toDate();
            calendarDay.dateString = formatter.format(pickedDate.toDate());
            calendarDay.dayType = DayType.SUCCESS;
            // New days are marked SUCCESS, with one-element feeling and hunger arrays holding -1.
            calendarDay.feelingTypes = new Integer[]{-1};
            calendarDay.hungerTypes = new Integer[]{-1};

            // A day App already holds is reused as it is, so its recorded type and entries are
            // kept. Only days App does not have get the new SUCCESS entry.
            CalendarDay appDay = App.getInstance().isCalendarDay(pickedDate.toDate());

            if (appDay == null) {
                calendarDays.add(calendarDay);
            } else {
                calendarDays.add(appDay);
            }

            pickedDate = pickedDate.plusDays(1);
        }

        App.getInstance().setCalendarDays(calendarDays);
    }

    private void setAddictionType() {
        // Maps the stored addiction type to its label. Any other value leaves the text view
        // unchanged.
        switch (App.getInstance().getAddictionType()) {
            case ALCOHOL_ADDICTION:
                addictionTypeTextView.setText(App.getInstance().getString(R.string.addiction_alcohol));
                break;

            case DRUGS_ADDICTION:
                addictionTypeTextView.setText(App.getInstance().getString(R.string.addiction_drugs));
                break;

            case MEDICATIONS_ADDICTION:
                addictionTypeTextView.setText(App.getInstance().getString(R.string.addiction_medications));
                break;

            case GAMBLING_ADDICTION:
                addictionTypeTextView.setText(App.getInstance().getString(R.string.addiction_gambling));
                break;

            case COMPULSIVE_EATING_ADDICTION:
                addictionTypeTextView.setText(App.getInstance().getString(R.string.addiction_compulsive_eating));
                break;

            case SMOKING_ADDICTION:
                addictionTypeTextView.setText(App.getInstance().getString(R.string.addiction_smoking));
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the stored addiction type. The confirm handler then opens the addiction fragment so
     * the user can pick a new one.
     */
    private void resetAddictionType() {
        App.Preferences.removePreference(App.ADDICTION_TYPE);
    }

    /**
     * Both values must be non-empty. The trimmed password needs at least four characters, so "abc"
     * is rejected and "abcd" passes, and it must equal the trimmed repeat. Each failure shows its
     * own toast and returns false.
     */
    protected boolean passwordsIsValid(String password, String repeatPassword) {
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repeatPassword)) {
            if (password.trim().length() <= 3) {
                Toast.makeText(App.getInstance(), getString(R.string.setup_password_too_short), Toast.LENGTH_SHORT).show();
                return false;
            } else if (!password.trim().equals(repeatPassword.trim())) {
                Toast.makeText(App.getInstance(), getString(R.string.setup_passwords_is_different), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } else {
            Toast.makeText(App.getInstance(), getString(R.string.setup_password_field_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    protected boolean isValidEmail(CharSequence target) {
        // An empty value fails without running the regex. Anything else must match Android's
        // EMAIL_ADDRESS pattern, and a failure shows a toast.
        Boolean result = (TextUtils.isEmpty(target)) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();

        if (!result) {
            Toast.makeText(App.getInstance(), getString(R.string.email_is_invalid), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    private void unlockApp() {
        if (App.getInstance().isAppBlockadeActive()) {
            appBlockadeToggleButton.setChecked(false);
        }
    }

    private void setFocusToAppBlockade() {
        // Asks the scroll view to scroll so the blockade button comes into view.
        setupScrollView.requestChildFocus(enterPatternButton, enterPatternButton);
    }

    /**
     * When the picker was opened by switching an alarm on, cancelling turns that alarm off in App
     * and unchecks its toggle. The uncheck triggers alarmTypeChange, which also refreshes the time
     * rows and saves. After a time-button edit, the alarm stays active. Either way the overlay is
     * hidden and data is saved.
     */
    private void cancel() {
        if (!isTimeChangeAction) {
            switch (currentAlarmType) {
                case CALENDAR:
                    calendarAlarm.config.active = false;
                    app.setCalendarAlarm(calendarAlarm);
                    calendarToggleButton.setChecked(calendarAlarm.config.active);
                    break;
                case HALT:
                    haltAlarm.config.active = false;
                    app.setHaltAlarm(haltAlarm);
                    haltToggleButton.setChecked(haltAlarm.config.active);
                    break;
                case DAY:
                    dayAlarm.config.active = false;
                    app.setDayAlarm(dayAlarm);
                    dayToggleButton.setChecked(dayAlarm.config.active);
                    break;
                case SENTENTION:
                    sententionAlarm.config.active = false;
                    app.setSententionAlarm(sententionAlarm);
                    sententionsToggleButton.setChecked(sententionAlarm.config.active);
                    break;
                default:
                    break;
            }
        }
        hideTimePicker();
        updateServicesAndSaveData();
    }

    //----------------------------------------------------------------------------------------------
    // Actions

    private TextWatcher nameChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Marks this as an edit of an existing time, so cancelling keeps the alarm on. It then records
     * which alarm to edit and opens the picker on its current time.
     */
    private View.OnClickListener timeChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isTimeChangeAction = true;
            switch (v.getId()) {
                case R.id.calendar_time_button:
                    currentAlarmType = AlarmType.CALENDAR;

                    break;

                case R.id.halt_time_button:
                    currentAlarmType = AlarmType.HALT;

                    break;

                case R.id.day_time_button:
                    currentAlarmType = AlarmType.DAY;

                    break;

                case R.id.sentenses_time_button:
                    currentAlarmType = AlarmType.SENTENTION;

                    break;

                default:
                    break;
            }

            initTimePicker();
        }
    };

    private View.OnClickListener enterFistDayDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePicker();
        }
    };

    private DatePickerDialog.OnDateSetListener firstDaysListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar firstDay = Calendar.getInstance();
            // Only the date fields are set. The time of day stays at the current moment, so
            // picking today still counts as earlier than the fresh Calendar created on the next
            // line.
            firstDay.set(year, month, day);

            // Only past or current dates proceed to the confirmation dialog. A future date only
            // shows a toast.
            if (firstDay.before(Calendar.getInstance())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(App.getInstance().getActivity(), R.style.ChatAlertDialog));
                builder.setMessage(getString(R.string.setup_change_first_date_question))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The confirmed date is stored as yyyy-MM-dd and shown. The
                                // calendar days from that date through today are rebuilt, and
                                // everything is saved.
                                String timeStamp = DateFormat.format("yyyy-MM-dd", firstDay.getTime()).toString();

                                firstDayTextView.setText(timeStamp);
                                App.getInstance().setFirstDayOfSobriety(timeStamp);
                                setSuccesDays(firstDay.getTime());
                                updateServicesAndSaveData();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

                // getButton returns the buttons only after show(), so the colours are applied
                // after the dialog is displayed.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.app_blue));

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.app_blue));
            } else {
                Toast.makeText(App.getInstance(), getString(R.string.setup_date_from_future), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener changeAddictionTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(App.getInstance().getActivity(), R.style.ChatAlertDialog));
            builder.setMessage(getString(R.string.addiction_type_dialog))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // On confirmation, the stored type is removed before the activity
                            // switches to the addiction selection fragment.
                            resetAddictionType();
                            activity.setAddictionFragment();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();

            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.app_blue));

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(App.getInstance().getActivity(), R.color.app_blue));
        }
    };

    private CompoundButton.OnCheckedChangeListener passwordVisibilityChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isShow) {
            if (isShow) {
                // Switches both password fields between visible and masked text input.
                appBlockadePasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                appBlockadeRepeatPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                appBlockadePasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                appBlockadeRepeatPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    private View.OnClickListener enterPattern = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The password is checked before the email. Only when both pass are the email and
            // password stored and the pattern panel opened. The pattern is stored later, in
            // patternNext.
            if (passwordsIsValid(appBlockadePasswordEditText.getText().toString().trim(),
                    appBlockadeRepeatPasswordEditText.getText().toString().trim())) {
                if (isValidEmail(appBlockadeEmailEditText.getText().toString().trim())) {
                    App.getInstance().setAppBlockadeEmail(appBlockadeEmailEditText.getText().toString().trim());
                    App.getInstance().setAppBlockadePassword(appBlockadePasswordEditText.getText().toString().trim());

                    patternSetupType = PatternSetupType.Enter;
                    setPatternView();
                }
            }
        }
    };

    private View.OnClickListener patternNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only while the pattern panel is in the Enter state.
            if (patternSetupType == PatternSetupType.Enter) {

                String pattern = "";

                // Concatenates the node values in drawing order. For example, nodes 0, 4 and 8
                // give "048".
                for (int i = 0; i < connectPatternView.getConnectionOrder().size(); i++) {
                    pattern += String.valueOf(connectPatternView.getConnectionOrder().get(i));
                }

                // At least three nodes are needed. A valid pattern is stored, the blockade is
                // activated and saved, the activity is unlocked, and the screen returns to the
                // settings list.
                if (connectPatternView.getConnectionOrder().size() >= 3) {
                    App.getInstance().setAppBlockadePattern(pattern);
                    App.getInstance().setAppBlockadeActive(true);

                    updateServicesAndSaveData();

                    Toast.makeText(App.getInstance(), getString(R.string.setup_blockade_done), Toast.LENGTH_SHORT).show();

                    activity.unlockApp();

                    patternSetupType = PatternSetupType.Done;
                    setPatternView();
                } else {
                    Toast.makeText(App.getInstance(), getString(R.string.setup_pattern_to_short), Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    private View.OnClickListener cancelPatternClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the drawn pattern and returns to the settings list. The email and password
            // stored by enterPattern stay stored.
            connectPatternView.clearConnectionOrder();
            patternSetupType = PatternSetupType.None;
            setPatternView();
        }
    };

    private View.OnClickListener infoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the info alert only when there is an activity to show it.
            if (activity != null) {
                activity.alert(getString(R.string.setup_blockade_email_info));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener appBlockadeChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
            // The credential fields are shown or hidden first, so they are visible when the user
            // is pointed to them below.
            setAppBlockadeView();

            if (isActive) {
                // The blockade becomes active only when a password, an email and a pattern are all
                // stored. Otherwise a toast is shown, the view scrolls to the blockade button, and
                // App keeps the blockade off.
                if (!TextUtils.isEmpty(App.getInstance().getAppBlockadePassword()) &&
                        !TextUtils.isEmpty(App.getInstance().getAppBlockadeEmail()) &&
                        !TextUtils.isEmpty(App.getInstance().getAppBlockadePattern())) {
                    App.getInstance().setAppBlockadeActive(true);
                } else {
                    Toast.makeText(App.getInstance(), getString(R.string.setup_remember_about_password), Toast.LENGTH_SHORT).show();
                    setFocusToAppBlockade();
                    App.getInstance().setAppBlockadeActive(false);
                }
            } else {
                App.getInstance().setAppBlockadeActive(false);
            }

            // Both branches save and call activity.unlockApp.
            updateServicesAndSaveData();

            activity.unlockApp();
        }
    };

    private CompoundButton.OnCheckedChangeListener alarmTypeChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
            // The matched alarm's active flag is written to App, and that alarm becomes
            // currentAlarmType so the picker and cancel() act on it.
            switch (compoundButton.getId()) {
                case R.id.calendarToggleButton:
                    calendarAlarm.config.active = isActive;
                    app.setCalendarAlarm(calendarAlarm);
                    currentAlarmType = AlarmType.CALENDAR;
                    break;

                case R.id.haltToggleButton:
                    haltAlarm.config.active = isActive;
                    app.setHaltAlarm(haltAlarm);
                    currentAlarmType = AlarmType.HALT;
                    break;

                case R.id.dayToggleButton:
                    dayAlarm.config.active = isActive;
                    app.setDayAlarm(dayAlarm);
                    currentAlarmType = AlarmType.DAY;
                    break;

                case R.id.sentencesToggleButton:
                    sententionAlarm.config.active = isActive;
                    app.setSententionAlarm(sententionAlarm);
                    currentAlarmType = AlarmType.SENTENTION;
                    break;

                case R.id.chat_toggle_button:
                    // Chat notifications have no time to pick
                    App.getInstance().setChatNotificationEnabled(isActive);
                    return;

                default:
                    break;
            }

            // Switching an alarm on opens the picker at once, and the save happens when the time
            // is set or cancelled. Switching it off hides its row and saves immediately.
            if (isActive) {
                initTimePicker();
            } else {
                initTimeView();
                updateServicesAndSaveData();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener diabloImageToggleChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
            App.getInstance().setDiabloImageEnabled(isActive);
            // Stores the flag and starts a SetDataThread directly, without first refreshing App's
            // services.
            mainThread = new SetDataThread(SetupFragment.this, activity);
            mainThread.start();
        }
    };


    private View.OnClickListener setTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the picked hour in 0 to 23 form, matching the 24-hour view used when the
            // picker was opened.
            timePicker.setIs24HourView(true);
            int hour;
            int minute;

            // getHour and getMinute need API 23, the same split as in initTimePicker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }

            // Parts are not zero-padded: 9:05 becomes "9:5". The "HH:mm" parse in initTimePicker
            // still reads it back, because SimpleDateFormat accepts fewer digits than the pattern
            // width when parsing.
            String time = Integer.toString(hour) + ":" + Integer.toString(minute);

            // The new time goes to the alarm named by currentAlarmType. When that is UNDEFINED,
            // nothing is stored.
            switch (currentAlarmType) {
                case CALENDAR:
                    calendarAlarm.config.timeString = time;
                    app.setCalendarAlarm(calendarAlarm);
                    break;

                case HALT:
                    haltAlarm.config.timeString = time;
                    app.setHaltAlarm(haltAlarm);
                    break;

                case DAY:
                    dayAlarm.config.timeString = time;
                    app.setDayAlarm(dayAlarm);
                    break;

                case SENTENTION:
                    sententionAlarm.config.timeString = time;
                    app.setSententionAlarm(sententionAlarm);
                    break;

                default:
                    break;
            }

            // Saves first. Then the overlay is hidden, which clears isTimeChangeAction, and the
            // rows are redrawn with the new time.
            updateServicesAndSaveData();
            hideTimePicker();
            initTimeView();
        }
    };

    private View.OnClickListener cancelNewTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After cancel() the rows are redrawn, so an alarm that was switched back off loses
            // its time row.
            cancel();
            initTimeView();
        }
    };


    private View.OnClickListener backSetupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Navigates back only when no operation is in progress.
            if (!isOperationInProgress()) {
                activity.onBackPressed();
            }
        }
    };
    //----------------------------------------------------------------------------------------------

}
