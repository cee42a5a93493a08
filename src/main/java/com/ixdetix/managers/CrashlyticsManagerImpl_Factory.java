/*
 * Dagger factory that builds CrashlyticsManagerImpl objects around a FirebaseCrashlytics instance
 * taken from a provider. get() asks the provider for a value and hands it to newInstance, and
 * create builds the factory itself.
 */
package com.ixdetix.managers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashlyticsManagerImpl_Factory implements Factory<CrashlyticsManagerImpl> {
  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public CrashlyticsManagerImpl_Factory(Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public CrashlyticsManagerImpl get() {
    // The provider is queried on every call, so whether the Crashlytics instance is shared depends
    // on how that provider is scoped.
    return newInstance(crashlyticsProvider.get());
  }

  public static CrashlyticsManagerImpl_Factory create(
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new CrashlyticsManagerImpl_Factory(crashlyticsProvider);
  }

  public static CrashlyticsManagerImpl newInstance(FirebaseCrashlytics crashlytics) {
    return new CrashlyticsManagerImpl(crashlytics);
  }
}
