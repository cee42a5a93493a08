/*
 * Dagger factory that builds RatingManagerImpl objects around a PreferenceManager taken from a
 * provider. get() delegates to newInstance, and create wraps a provider in a new factory.
 */
package com.ixdetix.managers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RatingManagerImpl_Factory implements Factory<RatingManagerImpl> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public RatingManagerImpl_Factory(Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public RatingManagerImpl get() {
    // A new RatingManagerImpl is built on every get(), so any shared state must live in the
    // PreferenceManager.
    return newInstance(preferenceManagerProvider.get());
  }

  public static RatingManagerImpl_Factory create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new RatingManagerImpl_Factory(preferenceManagerProvider);
  }

  public static RatingManagerImpl newInstance(PreferenceManager preferenceManager) {
    return new RatingManagerImpl(preferenceManager);
  }
}
