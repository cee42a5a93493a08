/*
 * Runs a sobriety-tracking calendar screen. It paints Caldroid dates from the app's CalendarDay
 * list and lets the user select a date and mark it as success, fail or hunger. Each change is
 * queued as a CalendarOperation in dateOperations and handed to a background SetDataThread for
 * saving. After data loads or changes, updateStatus recounts the shown month, the sobriety period
 * is set on three Flipmeters, and medal levels are compared with those stored in App. Selection
 * state (currentDate and the color it covered) must be restored before a day is recolored, so the
 * button handlers clear the selection first and only then call setCalendarDay.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.CalendarOperation;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.MedalType;
import com.ixdetix.structure.OperationType;
import com.ixdetix.thread.SetDataThread;
import com.ixdetix.utils.FacebookUtil;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.FeelingsAdapter;
import com.ixdetix.view.adapter.HungerAdapter;
import com.ixdetix.view.custom.flipdigits.Flipmeter;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.facebook.CallbackManager;
import com.kwazir.angel.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * This class never assigns caldroidFragment, activity or the UI fields; they must be set before
 * onActivityCreated, which reads them through setDataInit, setSobrietyDays and checkMedals.
 */
@AndroidEntryPoint(BaseFragment.class)
public class CalendarLogicFragment extends Hilt_CalendarLogicFragment {
	/**
	 * CALDROID
	 */
	protected CaldroidFragment caldroidFragment;
	/**
	 * ACTIVITY
	 */
	protected MenuActivity activity;
	/**
	 * CUSTOM STATIC FIELDS
	 */
	private final int STANDARD_BACKGROUD_COLOR = R.color.app_white;
	/**
	 * checkUserCondition compares the counts from calculateLastAlarmDaysCount against these two
	 * limits: 2 or more fails, or else 4 or more hungers, in the recent run of days sets
	 * isCallCenterDialogToShow.
	 */
	private final int CRAVING_DAYS_ALARM_THRESHOLD = 4; // how many craving days during past 7 to show call center
	private final int FAIL_DAYS_ALARM_THRESHOLD    = 2; // how many fail days during past 7 to show call center
	protected final long DAY_TIME   = 86400000; // one day in millis
	/**
	 * Only these two values make showImageDialog build a dialog; any other type returns before
	 * anything is shown.
	 */
	protected final int IMAGE_SUCCESS = 1;
	protected final int IMAGE_FAIL    = 2;
	/**
	 * CUSTOM LOCAL FIELDS
	 */
	private boolean caldroidJustInited = true;
	/**
	 * Builds CalendarDay.dateString in setCalendarDay and the debug output of the Caldroid
	 * callbacks; it uses the device's default locale and time zone.
	 */
	protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * updateStatus and calculateLastAlarmDaysCount walk this list from the end and stop at older
	 * entries, so they rely on it being ordered from oldest to newest.
	 */
	protected ArrayList<CalendarDay> calendarDays;
	/**
	 * Holds the background value currentDate had before it was painted SELECTED; setCurrentDate
	 * puts it back when the selection moves or is cleared.
	 */
	private int currentDatePreviousColor;
	/**
	 * Maps each date to the DayType value passed to Caldroid as its background resource, so it
	 * mirrors what the calendar shows, including the SELECTED highlight.
	 */
	private HashMap<Date, Integer> colorHashMap;
	/**
	 * Month (zero-based, as java.util.Calendar uses) and year last counted by updateStatus; the
	 * no-argument updateStatus recounts the same month with them.
	 */
	private int currentMonthNum;
	private int currentYearNum;
	// date what is selected now
	private Date currentDate;
	// operations that have to been done with current data
	private HashMap<Long, CalendarOperation> dateOperations = new HashMap<Long, CalendarOperation>();
	
