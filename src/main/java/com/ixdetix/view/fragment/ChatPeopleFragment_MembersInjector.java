/*
 * Fills ChatPeopleFragment's injected fields from three providers. injectMembers takes one value
 * from each provider. It writes the rating and crashlytics managers through
 * BaseFragment_MembersInjector and the database manager straight into dbInstance. The providers
 * themselves are stored rather than their values, so each injectMembers call asks them for values
 * again.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChatPeopleFragment_MembersInjector implements MembersInjector<ChatPeopleFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  public ChatPeopleFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.dbInstanceProvider = dbInstanceProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<ChatPeopleFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    return new ChatPeopleFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, dbInstanceProvider);
  }

  @Override
  public void injectMembers(ChatPeopleFragment instance) {
    // The base-class fields are filled first, then this fragment's own field.
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
  }

  /**
   * Assigns the package-private field directly, which works only because this class shares the
   * fragment's package.
   */
  @InjectedFieldSignature("com.ixdetix.view.fragment.ChatPeopleFragment.dbInstance")
  public static void injectDbInstance(ChatPeopleFragment instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }
}
