/*
 * Injects AlarmRebootService's crashlyticsManager field. The injector holds a Provider, and each
 * injectMembers call asks it for a CrashlyticsManager and assigns the package-visible field
 * directly. The static injectCrashlyticsManager sets a given manager without going through a
 * provider.
 */
package com.ixdetix.utils.alarm;

import com.ixdetix.managers.CrashlyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmRebootService_MembersInjector implements MembersInjector<AlarmRebootService> {
  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  public AlarmRebootService_MembersInjector(Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
  }

  public static MembersInjector<AlarmRebootService> create(
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    return new AlarmRebootService_MembersInjector(crashlyticsManagerProvider);
  }

  @Override
  public void injectMembers(AlarmRebootService instance) {
    // Whether repeated injections share one manager depends on the scope behind the provider.
    injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
  }

  public static void injectCrashlyticsManager(AlarmRebootService instance,
      CrashlyticsManager crashlyticsManager) {
    instance.crashlyticsManager = crashlyticsManager;
  }
}
