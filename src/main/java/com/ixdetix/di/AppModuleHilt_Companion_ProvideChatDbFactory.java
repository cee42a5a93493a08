package com.ixdetix.di;

import android.content.Context;

import com.ixdetix.model.AppDbManagment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new AppDbManagment on each get() and keeps no instance, so any sharing comes from the
 * component's scope.
 */
public final class AppModuleHilt_Companion_ProvideChatDbFactory implements Factory<AppDbManagment> {
  private final Provider<Context> appContextProvider;

  public AppModuleHilt_Companion_ProvideChatDbFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppDbManagment get() {
    return provideChatDb(appContextProvider.get());
  }

  public static AppModuleHilt_Companion_ProvideChatDbFactory create(
      Provider<Context> appContextProvider) {
    return new AppModuleHilt_Companion_ProvideChatDbFactory(appContextProvider);
  }

  /**
   * If the module method returns null, this throws NullPointerException instead of injecting it.
   */
  public static AppDbManagment provideChatDb(Context appContext) {
    return Preconditions.checkNotNullFromProvides(AppModuleHilt.Companion.provideChatDb(appContext));
  }
}
