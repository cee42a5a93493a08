/*
 * Injects a ChatFragment's fields: injectMembers hands the rating and crashlytics managers to the
 * shared BaseFragment_MembersInjector helpers, then sets dbInstance itself. Each provider's get()
 * is called once per injectMembers call.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  public ChatFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.dbInstanceProvider = dbInstanceProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ChatFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    return new ChatFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider,
        dbInstanceProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
  }

  /**
   * Assigns the field directly, which requires dbInstance in ChatFragment to be non-private and in
   * this package.
   */
  public static void injectDbInstance(ChatFragment instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }
}
