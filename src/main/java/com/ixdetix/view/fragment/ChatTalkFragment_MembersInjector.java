/*
 * Fills ChatTalkFragment's injected fields. create stores three providers; injectMembers takes one
 * value from each and passes the rating and crash managers to BaseFragment's injector and the
 * database manager to injectDbInstance. injectDbInstance writes the package-private dbInstance
 * field directly.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatTalkFragment_MembersInjector implements MembersInjector<ChatTalkFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  public ChatTalkFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.dbInstanceProvider = dbInstanceProvider;
  }

  public static MembersInjector<ChatTalkFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    return new ChatTalkFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, dbInstanceProvider);
  }

  @Override
  public void injectMembers(ChatTalkFragment instance) {
    // Base-class fields are filled first, then the fragment's own dbInstance; each get() asks its
    // provider again, so the provider's scope decides whether instances are shared.
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
  }

  public static void injectDbInstance(ChatTalkFragment instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }
}
