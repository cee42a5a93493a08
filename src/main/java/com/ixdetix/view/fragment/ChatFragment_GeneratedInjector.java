package com.ixdetix.view.fragment;

/**
 * Hilt injects a ChatFragment's members through this method.
 */
public interface ChatFragment_GeneratedInjector {
  void injectChatFragment(ChatFragment chatFragment);
}
