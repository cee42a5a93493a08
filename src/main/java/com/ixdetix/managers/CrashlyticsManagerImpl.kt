/*
 * Forwards crash-reporting calls to the injected FirebaseCrashlytics instance. logError only
 * reformats the tag and message into a single log line, so errors appear as breadcrumbs rather
 * than as recorded exceptions.
 */
package com.ixdetix.managers

import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CrashlyticsManagerImpl @Inject constructor(
    private val crashlytics: FirebaseCrashlytics
) : CrashlyticsManager {
    override fun log(logMessage: String) {
        crashlytics.log(logMessage)
    }

    override fun logError(tag: String, logMessage: String) {
        // For example, tag "Billing" and message "failed" become the line "E/Billing: failed".
        log("E/$tag: $logMessage")
    }

    override fun logException(exception: Exception) {
        crashlytics.recordException(exception)
    }
    companion object {
        const val SOME_CRASH_EVENT = "some_crash_event"
    }
}