	/**
	 * isCallCenterDialogShowed is reset in onActivityCreated, and isCallCenterDialogToShow is set
	 * by checkUserCondition; showImageDialog holds back its dialog while the second is true and
	 * the first is false.
	 */
	private boolean isCallCenterDialogShowed = false;
	private boolean isCallCenterDialogToShow = false;
	/**
	 * The success and fail buttons set this with imageDialogType; showImageDialog clears it
	 * whenever the image option is enabled, whether or not a dialog was shown.
	 */
	public boolean isImageDialogToShow = false;
	public int     imageDialogType 	   = 0;
	private Uri path;
	/**
	 * UI elements
	 */
	protected LinearLayout successButton;
	protected LinearLayout failButton;
	protected LinearLayout hungerButton;
	protected LinearLayout actionButtonsLinearLayout;
	protected RelativeLayout sobrietyDaysCounterLayout;
	protected TextView failedTextView;
	protected TextView successTextView;
	protected TextView hungerTextView;
	protected ImageButton shareOnFacebookImageButton;
	protected Flipmeter yearsFlipmeter;
	protected Flipmeter monthsFlipmeter;
	protected Flipmeter daysFlipmeter;
	protected LinearLayout newMedalLayout;
	protected ImageView newMedalImageView;
	protected TextView newMedalInfoTextView;
	protected LatoRegularTextView positiveStatusTextView;
	protected LatoRegularTextView negativeStatusTextView;
	protected LatoRegularTextView hungerStatusTextView;
	/**
	 * Tapping the medal banner hides it, and hideNewMedalInfo also detaches this listener until a
	 * banner is shown again.
	 */
	private View.OnClickListener infoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideNewMedalInfo();
		}
	};
	@Override
	protected void appendActions() {}
	@Override
	protected void initializeUserInterface() {}
	@Override
	protected void startThread() {}
	/**
	 * Created in onActivityCreated and passed to FacebookUtil.shareBitmapOnFacebook;
	 * onActivityResult forwards results to it so the share outcome reaches that callback.
	 */
	private CallbackManager callbackManager;
	@Override
	public void enableActions() {}
	@Override
	public void disableActions() {}
	@Override
	public void unregisterListeners() {}
	@Override
	public void registerListeners() {}
	/**
	 * A day marked hunger alone is left waiting for success or fail; leaving the screen removes
	 * that unfinished mark through discardChanges.
	 */
	@Override
	public void onPause() {
		super.onPause();
		discardChanges();
	}

	/**
	 * Any NullPointerException while loading the calendar data or filling the views is logged, and
	 * the activity is restarted instead of the screen crashing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before the try block, so onActivityResult has a manager even when loading the
		// data fails.
		callbackManager = CallbackManager.Factory.create();
		try {
			isCallCenterDialogShowed = false;
			// forceUpdate reloads calendarDays from App and recounts the month before any queued
			// operations are flushed.
			setDataInit(true);
			setSobrietyDays();
			checkMedals();
		} catch (NullPointerException e) {
			e.printStackTrace();
			crashlyticsManager.logException(new Exception("No calendar data available at CalendarLogicFragment"));
			restartActivityAndNotifyUser();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		discardChanges();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * Common methods
	 */
	protected void discardChanges() {
		// Only a selected day whose stored type is HUNGER is treated as unfinished: it is
		// repainted UNDEFINED, a REMOVE is queued and saved, and the selection is then cleared.
		if(currentDate != null && getDayTypeOfDay(currentDate) == DayType.HUNGER){
			setCalendarDay(currentDate, DayType.UNDEFINED, OperationType.REMOVE);
			hideActionButtons();
			setCurrentDate(null);
		}
	}
	/**
	 * Colors are handed to caldroidFragment before the transaction puts it into calendarLayout, so
	 * the first drawn month already shows them.
	 */
	protected void showCalendar(){
		calendarDays = activity.getApp().getCalendarDays();
		colorHashMap = getColorHashMap();
		caldroidFragment.setBackgroundResourceForDates(colorHashMap);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.calendarLayout, caldroidFragment);
		transaction.commit();
	}
	/**
	 * Selects the given date in the calendar, or clears the selection when null.
	 * @param date
	 */
	protected void setCurrentDate(Date date){
		// Three cases follow: nothing selected and nothing asked (only hide the buttons), an
		// existing selection to move or clear, and a first selection. Example: with A selected
		// over a success color S, selecting B repaints A with S, stores B's color (UNDEFINED if
		// absent), and paints B SELECTED.
		if(currentDate == null && date == null){
			hideActionButtons();
			return;
		} else if (currentDate != null){
			// if previously selected and got in assert the same day
			if(date != null && currentDate.getTime() == date.getTime()){
				// Selecting the same instant again returns early, so button visibility and the
				// highlight stay as they are.
				return;
			}
			// update color of previously selected day
			colorHashMap.put(currentDate, currentDatePreviousColor);
			// The previous color is restored in both the map and the calendar before currentDate
			// changes, because currentDatePreviousColor is about to be overwritten.
			caldroidFragment.setBackgroundResourceForDate(currentDatePreviousColor, currentDate);
			if(date != null){
				// save new date
				currentDate = date;
				// save current color of new saved to update it...
				currentDatePreviousColor = getColorOfDate(date);
				// color new date 
				colorHashMap.put(date, DayType.SELECTED.getValue());
				caldroidFragment.setBackgroundResourceForDate(DayType.SELECTED.getValue(), date);
			} else {
				// else reset current date
				currentDate = null;
			}
			// refresh fragment
			caldroidFragment.refreshView();
		} else {
			// save new date
			currentDate = date;
			// save current color of new saved to update it...
			currentDatePreviousColor = getColorOfDate(date);
			// color new date 
			colorHashMap.put(date, DayType.SELECTED.getValue());
			caldroidFragment.setBackgroundResourceForDate(DayType.SELECTED.getValue(), date);
			caldroidFragment.refreshView();
		}
		// Showing the buttons also locks month swiping when the selected day is a HUNGER day;
		// hiding them unlocks it.
		if(currentDate != null){
			showActionButtons();
		} else {
			hideActionButtons();
		}
	}
	/**
	 * Reads the painted color from colorHashMap rather than the stored day type, so the value
	 * restored later is what the calendar showed; dates absent from the map give UNDEFINED.
	 */
	private int getColorOfDate(Date date){
		Integer color = colorHashMap.get(date);
		if(color != null){
			return color;
		}
		return DayType.UNDEFINED.getValue();
	}
	/**
	 * Finds the entry by exact Date equality, down to the millisecond. A missing match, a null
	 * list or any exception during the scan all give UNDEFINED.
	 */
	private DayType getDayTypeOfDay(Date date){
		try{
			if(calendarDays != null){
				for(CalendarDay day: calendarDays){
					// A date carrying a time of day other than the stored one will not match here
					// and counts as UNDEFINED.
					if(day.date.compareTo(date) == 0){
						return day.dayType;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DayType.UNDEFINED;
	}
	/**
	 * Every entry with an equal date gets the new array, since the loop does not stop at the first
	 * match.
	 */
	private void updateHungers(Date date, Integer[] checkedPositions) {
		for(CalendarDay day: calendarDays){
			if(day.date.compareTo(date) == 0){
				day.hungerTypes = checkedPositions;
			}
		}
		// Starts a save with the pending operations map as it stands, and replaces the map as
		// setDataInit does; the changed craving array is already set on the day in calendarDays.
		mainThread = new SetDataThread(this, activity, dateOperations);
		mainThread.start();
		dateOperations = new HashMap<Long, CalendarOperation>();
	}
	
	/**
	 * Feelings follow the same path as updateHungers: set the array on matching days, start a save
	 * with the pending operations and replace the map.
	 */
	private void updateFeelings(Date date, Integer[] checkedPositions) {
		for(CalendarDay day: calendarDays){
			if(day.date.compareTo(date) == 0){
				day.feelingTypes = checkedPositions;
			}
		}
		mainThread = new SetDataThread(this, activity, dateOperations);
		mainThread.start();
		dateOperations = new HashMap<Long, CalendarOperation>();
	}

	/**
	 * Returns a fresh mutable copy of the first matching day's hunger indices, or an empty list. A
	 * day saved as SUCCESS or FAIL holds {-1}, which gives [-1]; that matches no list index, so
	 * the dialog checks nothing.
	 */
	private List<Integer> getHungersForDay(Date date) {
		List<Integer> hungers = new ArrayList<>();
		if(calendarDays != null) {
			for (CalendarDay day: calendarDays) {
				if (day.date.compareTo(date) == 0 && day.hungerTypes != null) {
					hungers = new ArrayList<>(Arrays.asList(day.hungerTypes));
					break;
				}
			}
		}
		return hungers;
	}

	private List<Integer> getFeelingsForDay(Date date) {
		List<Integer> feelings = new ArrayList<>();
		if(calendarDays != null) {
			for (CalendarDay day: calendarDays) {
				if (day.date.compareTo(date) == 0 && day.feelingTypes != null) {
					feelings = new ArrayList<>(Arrays.asList(day.feelingTypes));
					break;
				}
			}
		}
		return feelings;
	}

	/**
	 * Unlike getHungersForDay, this returns the stored array itself, or {-1} when no day or no
	 * hunger array is found; setCalendarDay and the Cancel path save this value unchanged.
	 */
	private Integer[] getHungersForDayToArray(Date date) {
		Integer[] hungers = new Integer[]{-1};
		if(calendarDays != null) {
			for (CalendarDay day: calendarDays) {
				if (day.date.compareTo(date) == 0 && day.hungerTypes != null) {
					hungers = day.hungerTypes;
					break;
				}
			}
		}
		return hungers;
	}

	private Integer[] getFeelingsForDayToArray(Date date) {
		Integer[] feelings = new Integer[]{-1};
		if(calendarDays != null) {
			for (CalendarDay day: calendarDays) {
				if (day.date.compareTo(date) == 0 && day.feelingTypes != null) {
					feelings = day.feelingTypes;
					break;
				}
			}
		}
		return feelings;
	}

	/**
	 * With force false, swiping and arrows are only locked if the selected day is stored as
	 * HUNGER.
	 */
	private void showActionButtons(){
		actionButtonsLinearLayout.setVisibility(View.VISIBLE);
		disableAnyCalendarActions(false);
	}
	/**
	 * Uses INVISIBLE rather than GONE, so the button row keeps its space and the layout does not
	 * shift.
	 */
	private void hideActionButtons(){
		actionButtonsLinearLayout.setVisibility(View.INVISIBLE);
		allowCalendarActions();
	}
	/**
	 * force lets the hunger button lock the calendar at once, because setCalendarDay does not
	 * update calendarDays, so the stored type read here is not yet HUNGER.
	 */
	private void disableAnyCalendarActions(boolean force){
		try {
			// disable swipe in calendar
			if((currentDate != null && getDayTypeOfDay(currentDate) == DayType.HUNGER) || force){
				// Exceptions from caldroidFragment, such as calls before it exists, are caught and
				// ignored so that selection still works.
				caldroidFragment.setEnableSwipe(false);
				caldroidFragment.setEnabledNavigationArrows(false);
			}
		} catch (Exception e){
			e.getMessage();
		}
	}
	private void allowCalendarActions(){
		try {
			// enable swipe in calendar 
			caldroidFragment.setEnableSwipe(true);
			caldroidFragment.setEnabledNavigationArrows(true);
		} catch (Exception e){
			e.getMessage();
		}
	}
	private void showMedal(){
		sobrietyDaysCounterLayout.setVisibility(View.VISIBLE);
	}
	private void hideMedal(){
		sobrietyDaysCounterLayout.setVisibility(View.INVISIBLE);
	}
	/**
	 * Shows the medal stored as current in App with its name in the caption; a tap on the banner
	 * hides it.
	 */
	private void showNewMedalInfo(){
		MedalType medal = App.getCurrentMedal();
		newMedalImageView.setImageResource(medal.getDrawable());
		newMedalInfoTextView.setText(getString(R.string.calendar_new_medal_info, medal.getName()));
		newMedalLayout.setOnClickListener(infoClick);
		newMedalLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Same banner as showNewMedalInfo, but filled from the best medal stored in App.
	 */
	private void showBestMedalInfo(){
		MedalType medal = App.getBestMedal();
		newMedalImageView.setImageResource(medal.getDrawable());
		newMedalInfoTextView.setText(getString(R.string.calendar_new_medal_info, medal.getName()));
		newMedalLayout.setOnClickListener(infoClick);
		newMedalLayout.setVisibility(View.VISIBLE);
	}
	private void hideNewMedalInfo(){
		newMedalLayout.setOnClickListener(null);
		newMedalLayout.setVisibility(View.GONE);
	}
	/**
	 * CALENDAR METHODS
	 */
	final CaldroidListener caldroidListener = new CaldroidListener() {
		// When no buttons are showing, the date is simply selected. Otherwise the selection may
		// only move if the current day is not waiting as HUNGER; if it is, the tip asks the user
		// to finish that day first.
		@Override
		public void onSelectDate(Date date, View view) {
			if(actionButtonsLinearLayout != null && actionButtonsLinearLayout.getVisibility() != View.VISIBLE){
				DG.d("onSelectDate", formatter.format(date));
				DG.d("onSelectDate2", date.toString());
				setCurrentDate(date);
			} else if (currentDate == null || (currentDate != null && getDayTypeOfDay(currentDate) != DayType.HUNGER)){
				DG.d("onSelectDate", formatter.format(date));
				DG.d("onSelectDate2", date.toString());
				setCurrentDate(date);
			} else {
				// Reached only while the selected day is a bare HUNGER mark, which must be
				// completed with success or fail before another date can be chosen.
				showTip(getString(R.string.calendar_first_select_day));
			}
		}

		// Only works while nothing is selected. In the pro version, days with a hunger open
		// options that include the hunger edit, and success or fail days open options without it.
		// Every other case deletes the day; for example, a long press on a SUCCESS day in the free
		// version removes it.
		@Override
		public void onLongClickDate(Date date, View view) {
			if(actionButtonsLinearLayout != null && actionButtonsLinearLayout.getVisibility() != View.VISIBLE) {
				DG.d("onLongClickDate", formatter.format(date));
				// show options if clicked on success, fail or hunger
				final DayType type = getDayTypeOfDay(date);
				// if day is hunger or fail or success - add options, pro feature
				if (App.IS_PRO_VERSION && (type.equals(DayType.FAIL_HUNGER) || type.equals(DayType.SUCCES_HUNGER) || type.equals(DayType.HUNGER))) {
					openOnLongClickOptionsDialog(date, true);
				} else if (App.IS_PRO_VERSION && (type.equals(DayType.FAIL) || type.equals(DayType.SUCCESS))) {
					openOnLongClickOptionsDialog(date, false);
				} else {
					// The selection is cleared before the removal so that restoring its previous
					// color cannot repaint over the UNDEFINED value just set.
					setCurrentDate(null);
					removeLongPerssedDate(date);
				}
			}else{
				showTip(getString(R.string.calendar_first_select_day));
			}
		}
		// The month reported here is one-based, while updateStatus and Calendar.set use zero-based
		// months; for example, March arrives as 3 and is counted as month 2.
		@Override
		public void onChangeMonth(int month, int year) {
			DG.d("onChangeMonth", "month: " + month + " year: " + year);
			updateStatus(month - 1, year);
			// if it is not after ONCREATE - do what is needed 
			if(!caldroidJustInited){
				// The stored type of the selected day is read before the selection is cleared. It
				// is then queued again as an ADD with that same type, so the day is saved as it
				// stands when the month changes.
				Date lastDate = currentDate;
				DayType dayType = null;
				if(lastDate != null){
					dayType = getDayTypeOfDay(lastDate);
   				}
				setCurrentDate(null);
				if(dayType != null){
					setCalendarDay(lastDate, dayType, OperationType.ADD);
				}
			} else {
				// The first call comes from the calendar's initial display, when there is no
				// selection to reset.
				caldroidJustInited = false;
			}
		}
		@Override
		public void onCaldroidViewCreated() {
			DG.d("onCaldroidViewCreated", "Caldroid view is created");
		}
	};
	/**
	 * Removal is an UNDEFINED repaint plus a REMOVE operation, saved through the same path as any
	 * other change.
	 */
	protected void removeLongPerssedDate(Date date) {
		setCalendarDay(date, DayType.UNDEFINED, OperationType.REMOVE);
	}
	/**
	 * The calendar is repainted at once, while the saved CalendarDay is built separately. SUCCESS
	 * and FAIL drop any hunger list to {-1}, other types keep the stored hungers, and feelings are
	 * always kept.
	 */
	protected void setCalendarDay(Date date, DayType status, OperationType operation){
		// save result to map
		colorHashMap.put(date, status.getValue());
		caldroidFragment.setBackgroundResourceForDate(status.getValue(), date);
		caldroidFragment.refreshView();
		// prepare data
		CalendarDay data = new CalendarDay();
		// Pending operations are keyed by data.getTime(), so a second change with the same key
		// before a save replaces the first, and only the latest is written.
		data.date = date;
		data.dateString = formatter.format(date);
		data.dayType = status;
		data.hungerTypes = (status.equals(DayType.SUCCESS) || status.equals(DayType.FAIL)) ?
				new Integer[]{-1} : getHungersForDayToArray(data.date);
		data.feelingTypes = getFeelingsForDayToArray(data.date);
		// save remove
		dateOperations.put(data.getTime(), new CalendarOperation(data, operation));
		// Attempts to flush right away; if a save is still running, the operation stays in the map
		// until a later call.
		setDataInit(false);
	}
	/**
	 * Passing true reloads calendarDays from App and refreshes counts, medals and the sobriety
	 * counter; passing false only flushes the pending operations.
	 */
	public void setDataInit(boolean forceUpdate){
		if(forceUpdate){
			calendarDays = activity.getApp().getCalendarDays();
			updateStatus();
		}
		// An empty map, or a save already in progress, leaves the operations queued for the next
		// call.
		if(dateOperations.size() > 0 && !isOperationInProgress()){
			mainThread = new SetDataThread(this, activity, dateOperations);
			mainThread.start();
			// The map is replaced rather than cleared because the started thread holds the old map
			// object; clearing it would empty the thread's work.
			dateOperations = new HashMap<Long, CalendarOperation>();
		}
	}
	/**
	 * Recounts the last shown month, then updates the medals and the flip counters from the
	 * current data.
	 */
	protected void updateStatus(){
		updateStatus(currentMonthNum, currentYearNum);
		checkMedals();
		setSobrietyDays();
	}
	/**
	 * An empty list shows the undefined text and a hunger count of 0. A null list skips the loop
	 * and shows zero counts.
	 */
	protected void updateStatus(int month, int year) {
		currentMonthNum = month;
		currentYearNum = year;
		if (calendarDays != null && calendarDays.size() == 0) {
			/* no data yet */
			positiveStatusTextView.setText(getText(R.string.calendar_status_undefined_text));
			negativeStatusTextView.setText(getText(R.string.calendar_status_undefined_text));
			hungerStatusTextView.setText("0");
			return;
		}
		Calendar calendar = Calendar.getInstance();
		// start date of month
		calendar.set(year, month, 1, 0, 0, 0);
		// The month runs from midnight on its first day up to, but not including, the same moment
		// one month later.
		calendar.set(Calendar.MILLISECOND, 0);
		Date startDate = calendar.getTime();
		// next month date
		calendar.add(Calendar.MONTH, 1);
		// Adding one month handles the year rollover; for example, month 11 of a year gives an end
		// of 1 January of the next year.
		Date nextDate = calendar.getTime();

		int successed = 0;
		int failed = 0;
		int hunger = 0;
		if (calendarDays != null) {
			// Walks from the newest entry backwards; entries after the month are passed over, and
			// the first entry before it ends the walk.
			for (int i = calendarDays.size() - 1; i >= 0; i--) {
				CalendarDay day = calendarDays.get(i);
				// Checking before
				if (day.date.before(startDate)) {
					break;
				}
				// Checking before second date
				if (day.date.before(nextDate)) {
					// Combined types add to two tallies. For example, a month holding SUCCESS,
					// FAIL_HUNGER and HUNGER shows 1 success, 1 fail and 2 hungers.
					if (day.dayType == DayType.SUCCESS) {
						successed++;
					} else if (day.dayType == DayType.FAIL) {
						failed++;
					} else if (day.dayType == DayType.FAIL_HUNGER) {
						failed++;
						hunger++;
					} else if (day.dayType == DayType.SUCCES_HUNGER) {
						successed++;
						hunger++;
					} else if (day.dayType == DayType.HUNGER) {
						hunger++;
					} else {
						continue;
					}
				}
			}
		}
		String successedText = Integer.toString(successed);
		String failedText = Integer.toString(failed);
		String hungerText = Integer.toString(hunger);
		positiveStatusTextView.setText(successedText);
		negativeStatusTextView.setText(failedText);
		hungerStatusTextView.setText(hungerText);
	}
	/**
	 * Captures the counter layout from its drawing cache and appends the caption image; it returns
	 * null when the cache gives no bitmap.
	 */
	private Bitmap getBitmapOfTimeView(){
		View view = sobrietyDaysCounterLayout.findViewById(R.id.calendar_share_on_facebook_button);
		// The share button is hidden during the capture so it does not appear in the shared image,
		// then shown again.
		view.setVisibility(View.GONE);
		sobrietyDaysCounterLayout.setDrawingCacheEnabled(true);
		sobrietyDaysCounterLayout.buildDrawingCache();
		Bitmap bitmap = sobrietyDaysCounterLayout.getDrawingCache();
		view.setVisibility(View.VISIBLE);
		return bitmap == null ? null : combineWithCaption(bitmap);
	}
	/**
	 * Builds a white ARGB_8888 bitmap as tall as the source plus the caption, with the source at
	 * the top and the caption below it.
	 */
	public Bitmap combineWithCaption(Bitmap source) {
		Bitmap imageAngel;
		imageAngel = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.angel_text);
		int width  = source.getWidth();
		int height = source.getHeight();
		Bitmap sourceWithCaption = Bitmap.createBitmap(width, height + imageAngel.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sourceWithCaption);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(source, 0f, 0f, null);
		// Centers the caption horizontally; for example, a 600-pixel-wide source and a 200-pixel
		// caption place it at x = 300 − 100 = 200.
		canvas.drawBitmap(imageAngel, (int)((width / 2.0) - (imageAngel.getWidth() / 2.0)), height, null);
		return sourceWithCaption;
	}
	/**
	 * Shares only when the Facebook app is installed and a bitmap was captured; each failure shows
	 * its own toast.
	 */
	protected void shareTimeOnFacebook(){
		if (FacebookUtil.isFacebookAppInstalled(App.getInstance().getActivity())) {
			Bitmap bitmap = getBitmapOfTimeView();
			if (bitmap != null) {
				FacebookUtil.shareBitmapOnFacebook(App.getInstance().getActivity(), callbackManager, bitmap);
			}else {
				toast(R.string.facebook_bitmap_is_null);
			}
		}else{
			toast(R.string.facebook_app_is_not_installed);
		}
	}

	/**
	 * The day count becomes a days-only Period, which is then split into years, months and days
	 * counted forward from today, so month lengths follow the real calendar.
	 */
	private void setSobrietyDays() {
		int days = getCountOfSobrietyDaysForCalendarView();
		Period period = new Period(0, 0, 0, days, 0, 0, 0, 0);
		// Example: counting from 1 January of a non-leap year, 400 days is 1 year (365 days), 1
		// month (31 days) and 4 days.
		period = convertToYearMonthDay(period, new DateTime().toLocalDate());
		yearsFlipmeter.setValue(period.getYears(),true);
		monthsFlipmeter.setValue(period.getMonths(),true);
		daysFlipmeter.setValue(period.getDays(),true);
	}

	/**
	 * Adds the period to targetDate and measures from targetDate to the result in year-month-day
	 * units.
	 */
	private Period convertToYearMonthDay(Period p, LocalDate targetDate) {
		LocalDate today   = targetDate;
		LocalDate endDate = today.plus(p);
		return new Period(today, endDate, PeriodType.yearMonthDay());
	}

	/**
	 * Chooses the highest medal whose day threshold has been reached, checking BRONZE, SILVER,
	 * GOLD and VET in that order, so those thresholds must rise in that order.
	 */
	private void checkMedals(){
		int days = getCountOfSobrietyDays();
		MedalType newMedal;
		if(days < MedalType.BRONZE.getDays()){
			newMedal = MedalType.NONE;
		} else if(days < MedalType.SILVER.getDays()){
			newMedal = MedalType.BRONZE;
		} else if(days < MedalType.GOLD.getDays()){
			newMedal = MedalType.SILVER;
		} else if(days < MedalType.VET.getDays()){
			newMedal = MedalType.GOLD;
		} else {
			newMedal = MedalType.VET;
		}
		// A null stored medal skips the change. A higher medal goes through gainMedal with a
		// banner; a lower one only replaces the current medal.
		MedalType currentMedal = App.getCurrentMedal();
		if(currentMedal != null && !currentMedal.equals(newMedal)){
			if(newMedal.getValue() > currentMedal.getValue()){
				gainMedal(newMedal);
			} else {
				looseMedal(newMedal);
			}
		}
		// The best medal only moves upward. If gainMedal already raised it, the values here are
		// equal and nothing happens, so only one banner is shown.
		MedalType newBestMedal;
		if(days < MedalType.BRONZE.getDays()){
			newBestMedal = MedalType.NONE;
		} else if(days < MedalType.SILVER.getDays()){
			newBestMedal = MedalType.BRONZE;
		} else if(days < MedalType.GOLD.getDays()){
			newBestMedal = MedalType.SILVER;
		} else if(days < MedalType.VET.getDays()){
			newBestMedal = MedalType.GOLD;
		} else {
			newBestMedal = MedalType.VET;
		}
		MedalType currentBestMedal = App.getBestMedal();
		if(currentBestMedal != null && !currentBestMedal.equals(newBestMedal)){
			if(newBestMedal.getValue() > currentBestMedal.getValue()){
				App.setBestMedal(newBestMedal);
				showBestMedalInfo();
			}
		}
	}
	/**
	 * Only sets the call-center flag and never clears it, so once set it stays set for the life of
	 * this fragment.
	 */
	protected void checkUserCondition() {
		int[] days = calculateLastAlarmDaysCount();
		if (days[0] >= FAIL_DAYS_ALARM_THRESHOLD) {
			isCallCenterDialogToShow = true;
		} else if (days[1] >= CRAVING_DAYS_ALARM_THRESHOLD) {
			isCallCenterDialogToShow = true;
		}
	}
	private Date removeTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	/**
	 * Returns {fails, hungers} for the unbroken run of FAIL, FAIL_HUNGER and SUCCES_HUNGER
	 * entries, counted back from the newest. For example, newest to oldest FAIL_HUNGER,
	 * SUCCES_HUNGER, FAIL, SUCCESS gives {2, 2}.
	 */
	public int[] calculateLastAlarmDaysCount() {
		int numberOfFails = 0;
		int checkedDays = 0;
		int numberOfHungers = 0;
		ArrayList<CalendarDay> days = App.getInstance().getCalendarDays();
		if (days != null && days.size() > 0) {
			for (int i = days.size() - 1; i >= 0; i--) {
				CalendarDay day = days.get(i);
				checkedDays++;
				// The eighth entry ends the loop, so at most seven entries are examined; gaps
				// between dates are not taken into account.
				if(checkedDays > 7){
					break;
				}
				if (day.dayType != null && (day.dayType.equals(DayType.FAIL_HUNGER) || day.dayType.equals(DayType.SUCCES_HUNGER))) {
					if (day.dayType.equals(DayType.FAIL_HUNGER)) {
						numberOfFails++;
					}
					numberOfHungers++;
				} else if (day.dayType != null && day.dayType.equals(DayType.FAIL)) {
					numberOfFails++;
				}else{
					// SUCCESS, HUNGER, UNDEFINED or a null type ends the run, so older fails are
					// not counted.
					break;
				}
			}
		}
		int[] data = new int[2];
		data[0] = numberOfFails;
		data[1] = numberOfHungers;
		return data;
	}
	private void gainMedal(MedalType medal){
		App.setCurrentMedal(medal);
		if(medal.getValue() > App.getBestMedal().getValue()) {
			App.setBestMedal(medal);
		}
		showNewMedalInfo();
	}
	private void looseMedal(MedalType medal){
		App.setCurrentMedal(medal);
	}
	/**
	 * Entries with a null type are painted UNDEFINED; if two entries share a date, the later one
	 * in the list wins.
	 */
	private HashMap<Date, Integer> getColorHashMap(){
		HashMap<Date, Integer> result = new HashMap<Date, Integer>();
		if(calendarDays != null){
			for(CalendarDay data: calendarDays){
				if(data.dayType != null){
					result.put(data.date, data.dayType.getValue());
				} else {
					result.put(data.date, DayType.UNDEFINED.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing unless the image option is enabled in App, and returns early for types other
	 * than IMAGE_SUCCESS and IMAGE_FAIL, leaving isImageDialogToShow as it was.
	 */
	public void showImageDialog(int imageType) {
		String title = "";
		int imageId;
		boolean isDiabloImageEnabled = App.getInstance().isDiabloImageEnabled();
		if (isDiabloImageEnabled) {
			switch (imageType) {
				case IMAGE_FAIL:
					title = getString(R.string.calendar_addiction_fail);
					imageId = R.drawable.addiction_fail;
					break;
				case IMAGE_SUCCESS:
					title = getString(R.string.calendar_addiction_success);
					imageId = R.drawable.addiction_success;
					break;
				default:
					return;
			}
			// The image waits while a call-center dialog is pending and not yet shown, and it
			// needs the flag set by the success or fail button.
			if ((isCallCenterDialogShowed || !isCallCenterDialogToShow) && isImageDialogToShow){
				final String fTitle = title;
				final int fImageId = imageId;

				// The dialog is built on the UI thread of App's activity, so this method can be
				// called from any thread.
				App.getInstance().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						final AlertDialog.Builder builder = new AlertDialog.Builder(CalendarLogicFragment.this.getContext());
						View dialogLayout = CalendarLogicFragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_image, null);
						TextView tvTitle = dialogLayout.findViewById(R.id.dialog_image_title_textview);
						tvTitle.setText(fTitle);
						ImageView iv = dialogLayout.findViewById(R.id.dialog_image_imageview);
						iv.setImageResource(fImageId);
						builder.setView(dialogLayout);
						final AlertDialog dialog = builder.create();
						// A transparent window background leaves only the inflated layout visible,
						// and tapping that layout dismisses the dialog.
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						dialogLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
			}
			// The flag is cleared even when the dialog was held back, so a held-back image is not
			// shown later.
			isImageDialogToShow = false;
		}
	}

	/**
	 * The delete, hunger and feeling buttons each dismiss the dialog before acting; the hunger
	 * button is hidden for plain success or fail days.
	 */
	private void openOnLongClickOptionsDialog(final Date date, boolean isHungerButtonVisible) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.options_popup);
		Button deleteButton = (Button)dialog.getWindow().findViewById(R.id.delete_day_button);
		Button editHungerButton = (Button)dialog.getWindow().findViewById(R.id.edit_hunger_button);
		// GONE removes the hunger button from the layout, so the remaining buttons close the gap.
		if (!isHungerButtonVisible) {
			editHungerButton.setVisibility(View.GONE);
		}
		Button editFeelingButton = (Button)dialog.getWindow().findViewById(R.id.edit_feeling_button);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setCurrentDate(null);
				removeLongPerssedDate(date);
			}
		});
		editHungerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openHungerMultichoiceDialog(date);
			}
		});
		editFeelingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openFeelingMultichoiceDialog(date);
			}
		});
		dialog.show();
	}

	// --- Mark selected day as success ---
	View.OnClickListener successButtonClick = new View.OnClickListener() {
		// In the pro version, the feelings dialog opens first but saves only when it is dismissed,
		// after the day has already been queued below.
		@Override
		public void onClick(View v) {
			if(currentDate != null){
				Date date = currentDate;
				DayType dayType = getDayTypeOfDay(date);
				// open multi-choice dialog in pro version
				if(App.IS_PRO_VERSION) {
					openFeelingMultichoiceDialog(date);
				}
				// The selection is cleared before setCalendarDay; otherwise restoring the previous
				// color would repaint the day after its new color was set.
				setCurrentDate(null);
				if(dayType != null){
					// A bare HUNGER becomes SUCCES_HUNGER so the hunger is kept; every other type
					// becomes plain SUCCESS, which resets the hungers to {-1}.
					switch(dayType){
						case UNDEFINED:
						case FAIL:
						case SUCCESS:
						case SELECTED:
						case FAIL_HUNGER:
						case SUCCES_HUNGER:
							setCalendarDay(date, DayType.SUCCESS, OperationType.ADD);
							break;
						case HUNGER:
							setCalendarDay(date, DayType.SUCCES_HUNGER, OperationType.ADD);
							break;
						default:
							break;
					}
				} else {
					setCalendarDay(date, DayType.SUCCESS, OperationType.ADD);
				}
			} else {
				crashlyticsManager.logException(new Exception("Current day is null"));
			}
			// These two fields let showImageDialog show the success image the next time it is
			// called.
			isImageDialogToShow = true;
			imageDialogType = IMAGE_SUCCESS;
		}
	};

	// --- Mark selected day as fail ---
	View.OnClickListener failButtonClick = new View.OnClickListener() {
		// Same flow as the success button; a bare HUNGER becomes FAIL_HUNGER and every other type
		// becomes plain FAIL.
		@Override
		public void onClick(View v) {
			if(currentDate != null){
				Date date = currentDate;
				DayType dayType = getDayTypeOfDay(date);
				// open multi-choice dialog in pro version
				if(App.IS_PRO_VERSION) {
					openFeelingMultichoiceDialog(date);
				}
				// Clearing the selection first keeps its restored color from overwriting the fail
				// color set next.
				setCurrentDate(null);
				if(dayType != null){
					switch(dayType){
						case UNDEFINED:
						case FAIL:
						case SUCCESS:
						case SELECTED:
						case FAIL_HUNGER:
						case SUCCES_HUNGER:
							setCalendarDay(date, DayType.FAIL, OperationType.ADD);
							break;
						// Only a bare hunger day keeps its hunger on failure; a day already marked
						// with a hunger and success is reset to plain FAIL.
						case HUNGER:
							setCalendarDay(date, DayType.FAIL_HUNGER, OperationType.ADD);
							break;
						default:
							break;
					}
				} else {
					setCalendarDay(date, DayType.FAIL, OperationType.ADD);
				}
				isImageDialogToShow = true;
				imageDialogType = IMAGE_FAIL;
			} else {
				crashlyticsManager.logException(new Exception("Current day is null"));
			}
		}
	};

	// --- Show add/edit hunger multi choice dialog ---
	View.OnClickListener hungerButtonClick = new View.OnClickListener() {
		// The hunger dialog opens first in the pro version, and its dismissal saves the chosen
		// hunger indices on its own.
		@Override
		public void onClick(View v) {
			if(currentDate != null){
				Date date = currentDate;
				DayType dayType = getDayTypeOfDay(date);
				if(dayType != null){
					// open multi-choice dialog in pro version
					if(App.IS_PRO_VERSION) {
						openHungerMultichoiceDialog(date);
					}
					// Success and fail days lose their selection here, before being recolored with
					// the combined type.
					if(dayType == DayType.SUCCESS || dayType == DayType.FAIL){
						setCurrentDate(null);
					}
					switch(dayType){
						// UNDEFINED, SELECTED and HUNGER days become bare HUNGER and keep their
						// selection. The calendar is locked so the day must be finished with
						// success or fail, and discardChanges removes it if the screen is left
						// first.
						case UNDEFINED:
							setCalendarDay(date, DayType.HUNGER, OperationType.ADD);
							// force is needed because calendarDays does not yet show this day as
							// HUNGER, so the non-forced check would leave swiping enabled.
							disableAnyCalendarActions(true);
							break;
						case SELECTED:
							setCalendarDay(date, DayType.HUNGER, OperationType.ADD);
							disableAnyCalendarActions(true);
							break;
						case FAIL:
							setCalendarDay(date, DayType.FAIL_HUNGER, OperationType.ADD);
							break;
						case SUCCESS:
							setCalendarDay(date, DayType.SUCCES_HUNGER, OperationType.ADD);
							break;
						// Combined days keep their type; they are only deselected and queued again
						// unchanged.
						case FAIL_HUNGER:
							setCurrentDate(null);
							setCalendarDay(date, DayType.FAIL_HUNGER, OperationType.ADD);
							break;
						case SUCCES_HUNGER:
							setCurrentDate(null);
							setCalendarDay(date, DayType.SUCCES_HUNGER, OperationType.ADD);
							break;
						case HUNGER:
							setCalendarDay(date, DayType.HUNGER, OperationType.ADD);
							disableAnyCalendarActions(true);
							break;
						default:
							break;
					}
				} else {
					setCalendarDay(date, DayType.HUNGER, OperationType.ADD);
					setCurrentDate(null);
				}
				// Marking a hunger never leads to a success or fail image.
				isImageDialogToShow = false;
			} else {
				crashlyticsManager.logException(new Exception("Current day is null"));
			}
		}
	};

	/**
	 * Hunger indices refer to positions in the default hunger_types array, while the dialog lists
	 * recent hunger names. The two are matched by equal strings.
	 */
	private void openHungerMultichoiceDialog(Date date) {
		// A one-element array lets the anonymous button listener record the OK press for the
		// dismiss listener.
		final boolean[] isPositiveButtonClick = new boolean[1];
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.hunger_list, null, true);
		final ListView lvHungerTypes = (ListView) view.findViewById(R.id.listview_hunger_types);

		// hunger types, which are known for the given day
		final List<Integer> checkedPositions = getHungersForDay(date);

		// recent hunger list is main for multi-choice list
		final List<String> recentHungers = App.getInstance().getRecentHungers();

		// keep default hungers for compare with recent hungers
		final List<String> defaultHungers = Arrays.asList(getResources().getStringArray(R.array.hunger_types));
		// Two lists take part: the dialog's own list, filled here with recent hunger names, and
		// lvHungerTypes in the inflated view, whose HungerAdapter is built over the default names,
		// the day's indices and that dialog list.
		builder.setTitle(getString(R.string.calendar_choose_hunger_type)).setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_multiple_choice, recentHungers.toArray(new String[recentHungers.size()])), null);
		builder.setView(view).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// callback, if Ok was pressed
				isPositiveButtonClick[0] = true;
				for (String hunger : ((HungerAdapter) lvHungerTypes.getAdapter()).getRecent()) {
					App.getInstance().addRecentHungers(hunger);
				}
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// callback, if Cancel was pressed
			}
		});
		final AlertDialog dialog = builder.create();
		final ListView listView = dialog.getListView();
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		// With no recent hungers, the dialog list is empty and a message is shown instead.
		if (recentHungers.size() == 0) {
			dialog.setMessage(getString(R.string.calendar_no_craving_chosen));
		}
		// A tap on a recent name finds its index in the default list and rebuilds the
		// HungerAdapter with the checked list that getChecked returns for that index.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				for (int i = 0; i < defaultHungers.size(); i++) {
					if (recentHungers.get(position).equals(defaultHungers.get(i))) {
						lvHungerTypes.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
						lvHungerTypes.setAdapter(new HungerAdapter(getActivity(),
								defaultHungers, ((HungerAdapter) lvHungerTypes.getAdapter()).getChecked(i), recentHungers, listView));
					}
				}
			}
		});
		lvHungerTypes.setAdapter(new HungerAdapter(getActivity(), defaultHungers, checkedPositions, recentHungers, listView));
		dialog.show();
		// The button colors can only be set after show, because getButton returns the buttons once
		// the dialog has been created and shown.
		int color = ContextCompat.getColor(getActivity(), R.color.new_app_blue);
		// change color of buttons to blue
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
		// select checked positions in recent hungers list
		listView.post(new Runnable() {
			@Override
			public void run() {
				// Runs after the list has been laid out, and ticks each recent name whose default
				// index is in the day's list. For example, recent ["B","A"], default ["A","B","C"]
				// and checked [0] tick row 1 and untick row 0.
				for (int i = 0; i < recentHungers.size(); i++) {
					for (int j = 0; j < defaultHungers.size(); j++) {
						if (recentHungers.get(i).equals(defaultHungers.get(j))) {
							if (checkedPositions.contains(j)) {
								listView.setItemChecked(i, true);
							} else {
								listView.setItemChecked(i, false);
							}
							listView.invalidate();
							continue;
						}
					}
				}
			}
		});
		// Runs after OK, Cancel, back or a tap outside. Only OK saves the adapter's checked items;
		// every other dismissal saves the stored array again unchanged.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// executes after some action (button pressed, or back, or outside)
				if (isPositiveButtonClick[0]) {
					//stuff to do when the OK button is pressed;
					// finding all clicked positions
					Integer[] checkedPositionsArray = ((HungerAdapter) lvHungerTypes.getAdapter())
							.getCheckedItems().toArray
									(new Integer[((HungerAdapter) lvHungerTypes.getAdapter())
											.getCheckedItems().size()]);
					// The recent hunger names were already recorded in App by the OK listener,
					// which runs before this dismiss listener.
					updateHungers(date, checkedPositionsArray);
				} else {
					//stuff to do when the Cancel button is pressed;
					// leave hungers info the same as it is now
					updateHungers(date, getHungersForDayToArray(date));
				}
			}
		});
	}

	// --- Show add/edit feeling multi choice dialog ---

	private void openFeelingMultichoiceDialog(Date date) {
		// Mirrors openHungerMultichoiceDialog for feelings, using the default feeling_types array,
		// the recent feelings from App and FeelingsAdapter.
		final boolean[] isPositiveButtonClick = new boolean[1];
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.feeling_list, null, true);
		final ListView lvFeelingTypes = (ListView) view.findViewById(R.id.listview_feeling_types);

		// feeling types, which are known for the given day
		List<Integer> checkedPositions = getFeelingsForDay(date);

		// recent feelings list is main for multi-choice list
		final List<String> recentFeelings = App.getInstance().getRecentFeelings();

		// keep default feelings for compare with recent feelings
		final List<String> defaultFeelings = Arrays.asList(getResources().getStringArray(R.array.feeling_types));
		builder.setTitle(getString(R.string.calendar_choose_feeling_type)).setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_multiple_choice, recentFeelings.toArray(new String[recentFeelings.size()])), null);
		builder.setView(view).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// callback, if Ok was pressed
				isPositiveButtonClick[0] = true;
				for (String feeling : ((FeelingsAdapter) lvFeelingTypes.getAdapter()).getRecent()) {
					App.getInstance().addRecentFeelings(feeling);
				}
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// callback, if Cancel was pressed
			}
		});
		final AlertDialog dialog = builder.create();
		final ListView listView = dialog.getListView();
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		if (recentFeelings.size() == 0) {
			dialog.setMessage(getString(R.string.calendar_no_feelings_chosen));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				for (int i = 0; i < defaultFeelings.size(); i++) {
					if (recentFeelings.get(position).equals(defaultFeelings.get(i))) {
						lvFeelingTypes.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
						lvFeelingTypes.setAdapter(new FeelingsAdapter(getActivity(),
								defaultFeelings, ((FeelingsAdapter) lvFeelingTypes.getAdapter()).getChecked(i), recentFeelings, listView));
					}
				}
			}
		});
		// The checked list is the day's feeling indices from getFeelingsForDay, or empty when the
		// day has none.
		lvFeelingTypes.setAdapter(new FeelingsAdapter(getActivity(), defaultFeelings, checkedPositions, recentFeelings, listView));
		dialog.show();
		int color = ContextCompat.getColor(getActivity(), R.color.new_app_blue);
		// change color of buttons to blue
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
		// select checked positions in recent feelings list
		listView.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < recentFeelings.size(); i++) {
					for (int j = 0; j < defaultFeelings.size(); j++) {
						if (recentFeelings.get(i).equals(defaultFeelings.get(j))) {
							if (checkedPositions.contains(j)) {
								listView.setItemChecked(i, true);
							} else {
								listView.setItemChecked(i, false);
							}
							listView.invalidate();
							continue;
						}
					}
				}
			}
		});
		// Only OK saves the new selection; every other dismissal saves the day's stored feelings
		// unchanged through updateFeelings.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// executes after some action (button pressed, or back, or outside)
				if (isPositiveButtonClick[0]) {
					//stuff to do when the OK button is pressed;
					// finding all clicked positions
					Integer[] checkedPositionsArray = ((FeelingsAdapter) lvFeelingTypes.getAdapter())
							.getCheckedItems().toArray
									(new Integer[((FeelingsAdapter) lvFeelingTypes.getAdapter())
											.getCheckedItems().size()]);
					updateFeelings(date, checkedPositionsArray);
				} else {
					//stuff to do when the Cancel button is pressed;
					// leave feelings info the same as it is now
					updateFeelings(date, getFeelingsForDayToArray(date));
				}
			}
		});
	}

	/**
	 * Shows a short toast at the top center of the screen and skips it when activity is null.
	 */
	private void showTip(String s){
		if(activity != null){
			Toast t = Toast.makeText(activity, s, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			t.show();
		}
	}
}
