package com.ixdetix.structure;

import java.io.Serializable;

/**
 * Used to keep data about performed operations on calendar.
 *
 */
public class CalendarOperation implements Serializable {
	private static final long serialVersionUID = 1L;

	public OperationType operationType;
	public CalendarDay calendarDay;

	/**
	 * Leaves calendarDay and operationType null, so getTime() fails until calendarDay is assigned.
	 */
	public CalendarOperation() {
		super();
	}

	public CalendarOperation(final CalendarDay calendarDay, final OperationType operationType) {
		super();
		this.calendarDay = calendarDay;
		this.operationType = operationType;
	}

	/**
	 * Allows simple access to this.calendarDay.getTime();
	 * @return this.calendarDay.getTime();
	 */
	public long getTime() {
		// Throws NullPointerException if calendarDay or its date is null.
		return calendarDay.getTime();
	}
}
