/*
 * Wraps Google Play Billing for one monthly subscription and exposes the outcome through four
 * state flows that the UI observes. The public calls each open a billing connection. The price and
 * purchase calls go through startConnection, which fetches the subscription's product details and
 * hands them to a callback. Restore queries owned subscriptions directly. Purchases, whether
 * reported to the client listener or found by restore, pass through handlePurchase, which checks
 * them with the server via VPNSApi. On success it publishes the returned username and password and
 * acknowledges the purchase.
 */
package me.fentara.vpn.model

import android.app.Activity
import android.app.Application
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import me.fentara.vpn.NotifyServerResult
import me.fentara.vpn.VPNSApi

@Singleton
class BillingRepository @Inject constructor(
    application: Application,
    private val api: VPNSApi,
) {
    /**
     * Built once in init; its listener receives the result of every billing flow that
     * launchBillingFlow starts.
     */
    private val billingClient: BillingClient

    init {
        billingClient = BillingClient.newBuilder(application)
            .setListener { billingResult, purchases ->
                Log.d(TAG,"onPurchasesUpdated ")
                // A null purchase list with an OK code falls through to the generic failure
                // message.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Thread.sleep(3000L)
                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    dialogError.value = "Purchase cancelled."
                } else {
                    dialogError.value = "Purchase failed. Please try again."
                }
            }
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enablePrepaidPlans().enableOneTimeProducts().build()
            )
            .build()
    }

    /**
     * Stays null until updatePrice finds a priced phase.
     */
    val monthlySubPrice = MutableStateFlow<String?>(null)
    val toastError = MutableStateFlow<String?>(null)
    val dialogError = MutableStateFlow<String?>(null)
    /**
     * Holds username then password, set only when the server accepts a purchase token.
     */
    val credentials = MutableStateFlow<Pair<String, String>?>(null)

    /**
     * Opens its own connection instead of using startConnection, because it needs owned purchases
     * rather than product details. A setup code other than OK, or a disconnect, leaves both error
     * flows null.
     */
    fun restorePurchase() {
        dialogError.value = null
        toastError.value = null
        MainScope().launch() {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    MainScope().launch {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.d(TAG, "onBillingSetupFinished")
                            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                            val purchasesResult = billingClient.queryPurchasesAsync(queryPurchasesParams.build())
                            // Only subscription purchases are queried, so one-time products never
                            // count as a restorable purchase.
                            if (purchasesResult.purchasesList.isEmpty()) {
                                dialogError.value = "Restore purchase failed. No subscription found"
                            } else {
                                for (purchase in purchasesResult.purchasesList) {
                                    // Each owned subscription is validated separately, so with
                                    // several purchases the last server success decides
                                    // credentials.
                                    handlePurchase(purchase)
                                }
                            }
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Publishes the formatted price of the first pricing phase in the first offer whose amount
     * exceeds 1 micro, which skips free trial phases. For phases [0 micros "Free", 4990000 micros
     * "$4.99"], monthlySubPrice becomes "$4.99". If no phase qualifies, the flow keeps its
     * previous value.
     */
    fun updatePrice() {
        dialogError.value = null
        toastError.value = null
        startConnection { subsDetail ->
            var basePlanPrice = ""
            // The first phase with a non-trivial price is the base plan
            for (price in subsDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList) {
                if (price.priceAmountMicros > 1) {
                    basePlanPrice = price.formattedPrice
                    monthlySubPrice.value = basePlanPrice
                    break
                }
            }
        }
    }

    /**
     * Launches the purchase sheet using the first offer's token. The purchase outcome arrives
     * later through the client listener, not here; only a failure to launch sets toastError.
     */
    fun launchBillingFlow(activity: Activity) {
        dialogError.value = null
        toastError.value = null
        startConnection {
                val flowParams1 = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(it)
                    .setOfferToken(it.subscriptionOfferDetails!![0].offerToken)
                    .build()
                val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                    listOf(flowParams1)
                ).build()
                val billingResult =
                    billingClient.launchBillingFlow(activity, flowParams)
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    toastError.value = "Error occurred. Please try again."
                }
        }
    }

    /**
     * Connects and, on an OK setup, loads product details on the main scope. A non-OK setup code
     * ends silently without calling onSuccess or setting an error.
     */
    private fun startConnection(onSuccess: (ProductDetails)->Unit) {
        dialogError.value = null
        toastError.value = null
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished ")

                    MainScope().launch {
                        queryProducts(onSuccess)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected ")
                // A dropped connection is reported only as a toast; nothing reconnects.
                toastError.value = "Error occurred. Please try again."
            }
        })
    }

    /**
     * Requests details for the single SUBSCRIPTION_ID subscription. It calls onSuccess with the
     * first result only when the list is non-empty, so an unknown product ID produces no callback
     * and no error.
     */
    private suspend fun queryProducts(
        onSuccess: (ProductDetails) -> Unit
    ) {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        productList.add(
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(SUBSCRIPTION_ID)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()

        )

        queryProductDetailsParams.setProductList(productList)

        // leverage queryProductDetails Kotlin extension function
        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams.build())
        }
        Log.d(TAG, "queryProductDetails returned")
        if (!productDetailsResult.productDetailsList.isNullOrEmpty()) {
            onSuccess(productDetailsResult.productDetailsList!![0])
        }
    }

    /**
     * Only PURCHASED purchases reach the server. Any other state, such as pending, shows the
     * failure dialog.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            when (val result = api.notifyServerOfPurchase(purchase.purchaseToken)) {
                is NotifyServerResult.SubscriptionValidationFailed -> {
                    dialogError.value = "Subscription validation failed"
                }

                is NotifyServerResult.Success -> {
                    credentials.value = Pair(result.username, result.password)
                    // Acknowledgement is sent only after the server accepts the token, so a token
                    // the server rejects is never acknowledged. The acknowledgement result is
                    // ignored.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken).build()
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { }
                    }
                }
            }
        } else {
            Log.d(TAG, "handlePurchase not purchased")
            dialogError.value = "Purchase failed. Please try again"
        }
    }

    companion object {
        private const val SUBSCRIPTION_ID = "com.fentara.pty.ltd.auto_renewable_monthy"
        val TAG = BillingRepository::class.java.name
    }
}
