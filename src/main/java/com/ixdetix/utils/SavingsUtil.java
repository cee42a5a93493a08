/*
 * Works out the savings built up since the last day that stops the count and stores them in the
 * App's savings summary, which is changed in place and returned. Days are read from the end of the
 * calendar list backwards. Each success day adds a seventh of the weekly savings of the period
 * covering its date, undefined days are passed over, and any other type ends the count. For
 * example, at 70 weekly, three success days after a fail give 30.
 */
package com.ixdetix.utils;

import com.ixdetix.core.App;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.PeriodForSavings;
import com.ixdetix.structure.SavingsSummary;

import java.util.ArrayList;

public class SavingsUtil {
    public static SavingsSummary getSavingsSummary() {
        SavingsSummary savingsSummary = App.getInstance().getSavings();
        ArrayList<CalendarDay> calendarDays = App.getInstance().getCalendarDays();

        double currentSavings = 0;
        if(calendarDays != null && calendarDays.size() > 0) {
            for(int i = calendarDays.size() - 1; i >= 0; i--) {
                CalendarDay day = calendarDays.get(i);
                double savingsForDay = 0;

                // When several periods cover a day, the last one in the list wins; a period with
                // no start, or a day with no date, leaves 0.
                if(savingsSummary.getPeriodForSavings() != null) for(PeriodForSavings period : savingsSummary.getPeriodForSavings()) {
                    if(period.getStart() != null && period.getEnd() != null) {
                        // A bounded period covers its start inclusively and its end exclusively,
                        // so a day dated exactly at the end is not covered by it.
                        if(day.date != null && day.date.getTime() >= period.getStart().getTime() && day.date.getTime() < period.getEnd().getTime()) {
                            savingsForDay = period.getWeeklySavings();
                        }
                    } else if(period.getStart() != null && period.getEnd() == null){
                        if(day.date != null && day.date.getTime() >= period.getStart().getTime()) {
                            savingsForDay = period.getWeeklySavings();
                        }
                    }
                }

                if(day.dayType == DayType.FAIL || day.dayType == DayType.FAIL_HUNGER) {
                    savingsSummary.setCurrentSavings(currentSavings);
                    return savingsSummary;
                } else if(day.dayType == DayType.SUCCESS || day.dayType == DayType.SUCCES_HUNGER) {
                    currentSavings += (savingsForDay / 7);
                } else if(day.dayType != DayType.UNDEFINED){
                    savingsSummary.setCurrentSavings(currentSavings);
                    return savingsSummary;
                }
            }
        }

        savingsSummary.setCurrentSavings(currentSavings);
        return savingsSummary;
    }
}
