/*
 * Sets the injected CrashlyticsManager on a BaseGoogleDriveActivity. injectMembers takes one value
 * from the provider and hands it to a public static setter, which writes the package-visible field
 * directly.
 */
package com.ixdetix.view.activity;

import com.ixdetix.managers.CrashlyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseGoogleDriveActivity_MembersInjector implements MembersInjector<BaseGoogleDriveActivity> {
  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  public BaseGoogleDriveActivity_MembersInjector(
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
  }

  public static MembersInjector<BaseGoogleDriveActivity> create(
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    return new BaseGoogleDriveActivity_MembersInjector(crashlyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseGoogleDriveActivity instance) {
    injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
  }

  public static void injectCrashlyticsManager(BaseGoogleDriveActivity instance,
      CrashlyticsManager crashlyticsManager) {
    // Direct field write, so BaseGoogleDriveActivity.crashlyticsManager must stay non-private.
    instance.crashlyticsManager = crashlyticsManager;
  }
}
