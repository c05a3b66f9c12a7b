/*
 * Wraps the Google Play BillingClient from the connection in blocking calls that report billing
 * types, query purchases, purchase history and product details, and acknowledge, consume or start
 * purchases. Each request gets the client and issues its billing call inside execute, while
 * holding the shared lock. Asynchronous billing APIs become synchronous through
 * executeAndWaitForFinished, which polls a flag that the callback sets after the lock is released.
 * Public queries join INAPP results with SUBS results, and tokens acknowledged here are kept in
 * memory so a repeated acknowledge returns at once.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.obrera.library.services.utility.SystemUtils
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class GooglePlayInAppRequests internal constructor(
    internal val context: Context,
    private val connection: GooglePlayInAppConnection,
    private val lock: Any
) {
    /**
     * Holds purchase tokens whose acknowledgement returned OK through this instance. The list only
     * grows, and it lasts as long as the instance.
     */
    internal val acknowledgeCache: MutableList<String> = ArrayList()

    @Throws(GooglePlayInAppResponseException::class)
    fun getSupportedBillingTypes(): Array<String> {
        val types: MutableList<String> = ArrayList()
        // INAPP is added whenever the client is ready, and SUBS only when the subscriptions
        // feature check returns OK. If getting the client fails, the exception is dropped and the
        // method returns whatever was added so far, which can be an empty array.
        try {
            execute { billingClient: BillingClient ->
                if (billingClient.isReady) {
                    types.add(BillingClient.SkuType.INAPP)
                }
                val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    types.add(BillingClient.SkuType.SUBS)
                }
            }
        } catch (exception: GooglePlayInAppResponseException) {
        }
        return types.toTypedArray()
    }

    @Throws(GooglePlayInAppResponseException::class)
    fun acknowledge(purchase: Purchase): Boolean {
        // A token acknowledged earlier returns true with no billing call.
        if (acknowledgeCache.contains(purchase.purchaseToken)) {
            return true
        }

        var isSuccess: Boolean

        val resultSuccess = AtomicBoolean(false)

        try {
            executeAndWaitForFinished { billingClient, finished ->
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(params) { billingResult: BillingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        resultSuccess.set(true)
                        acknowledgeCache.add(purchase.purchaseToken)
                    }
                    finished.set(true)
                }
            }
            isSuccess = resultSuccess.get()
        } catch (exception: GooglePlayInAppResponseException) {
            // Failure to reach the billing client gives false instead of an exception.
            isSuccess = false
        }

        return isSuccess
    }

    fun consume(data: String, signature: String): Boolean {
        var isSuccess: Boolean
        try {
            // The Purchase is parsed from the raw purchase data and signature. A parse error, like
            // any other Throwable in this block, makes the method return false.
            val purchase = Purchase(data, signature)
            val resultSuccess = AtomicBoolean(false)

            executeAndWaitForFinished { billingClient, finished ->
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // Success needs an OK response and a callback token equal to the one sent. An OK
                // response for a different token still counts as failure.
                billingClient.consumeAsync(params) { billingResult: BillingResult, purchaseToken: String? ->
                    resultSuccess.set(
                        billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                            purchaseToken == purchase.purchaseToken
                    )
                    finished.set(true)
                }
            }
            isSuccess = resultSuccess.get()
        } catch (exception: Throwable) {
            isSuccess = false
        }
        return isSuccess
    }

    @Throws(IOException::class, GooglePlayInAppResponseException::class)
    fun purchase(activity: Activity, sku: String) {
        // Details are looked up as both INAPP and SUBS, and the first match is used. An unknown
        // sku throws IOException before any billing flow starts.
        val skuDetails = getSkuDetails(listOf(sku)).firstOrNull() ?: throw IOException("Missing $sku")

        execute { billingClient ->
            billingClient.launchBillingFlow(
                activity, BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
            )
        }
    }

    fun find(sku: String, signature: String): Purchase? {
        return try {
            // A purchase matches only if its sku list contains the sku and its signature is equal.
            // Any error during the query gives null.
            queryPurchases().firstOrNull { purchase -> sku in purchase.skus && signature == purchase.signature }
        } catch (exception: Throwable) {
            null
        }
    }

    @Throws(GooglePlayInAppResponseException::class)
    fun queryPurchases(): List<Purchase> {
        // INAPP purchases come before SUBS purchases. A non-OK response for either type throws, so
        // no partial list is returned.
        return queryPurchases(SkuType.INAPP) + queryPurchases(SkuType.SUBS)
    }

    @Throws(GooglePlayInAppResponseException::class)
    fun queryPurchasesUnCached(): List<PurchaseHistoryRecord> {
        // The history lookup ignores non-OK responses and null lists, so a failed type adds
        // nothing instead of throwing.
        return queryPurchasesUnCached(SkuType.INAPP) + queryPurchasesUnCached(SkuType.SUBS)
    }

    @Throws(GooglePlayInAppResponseException::class)
    fun getSkuDetails(listSku: List<String>): List<SkuDetails> {
        return getSkuDetails(listSku, SkuType.INAPP) + getSkuDetails(listSku, SkuType.SUBS)
    }

    @Throws(GooglePlayInAppResponseException::class)
    private fun queryPurchases(type: String): List<Purchase> {
        return execute { billingClient ->
            val result = billingClient.queryPurchases(type)
            // A non-OK response is turned into a GooglePlayInAppResponseException that carries the
            // billing result. The closing !! asserts that the OK branch returned a list.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                return@execute result.purchasesList
            } else {
                throw GooglePlayInAppResponseException(context, result.billingResult)
            }
        }!!
    }

    @Throws(GooglePlayInAppResponseException::class)
    private fun getSkuDetails(listSku: List<String>, type: String): List<SkuDetails> {
        // The callback cannot throw to this caller, so it stores the error here and the error is
        // thrown after the wait ends.
        var resultException: Throwable? = null
        val result: MutableList<SkuDetails> = ArrayList()

        executeAndWaitForFinished { billingClient, finished ->
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listSku)
                .setType(type)
                .build()
            billingClient.querySkuDetailsAsync(params) { billingResult: BillingResult, skuDetails: List<SkuDetails>? ->
                try {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // An OK response with a null list leaves the result empty.
                        skuDetails?.let { result.addAll(it) }
                    } else {
                        resultException = GooglePlayInAppResponseException(context, billingResult)
                    }
                } finally {
                    // Setting finished in a finally block ends the poll loop even if building the
                    // exception throws. Without it, the loop would not end.
                    finished.set(true)
                }
            }
        }

        resultException?.let { throw it }

        return result
    }

    @Throws(GooglePlayInAppResponseException::class)
    private fun queryPurchasesUnCached(type: String): List<PurchaseHistoryRecord> {
        val result: MutableList<PurchaseHistoryRecord> = ArrayList()
        executeAndWaitForFinished { billingClient, finished ->
            billingClient.queryPurchaseHistoryAsync(type) { billingResult: BillingResult, list: List<PurchaseHistoryRecord>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    result.addAll(list)
                }
                finished.set(true)
            }
        }
        return result
    }

    @Throws(GooglePlayInAppResponseException::class)
    private fun <T> execute(handler: (billingClient: BillingClient) -> T): T {
        // The lock is passed in through the constructor, so other objects that share it are also
        // serialized against these requests.
        synchronized(lock) {
            val billingClient = connection.get()
            return handler(billingClient)
        }
    }

    @Throws(GooglePlayInAppResponseException::class)
    private fun executeAndWaitForFinished(handler: (billingClient: BillingClient, finished: AtomicBoolean) -> Unit) {
        val finished = AtomicBoolean(false)
        // The lock is released once the handler returns, after the async request is issued. The
        // callback can therefore run while the caller waits outside the lock.
        execute { billingClient -> handler(billingClient, finished) }
        // Poll until the asynchronous billing callback marks the request finished
        while (!finished.get()) {
            // The caller checks the flag every 25 ms. The loop ends only when a callback sets
            // finished, so each handler must reach finished.set(true) on every path.
            SystemUtils.sleepQuiet(25)
        }
    }
}
