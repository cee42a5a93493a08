package com.ixdetix.structure;

import java.util.List;

/**
 * Groups a current savings total with the list of periods it was built from.
 */
public class SavingsSummary {
	private double currentSavings;
	private List<PeriodForSavings> periodForSavings;
	public double getCurrentSavings() {
		return currentSavings;
	}
	public void setCurrentSavings(double currentSavings) {
		this.currentSavings = currentSavings;
	}
	public List<PeriodForSavings> getPeriodForSavings() {
		// Returns the stored list itself, not a copy, and null until it is set.
		return periodForSavings;
	}
	public void setPeriodForSavings(List<PeriodForSavings> periodForSavings) {
		this.periodForSavings = periodForSavings;
	}
	@Override
	public String toString() {
		// Prints each period through PeriodForSavings.toString via the list's own toString.
		return "SavingsSummary{currentSavings=" + currentSavings
				+ ", periodForSavings=" + periodForSavings + "}";
	}
	
	

}
