/*
 * Connects to Google Play Billing to sell and verify a single in-app product, "premium", and
 * reports ownership through a BillingPremiumInterface callback. iabInit must run first: it stores
 * the activity and callback, builds the client and starts the connection. When setup succeeds, it
 * loads the product details into productDetails and queries existing purchases; both answer
 * asynchronously. purchasePremium starts the purchase flow only after the details have arrived.
 * onPurchasesUpdated, registered as the client's listener, reports true when a new purchase
 * contains premium.
 */
package com.ixdetix.util

import android.content.Context
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ixdetix.managers.CrashlyticsManager
import com.ixdetix.view.activity.MenuActivity

import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class IabManager(
    val context: Context,
    val crashlyticsManager: CrashlyticsManager
) : PurchasesUpdatedListener {

    /**
     * These three fields are assigned only in iabInit, so any method that uses them before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var activity: MenuActivity
    private lateinit var billingPremiumInterface: BillingPremiumInterface
    /**
     * Filled by the product-details callback; purchasePremium uses its first entry.
     */
    private val productDetails : MutableList<ProductDetails> = mutableListOf()

    fun iabInit(activity: MenuActivity, billingPremiumInterface: BillingPremiumInterface) {
        this.activity = activity
        this.billingPremiumInterface = billingPremiumInterface
        try {
            // setListener(this) routes purchase results to onPurchasesUpdated. The billing library
            // requires enablePendingPurchases to be called before build.
            billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            // The connection is asynchronous; its outcome arrives in onBillingSetupFinished, and
            // nothing is queried unless the response is OK.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    val debugMessage = billingResult.debugMessage
                    Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // Both calls only register library callbacks and return immediately, so
                        // their results can arrive in either order.
                        GlobalScope.launch {
                            queryProductDetailsAsync()
                            refreshPurchases()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Requests details for the one INAPP product, "premium". The callback appends every returned
     * entry to productDetails; it does not look at the response code.
     */
    suspend fun queryProductDetailsAsync() {
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PREMIUM_PRODUCT)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
        billingClient.queryProductDetailsAsync(params.build()){
                billingResult, productDetailsList -> for (productDetail in productDetailsList){productDetails.add(productDetail)}
        }
    }

     /**
      * Queries the INAPP purchases the user owns and always reports once. It reports true only if
      * some purchase has premium as its first product and is in the PURCHASED state. It reports
      * false when nothing matches or the query fails. For example, a pending premium purchase
      * gives false.
      */
     suspend fun refreshPurchases() {
        Log.d(TAG, "Refreshing purchases.")
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { billingResult, list ->
                val responseCode = billingResult.responseCode
                val debugMessage = billingResult.debugMessage
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    var premiumItemPurchased = false
                    for (itemPurchase in list) {
                        // A purchase with no products maps to "EMPTY", which never equals the
                        // premium id.
                        val sku = if (itemPurchase.products.isNotEmpty()) itemPurchase.products[0] else "EMPTY"
                        if (sku == PREMIUM_PRODUCT && itemPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            premiumItemPurchased = true
                            break
                        }
                    }
                    billingPremiumInterface.isPremium(premiumItemPurchased)
                } else {
                    Log.e(TAG, "Problem getting purchases: $debugMessage")
                    billingPremiumInterface.isPremium(false)
                }
            }
    }

    /**
     * Does nothing if the details have not arrived yet, for example when it is called before setup
     * finishes. It uses the first entry, which can only be the premium product because that is the
     * only one queried.
     */
    fun purchasePremium() {
        if (productDetails.isNotEmpty()){
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(productDetails[0])
                    .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // The purchase result does not come back here; it arrives later in onPurchasesUpdated.
            billingClient.launchBillingFlow(activity,billingFlowParams)
        }
    }

    /**
     * Reports true only for an OK result in which some purchase is PURCHASED and lists premium
     * among its products. Cancels, errors, pending purchases and empty lists produce no callback,
     * so the status reported earlier stays in effect.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            val premiumItemPurchased = purchases.any {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(PREMIUM_PRODUCT)
            }
            if (premiumItemPurchased) {
                billingPremiumInterface.isPremium(true)
            }
        }
    }

    companion object {
        private const val TAG = "IabManager"
        private const val PREMIUM_PRODUCT = "premium"
    }
}
