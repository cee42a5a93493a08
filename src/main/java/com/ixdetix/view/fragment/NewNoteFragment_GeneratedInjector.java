package com.ixdetix.view.fragment;

/**
 * Hilt entry point that fills the injected fields of a NewNoteFragment.
 */
public interface NewNoteFragment_GeneratedInjector {
  void injectNewNoteFragment(NewNoteFragment newNoteFragment);
}
