/*
 * Fills the injected fields of a NewNoteFragment from three Providers. The rating and
 * crash-reporting managers declared by BaseFragment are set through BaseFragment_MembersInjector,
 * and the fragment's own dbInstance is set here. Every injectMembers call fetches fresh values
 * with get().
 */
package com.ixdetix.view.fragment;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewNoteFragment_MembersInjector implements MembersInjector<NewNoteFragment> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  public NewNoteFragment_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.dbInstanceProvider = dbInstanceProvider;
  }

  /**
   * Static factory that does the same as calling the constructor with the same three providers in
   * the same order.
   */
  public static MembersInjector<NewNoteFragment> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<AppDbManagment> dbInstanceProvider) {
    return new NewNoteFragment_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, dbInstanceProvider);
  }

  @Override
  public void injectMembers(NewNoteFragment instance) {
    // Base-class fields are injected first, then this fragment's database field.
    BaseFragment_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseFragment_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
  }

  /**
   * Direct assignment, which is possible because dbInstance is package-private in NewNoteFragment
   * and this class shares its package.
   */
  public static void injectDbInstance(NewNoteFragment instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }
}
