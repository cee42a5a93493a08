package com.ixdetix.view.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component through which Hilt injects this fragment's fields.
 */
@OriginatingElement(
    topLevelClass = ChatPeopleFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChatPeopleFragment_GeneratedInjector {
  void injectChatPeopleFragment(ChatPeopleFragment chatPeopleFragment);
}
