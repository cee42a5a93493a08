package com.ixdetix.view.fragment;

/**
 * Hilt entry point through which the generated component injects a HaltFragment.
 */
public interface HaltFragment_GeneratedInjector {
  void injectHaltFragment(HaltFragment haltFragment);
}
