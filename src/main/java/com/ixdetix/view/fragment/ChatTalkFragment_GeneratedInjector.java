package com.ixdetix.view.fragment;

/**
 * Hilt entry point through which the generated component injects this fragment.
 */
public interface ChatTalkFragment_GeneratedInjector {
  void injectChatTalkFragment(ChatTalkFragment chatTalkFragment);
}
