package com.ixdetix.view.fragment;

/**
 * Generated class from Hilt. DO NOT MODIFY contents of this class.
 */
public interface AudioFragment_GeneratedInjector {
  /**
   * Hilt uses this to inject AudioFragment; it is generated, not hand-edited.
   */
  void injectAudioFragment(AudioFragment audioFragment);
}
