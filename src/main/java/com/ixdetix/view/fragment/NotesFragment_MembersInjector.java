/*
 * Fills the injected fields of a NotesFragment from three providers. The rating and crashlytics
 * managers are set through BaseFragment_MembersInjector, and the database goes straight into
 * dbInstance. Each injectMembers call asks every provider for its value at that moment.
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesFragment_MembersInjector implements MembersInjector<NotesFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  public NotesFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.dbInstanceProvider = dbInstanceProvider;
  }

  /**
   * Static factory that matches the constructor and keeps the provider order: rating, crashlytics,
   * database.
   */
  public static MembersInjector<NotesFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    return new NotesFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, dbInstanceProvider);
  }

  @Override
  public void injectMembers(NotesFragment instance) {
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
  }

  /**
   * Assigns the dbInstance field directly. This works because both classes share a package and the
   * field is not private.
   */
  public static void injectDbInstance(NotesFragment instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }
}
