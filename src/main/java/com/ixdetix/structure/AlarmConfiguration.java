/*
 * Holds one alarm's settings and works out how long to wait until it next fires. The string
 * constants are key names, and the millisecond constants support the delay arithmetic.
 */
package com.ixdetix.structure;

import com.ixdetix.core.DG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmConfiguration {
	/**
	 * Durations in milliseconds: 60,000, 3,600,000 and 86,400,000.
	 */
	public static final long MINUTE_TIME = 60 * 1000l;
	public static final long HOUR_TIME = 60 * 60 * 1000l;
	public static final long DAY_TIME = 60 * 60 * 24 * 1000l;

	public static final String TIME_PATTERN = "HH:mm";
	public static final String ACTIVE = "active";
	public static final String MESSAGE = "message";
	public static final String ALARM_TYPE = "alarm_type";
	public static final String TIME_STRING = "time";

	public AlarmType alarmType;
	public String timeString = "13:30"; // Default 
	public String mesasage = "";
	public boolean active;

	/**
	 * Parses timeString as HH:mm and places that time on today's date. If the time has already
	 * passed it moves it one day on, then returns the milliseconds from now. At 14:00 with
	 * "13:30", today's 13:30 is past, so the result is 23.5 h = 84,600,000. It returns -1 if
	 * parsing fails.
	 */
	public long getStartTime() {
		long startTime = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		try {
			date.setTime(sdf.parse(timeString));
			// Parsing alone gives a date on the epoch day; these lines copy in today's date and
			// keep the parsed hours and minutes, with seconds at zero.
			date.set(Calendar.YEAR, now.get(Calendar.YEAR));
			date.set(Calendar.MONTH, now.get(Calendar.MONTH));
			date.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
			Date startDate = date.getTime();
			Date nowDate = new Date();
			// The comparison is strict, so a time exactly equal to now stays today and yields 0.
			if (startDate.getTime() < nowDate.getTime()) {
				startDate.setTime(startDate.getTime() + DAY_TIME);
			}
			DG.d("startDate", startDate.toString());
			startTime = startDate.getTime() - nowDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startTime;
	}

}
