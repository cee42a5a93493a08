package com.ixdetix.view.fragment;

/**
 * Hilt injects a CalendarFragment's members through this method.
 */
public interface CalendarFragment_GeneratedInjector {
  void injectCalendarFragment(CalendarFragment calendarFragment);
}
