/*
 * Fills GcmNotificationListenerService's crashlyticsManager field from a Provider. The create
 * factory wraps the Provider, and injectMembers asks the Provider for a value on every call and
 * writes it straight into the field. That direct write relies on the field being non-private and
 * visible within this package.
 */
package com.ixdetix.gcm;

import com.ixdetix.managers.CrashlyticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GcmNotificationListenerService_MembersInjector implements MembersInjector<GcmNotificationListenerService> {
  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  public GcmNotificationListenerService_MembersInjector(
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
  }

  public static MembersInjector<GcmNotificationListenerService> create(
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    return new GcmNotificationListenerService_MembersInjector(crashlyticsManagerProvider);
  }

  @Override
  public void injectMembers(GcmNotificationListenerService instance) {
    // The Provider is called once per injection; whether the same CrashlyticsManager comes back
    // each time depends on its binding.
    injectCrashlyticsManager(instance, crashlyticsManagerProvider.get());
  }

  @InjectedFieldSignature("com.ixdetix.gcm.GcmNotificationListenerService.crashlyticsManager")
  public static void injectCrashlyticsManager(GcmNotificationListenerService instance,
      CrashlyticsManager crashlyticsManager) {
    // A plain field assignment, so a later injection replaces any earlier value.
    instance.crashlyticsManager = crashlyticsManager;
  }
}
