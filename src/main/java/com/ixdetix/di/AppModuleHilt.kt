/*
 * Tells Hilt how to build the app-wide objects. The abstract functions bind the crash and rating
 * interfaces to their implementations, and the companion functions construct Gson,
 * FirebaseCrashlytics, the database, the location service, preferences and the billing manager.
 * Everything is installed in SingletonComponent and marked @Singleton, so each object is created
 * once per application and shared by all injection sites. The providers also feed one another:
 * CrashlyticsManagerImpl receives the FirebaseCrashlytics provided here, and IabManager receives
 * the bound CrashlyticsManager.
 */
package com.ixdetix.di

import android.content.Context

import com.ixdetix.managers.CrashlyticsManager
import com.ixdetix.managers.CrashlyticsManagerImpl
import com.ixdetix.managers.PreferenceManager
import com.ixdetix.managers.RatingManager
import com.ixdetix.managers.RatingManagerImpl
import com.ixdetix.model.AppDbManagment
import com.ixdetix.util.IabManager
import com.ixdetix.utils.LocationService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AppModuleHilt {

    @Singleton
    @Binds
    abstract fun bindCrashlyticsManager(service: CrashlyticsManagerImpl): CrashlyticsManager

    @Singleton
    @Binds
    abstract fun bindRatingManager(service: RatingManagerImpl): RatingManager

    companion object {

        @Singleton
        @Provides
        fun provideGson() = Gson()

        @Singleton
        @Provides
        fun provideFirebaseCrashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

        /**
         * The application context is used so that the single shared instance is not tied to any
         * one activity's lifetime.
         */
        @Singleton
        @Provides
        fun provideChatDb(@ApplicationContext appContext: Context) =
            AppDbManagment(appContext)

        @Singleton
        @Provides
        fun provideGoogleLocationService(
        ) = LocationService()

        @Singleton
        @Provides
        fun providePreferenceManager(@ApplicationContext appContext: Context) =
            PreferenceManager(appContext)

        /**
         * IabManager receives only the application context here; it is given an activity later
         * through iabInit.
         */
        @Singleton
        @Provides
        fun provideIabManager(@ApplicationContext appContext: Context,
                              crashlyticsManager: CrashlyticsManager) =
            IabManager(appContext,crashlyticsManager)
    }
}
