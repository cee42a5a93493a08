/*
 * Fills the injected fields of a GetPremiumVersionFragment from three Dagger providers. The two
 * fields declared on BaseFragment are set through BaseFragment_MembersInjector's static helpers.
 * iabManager is assigned directly, so that field must be visible within this package.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.util.IabManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetPremiumVersionFragment_MembersInjector implements MembersInjector<GetPremiumVersionFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<IabManager> iabManagerProvider;

  public GetPremiumVersionFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<IabManager> iabManagerProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.iabManagerProvider = iabManagerProvider;
  }

  public static MembersInjector<GetPremiumVersionFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<IabManager> iabManagerProvider) {
    // Equivalent to the constructor; the providers are only stored here and are not called until
    // injectMembers runs.
    return new GetPremiumVersionFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, iabManagerProvider);
  }

  @Override
  public void injectMembers(GetPremiumVersionFragment instance) {
    // get() is called on each provider for every injection, so whether instances are shared
    // depends on how those providers are scoped.
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectIabManager(instance, iabManagerProvider.get());
  }

  public static void injectIabManager(GetPremiumVersionFragment instance, IabManager iabManager) {
    instance.iabManager = iabManager;
  }
}
