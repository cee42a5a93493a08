/*
 * Fills the injectable fields of an App instance from four Dagger providers: a database manager, a
 * Gson instance, a crash reporting manager and a location service. The constructor or create only
 * stores the providers. injectMembers then pulls one value from each provider in a fixed order and
 * passes it to a static setter. Each setter assigns the matching App field directly, so those
 * fields must stay visible to this package and cannot be private.
 */
package com.ixdetix.core;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.utils.LocationService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<AppDbManagment> dbInstanceProvider;

  private final Provider<Gson> gsonInstanceProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  private final Provider<LocationService> googleLocationServiceProvider;

  public App_MembersInjector(Provider<AppDbManagment> dbInstanceProvider,
      Provider<Gson> gsonInstanceProvider, Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<LocationService> googleLocationServiceProvider) {
    this.dbInstanceProvider = dbInstanceProvider;
    this.gsonInstanceProvider = gsonInstanceProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
    this.googleLocationServiceProvider = googleLocationServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor; it keeps the provider references and calls none
   * of them, so nothing is built until injectMembers runs.
   */
  public static MembersInjector<App> create(Provider<AppDbManagment> dbInstanceProvider,
      Provider<Gson> gsonInstanceProvider, Provider<CrashlyticsManager> crashlyticsManagerProvider,
      Provider<LocationService> googleLocationServiceProvider) {
    return new App_MembersInjector(dbInstanceProvider, gsonInstanceProvider, crashlyticsManagerProvider, googleLocationServiceProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each provider is queried at injection time, and whether it returns a shared or fresh
    // instance depends on its binding; if one throws, the fields after it stay unset.
    injectDbInstance(instance, dbInstanceProvider.get());
    injectGsonInstance(instance, gsonInstanceProvider.get());
    injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
    injectGoogleLocationService(instance, googleLocationServiceProvider.get());
  }

  /**
   * These public static setters can assign a single field without any provider; they overwrite
   * whatever value was there and do no null check.
   */
  public static void injectDbInstance(App instance, AppDbManagment dbInstance) {
    instance.dbInstance = dbInstance;
  }

  public static void injectGsonInstance(App instance, Gson gsonInstance) {
    instance.gsonInstance = gsonInstance;
  }

  public static void injectCrashlyticsManager(App instance,
      CrashlyticsManager crashlyticsManager) {
    instance.crashlyticsManager = crashlyticsManager;
  }

  public static void injectGoogleLocationService(App instance,
      LocationService googleLocationService) {
    instance.googleLocationService = googleLocationService;
  }
}
