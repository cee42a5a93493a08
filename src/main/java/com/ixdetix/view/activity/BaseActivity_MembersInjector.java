/*
 * Fills the two injectable fields of a BaseActivity from Dagger providers. injectMembers takes one
 * value from the rating-manager provider and then one from the crashlytics-manager provider, and
 * passes each to a public static setter. MenuActivity_MembersInjector calls these same setters for
 * the fields MenuActivity inherits.
 */
package com.ixdetix.view.activity;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  public BaseActivity_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    return new BaseActivity_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each get() asks its provider for a value at injection time. Whether that value is shared or
    // new depends on how the provider is bound.
    injectRatingManager(instance, ratingManagerProvider.get());
    injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
  }

  public static void injectRatingManager(BaseActivity instance, RatingManager ratingManager) {
    // Writes the field directly, so BaseActivity.ratingManager must stay visible to this package.
    instance.ratingManager = ratingManager;
  }

  public static void injectCrashlyticsManager(BaseActivity instance,
      CrashlyticsManager crashlyticsManager) {
    instance.crashlyticsManager = crashlyticsManager;
  }
}
