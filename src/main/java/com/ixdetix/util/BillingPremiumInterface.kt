package com.ixdetix.util

/**
 * Callback through which IabManager reports whether the premium product is owned.
 */
interface BillingPremiumInterface {
    fun isPremium (premium: Boolean)
}
