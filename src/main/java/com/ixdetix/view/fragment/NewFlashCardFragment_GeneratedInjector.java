package com.ixdetix.view.fragment;

/**
 * Hilt entry point that fills the injected fields of a NewFlashCardFragment.
 */
public interface NewFlashCardFragment_GeneratedInjector {
  void injectNewFlashCardFragment(NewFlashCardFragment newFlashCardFragment);
}
