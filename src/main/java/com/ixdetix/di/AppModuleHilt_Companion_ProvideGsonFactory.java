package com.ixdetix.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleHilt_Companion_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  /**
   * Returns the same stateless factory every time. Nothing is cached between get() calls.
   */
  public static AppModuleHilt_Companion_ProvideGsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(AppModuleHilt.Companion.provideGson());
  }

  private static final class InstanceHolder {
    private static final AppModuleHilt_Companion_ProvideGsonFactory INSTANCE = new AppModuleHilt_Companion_ProvideGsonFactory();
  }
}
