package com.ixdetix.view.fragment;

/**
 * Hilt injects a CalendarLogicFragment's members through this method.
 */
public interface CalendarLogicFragment_GeneratedInjector {
  void injectCalendarLogicFragment(CalendarLogicFragment calendarLogicFragment);
}
