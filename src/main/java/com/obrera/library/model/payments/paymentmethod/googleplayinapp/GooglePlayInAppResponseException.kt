package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.content.Context
import com.android.billingclient.api.BillingResult
import com.obrera.library.services.utility.SystemUtils

/**
 * A billing request the store did not answer with OK; a null result means the store never
 * answered. The message carries the response code and the Play services availability code.
 */
class GooglePlayInAppResponseException(context: Context, val result: BillingResult?) : Exception(
        "billing failed - " + (result?.responseCode?.toString() ?: "null") + ":" + (result?.debugMessage ?: "") +
                ":" + SystemUtils.isGooglePlayServicesAvailableCode(context))
