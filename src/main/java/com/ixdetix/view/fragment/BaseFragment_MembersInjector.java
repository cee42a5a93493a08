/*
 * Dagger members injector for BaseFragment. It holds one provider per injected field, and
 * injectMembers asks each provider for a value and writes it into the matching field of the
 * instance. create builds an injector from the two providers, and the static inject methods set
 * one field each.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  public BaseFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    return new BaseFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectRatingManager(instance, ratingManagerProvider.get());
    injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
  }

  public static void injectRatingManager(BaseFragment instance, RatingManager ratingManager) {
    // Assigns the field directly, which works only while the field stays non-private and this
    // class stays in BaseFragment's package.
    instance.ratingManager = ratingManager;
  }

  public static void injectCrashlyticsManager(BaseFragment instance,
      CrashlyticsManager crashlyticsManager) {
    instance.crashlyticsManager = crashlyticsManager;
  }
}
