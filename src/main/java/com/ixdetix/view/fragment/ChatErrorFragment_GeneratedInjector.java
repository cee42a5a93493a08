package com.ixdetix.view.fragment;

/**
 * Hilt injects a ChatErrorFragment's members through this method.
 */
public interface ChatErrorFragment_GeneratedInjector {
  void injectChatErrorFragment(ChatErrorFragment chatErrorFragment);
}
