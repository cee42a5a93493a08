package com.ixdetix.view.fragment;

/**
 * Hilt entry point: the generated component implements this to inject a PinBoardFragment.
 */
public interface PinBoardFragment_GeneratedInjector {
  void injectPinBoardFragment(PinBoardFragment pinBoardFragment);
}
