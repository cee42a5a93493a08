/*
 * Holds a period with start and end dates and a weekly savings amount. The dates are stored as
 * epoch milliseconds.
 */
package com.ixdetix.structure;

import java.util.Date;

public class PeriodForSavings {
	private Long startLong;
	private Long endLong;
	private double weeklySavings;
	public Date getStart() {
		// Returns a new Date on each call, so changing the result does not affect the stored
		// value; it returns null while unset.
		return startLong == null?null:new Date(startLong);
	}
	public void setStart(Date start) {
		// A null argument throws NullPointerException, so a date cannot be cleared once set.
		this.startLong = start.getTime();
	}
	public Date getEnd() {
		return endLong == null?null:new Date(endLong);
	}
	public void setEnd(Date end) {
		this.endLong = end.getTime();
	}
	public double getWeeklySavings() {
		return weeklySavings;
	}
	public void setWeeklySavings(double weeklySavings) {
		this.weeklySavings = weeklySavings;
	}
	@Override
	public String toString() {
		return "PeriodForSavings{startLong=" + startLong + ", endLong="
				+ endLong + ", weeklySavings=" + weeklySavings + "}";
	}
	
}
