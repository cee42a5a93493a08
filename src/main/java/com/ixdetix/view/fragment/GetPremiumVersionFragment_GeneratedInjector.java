package com.ixdetix.view.fragment;

/**
 * Hilt entry point through which the generated component injects a GetPremiumVersionFragment.
 */
public interface GetPremiumVersionFragment_GeneratedInjector {
  void injectGetPremiumVersionFragment(GetPremiumVersionFragment getPremiumVersionFragment);
}
