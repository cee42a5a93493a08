package com.ixdetix.view.fragment;

/**
 * Generated class from Hilt. DO NOT MODIFY contents of this class.
 */
public interface BaseFragment_GeneratedInjector {
  /**
   * Hilt uses this to inject BaseFragment; it is generated, not hand-edited.
   */
  void injectBaseFragment(BaseFragment baseFragment);
}
