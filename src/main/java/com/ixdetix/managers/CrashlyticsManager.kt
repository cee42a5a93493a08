package com.ixdetix.managers

/**
 * Abstraction for crash reporting: breadcrumb logs, tagged error lines and non-fatal exceptions.
 */
interface CrashlyticsManager {
    fun log(logMessage: String)
    fun logError(tag: String, logMessage: String)
    fun logException(exception: Exception)
}
