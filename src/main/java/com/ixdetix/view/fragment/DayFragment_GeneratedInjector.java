package com.ixdetix.view.fragment;

/**
 * Hilt entry point through which the generated component injects a DayFragment.
 */
public interface DayFragment_GeneratedInjector {
  void injectDayFragment(DayFragment dayFragment);
}
