package com.ixdetix.view.fragment;

/**
 * Hilt entry point that fills the injected fields of a NewProblemFragment.
 */
public interface NewProblemFragment_GeneratedInjector {
  void injectNewProblemFragment(NewProblemFragment newProblemFragment);
}
