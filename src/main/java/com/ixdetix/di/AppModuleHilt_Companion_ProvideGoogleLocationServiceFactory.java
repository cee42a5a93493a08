package com.ixdetix.di;

import com.ixdetix.utils.LocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleHilt_Companion_ProvideGoogleLocationServiceFactory implements Factory<LocationService> {
  @Override
  public LocationService get() {
    return provideGoogleLocationService();
  }

  public static AppModuleHilt_Companion_ProvideGoogleLocationServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Asks the module again on every call; a null result throws NullPointerException rather than
   * reaching the injection point.
   */
  public static LocationService provideGoogleLocationService() {
    return Preconditions.checkNotNullFromProvides(AppModuleHilt.Companion.provideGoogleLocationService());
  }

  private static final class InstanceHolder {
    private static final AppModuleHilt_Companion_ProvideGoogleLocationServiceFactory INSTANCE = new AppModuleHilt_Companion_ProvideGoogleLocationServiceFactory();
  }
}
