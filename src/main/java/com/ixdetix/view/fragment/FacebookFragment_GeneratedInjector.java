package com.ixdetix.view.fragment;

/**
 * Hilt entry point through which the generated component injects a FacebookFragment.
 */
public interface FacebookFragment_GeneratedInjector {
  void injectFacebookFragment(FacebookFragment facebookFragment);
}
