package com.ixdetix.di;

import android.content.Context;

import com.ixdetix.managers.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This PreferenceManager is the com.ixdetix.managers type, not the android.preference class the
 * messaging service uses.
 */
public final class AppModuleHilt_Companion_ProvidePreferenceManagerFactory implements Factory<PreferenceManager> {
  private final Provider<Context> appContextProvider;

  public AppModuleHilt_Companion_ProvidePreferenceManagerFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PreferenceManager get() {
    // The Context is pulled when get() is called, not when the factory is built.
    return providePreferenceManager(appContextProvider.get());
  }

  public static AppModuleHilt_Companion_ProvidePreferenceManagerFactory create(
      Provider<Context> appContextProvider) {
    return new AppModuleHilt_Companion_ProvidePreferenceManagerFactory(appContextProvider);
  }

  public static PreferenceManager providePreferenceManager(Context appContext) {
    return Preconditions.checkNotNullFromProvides(AppModuleHilt.Companion.providePreferenceManager(appContext));
  }
}
