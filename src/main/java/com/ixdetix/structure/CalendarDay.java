/*
 * A serializable record of one calendar day: its date and date string, day type, and arrays of
 * feeling and hunger codes. It also defines short key names and two date patterns.
 */
package com.ixdetix.structure;

import java.io.Serializable;
import java.util.Date;

public class CalendarDay implements Serializable {	
	public static final String DATE_STRING = "d";
	public static final String DAY_TYPE = "dt";
	public static final String FEELING_TYPE = "ft";
	public static final String HUNGER_TYPE = "ht";

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_PATTERN2 = "dd-MM-yyyy";

	public Date date;
	public String dateString;
	/**
	 * Defaults to UNDEFINED, so a new day has a type before one is set.
	 */
	public DayType dayType = DayType.UNDEFINED;
	public Integer feelingTypes[];
	public Integer hungerTypes[];

	/**
	 * Allows simple access to getTime() of this.date
	 * @return this.date.getTime();
	 */
	public long getTime() {
		// Throws NullPointerException if date has not been set.
		return date.getTime();
	}
}
