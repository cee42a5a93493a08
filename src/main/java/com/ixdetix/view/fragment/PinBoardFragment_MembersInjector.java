/*
 * Fills a PinBoardFragment's injected fields from three providers. The RatingManager and
 * CrashlyticsManager go through BaseFragment_MembersInjector, and the AppDbManagment is written
 * straight into the fragment's dbInstance field. The providers are stored at construction and read
 * only when injectMembers runs, so each injection gets whatever instances they hand out at that
 * moment.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinBoardFragment_MembersInjector implements MembersInjector<PinBoardFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  public PinBoardFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.dbInstanceProvider = dbInstanceProvider;
  }

  public static MembersInjector<PinBoardFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    return new PinBoardFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, dbInstanceProvider);
  }

  @Override
  public void injectMembers(PinBoardFragment instance) {
    // Each provider's get() is called once per injection, and the two base-class fields are set
    // before dbInstance.
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
  }

  /**
   * Static, so dbInstance can be set without an injector instance; it assigns the field directly,
   * so the field must stay visible within this package.
   */
  public static void injectDbInstance(PinBoardFragment instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }
}
