package com.ixdetix.view.fragment;

/**
 * Generated class from Hilt. DO NOT MODIFY contents of this class.
 */
public interface AddictionFragment_GeneratedInjector {
  /**
   * Hilt uses this to inject AddictionFragment; it is generated, not hand-edited.
   */
  void injectAddictionFragment(AddictionFragment addictionFragment);
}
