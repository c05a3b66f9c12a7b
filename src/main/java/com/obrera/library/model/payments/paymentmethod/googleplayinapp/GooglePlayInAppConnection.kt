/*
 * Wraps one BillingClient, built with the given purchase listener and pending purchases enabled,
 * and hands it out only after a successful setup. connect reuses the result stored in lastResult
 * when it is OK. Otherwise it starts a connection, spins until the setup or disconnect callback
 * fires, then rechecks the stored result and throws if it is missing or not OK. get retries
 * connect once before letting the exception escape.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class GooglePlayInAppConnection(private val context: Context, listener: PurchasesUpdatedListener) {

    private val client: BillingClient = BillingClient.newBuilder(this.context)
            .setListener(listener)
            .enablePendingPurchases()
            .build()

    internal var lastResult: AtomicReference<BillingResult?> = AtomicReference(null)

    @Throws(GooglePlayInAppResponseException::class)
    private fun connect(): BillingClient {
        var result = this.lastResult.get()

        if (result == null || result.responseCode != BillingResponseCode.OK) {
            // Set by either callback to release the wait loop below.
            val ab = AtomicBoolean(false)

            this.client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    lastResult.set(billingResult)
                    ab.set(true)
                }

                // A disconnect leaves lastResult as it was, so the check below decides from that
                // value.
                override fun onBillingServiceDisconnected() {
                    ab.set(true)
                }
            })

            //TODO improve this workaround
            while (!ab.get()) {
            }

            result = lastResult.get()
        }

        if (result == null || result.responseCode != BillingResponseCode.OK)
            throw GooglePlayInAppResponseException(this.context, result)

        return this.client
    }

    @Throws(GooglePlayInAppResponseException::class)
    fun get(): BillingClient {
        return try {
            connect()
        } catch (e: GooglePlayInAppResponseException) {
            // A second failure propagates to the caller.
            connect()
        }
    }

}
