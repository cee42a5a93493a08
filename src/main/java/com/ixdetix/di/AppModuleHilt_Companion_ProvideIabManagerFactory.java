package com.ixdetix.di;

import android.content.Context;

import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.util.IabManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Resolves both providers on every get(), so each IabManager gets whatever Context and
 * CrashlyticsManager those providers hand out at that moment.
 */
public final class AppModuleHilt_Companion_ProvideIabManagerFactory implements Factory<IabManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<CrashlyticsManager> crashlyticsManagerProvider;

  public AppModuleHilt_Companion_ProvideIabManagerFactory(Provider<Context> appContextProvider,
      Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.crashlyticsManagerProvider = crashlyticsManagerProvider;
  }

  @Override
  public IabManager get() {
    return provideIabManager(appContextProvider.get(), crashlyticsManagerProvider.get());
  }

  /**
   * A new factory is made per call because this one holds providers, unlike the no-argument
   * factories.
   */
  public static AppModuleHilt_Companion_ProvideIabManagerFactory create(
      Provider<Context> appContextProvider, Provider<CrashlyticsManager> crashlyticsManagerProvider) {
    return new AppModuleHilt_Companion_ProvideIabManagerFactory(appContextProvider, crashlyticsManagerProvider);
  }

  /**
   * A null from the module method throws NullPointerException.
   */
  public static IabManager provideIabManager(Context appContext,
      CrashlyticsManager crashlyticsManager) {
    return Preconditions.checkNotNullFromProvides(AppModuleHilt.Companion.provideIabManager(appContext, crashlyticsManager));
  }
}
