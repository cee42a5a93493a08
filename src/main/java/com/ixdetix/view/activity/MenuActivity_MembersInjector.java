/*
 * Fills MenuActivity's injected fields from five Dagger providers. injectMembers first sets the
 * two fields inherited from BaseActivity through BaseActivity_MembersInjector's static setters. It
 * then sets the Gson, AppDbManagment and IabManager fields through this class's own setters. Each
 * provider is asked for one value per injectMembers call.
 */
package com.ixdetix.view.activity;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.util.IabManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuActivity_MembersInjector implements MembersInjector<MenuActivity> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<Gson> gsonInstanceProvider;

  private final Provider<AppDbManagment> dbInstanceProvider;

  private final Provider<IabManager> iabManagerProvider;

  /**
   * Only stores the providers. No instance is obtained until injectMembers runs.
   */
  public MenuActivity_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider, Provider<Gson> gsonInstanceProvider,
      Provider<AppDbManagment> dbInstanceProvider, Provider<IabManager> iabManagerProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.gsonInstanceProvider = gsonInstanceProvider;
    this.dbInstanceProvider = dbInstanceProvider;
    this.iabManagerProvider = iabManagerProvider;
  }

  public static MembersInjector<MenuActivity> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider, Provider<Gson> gsonInstanceProvider,
      Provider<AppDbManagment> dbInstanceProvider, Provider<IabManager> iabManagerProvider) {
    return new MenuActivity_MembersInjector(ratingManagerProvider, crashlyticsManagerProvider, gsonInstanceProvider, dbInstanceProvider, iabManagerProvider);
  }

  @Override
  public void injectMembers(MenuActivity instance) {
    // Reuses the base class setters, so the inherited fields are set exactly as for a plain
    // BaseActivity, parent fields first.
    BaseActivity_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    BaseActivity_MembersInjector.injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectGsonInstance(instance, gsonInstanceProvider.get());
    injectDbInstance(instance, dbInstanceProvider.get());
    // The IabManager value is stored in the field named mIabManagerInstance.
    injectMIabManagerInstance(instance, iabManagerProvider.get());
  }

  /**
   * Direct field assignment, so gsonInstance, dbInstance and mIabManagerInstance must stay non-private.
   */
  public static void injectGsonInstance(MenuActivity instance, Gson gsonInstance) {
    instance.gsonInstance = gsonInstance;
  }

  public static void injectDbInstance(MenuActivity instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }

  public static void injectMIabManagerInstance(MenuActivity instance, IabManager mIabManagerInstance) {
    instance.mIabManagerInstance = mIabManagerInstance;
  }
}
