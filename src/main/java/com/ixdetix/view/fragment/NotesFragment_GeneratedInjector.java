package com.ixdetix.view.fragment;

/**
 * Hilt entry point: the generated component implements this to inject a NotesFragment.
 */
public interface NotesFragment_GeneratedInjector {
  void injectNotesFragment(NotesFragment notesFragment);
}
