package com.ixdetix.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleHilt_Companion_ProvideFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return provideFirebaseCrashlytics();
  }

  /**
   * It takes no inputs, so one shared factory instance serves every caller.
   */
  public static AppModuleHilt_Companion_ProvideFirebaseCrashlyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics provideFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(AppModuleHilt.Companion.provideFirebaseCrashlytics());
  }

  /**
   * The holder defers creating INSTANCE until the first create() call, and class initialisation
   * makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final AppModuleHilt_Companion_ProvideFirebaseCrashlyticsFactory INSTANCE = new AppModuleHilt_Companion_ProvideFirebaseCrashlyticsFactory();
  }
}
