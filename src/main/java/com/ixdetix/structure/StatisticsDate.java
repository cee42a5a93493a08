/*
 * Pairs a Calendar date with a StatisticFragment.MonthCount for statistics.
 */
package com.ixdetix.structure;

import com.ixdetix.view.fragment.StatisticFragment;

import java.util.Calendar;

public class StatisticsDate {
	private Calendar date;
	private StatisticFragment.MonthCount data;
	
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public StatisticsDate(){}
	public StatisticsDate(Calendar date, StatisticFragment.MonthCount data){
		this.date = date;
		this.data = data;
	}
	public StatisticFragment.MonthCount getData() {
		return data;
	}
	public Calendar getDate() {
		return date;
	}
	public void setData(StatisticFragment.MonthCount data) {
		this.data = data;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
}
