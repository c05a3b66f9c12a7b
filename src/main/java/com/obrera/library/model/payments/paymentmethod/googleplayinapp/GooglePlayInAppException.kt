/*
 * Carries diagnostics of a failed Google Play purchase inside the exception message, as
 * colon-joined fields after a fixed prefix, and can rebuild the exception from such a message.
 * create fills seven fields in a fixed order: SKU name, Play services availability code, installed
 * GMS version, the library's version constant, result code, "1" when an intent was given, and the
 * intent's RESPONSE_CODE extra. parse splits the text after the prefix back into fields. Because
 * of this, index 6 is the response code that getResponseCode reads and that isAlreadyOwned and
 * isUserCanceled compare.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.content.Context
import android.content.Intent

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.google.android.gms.common.GoogleApiAvailability
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.services.utility.SystemUtils

/**
 * joinToString writes null fields as "null".
 */
class GooglePlayInAppException private constructor(private vararg val data: String?) : Exception("payment failed - " + data.joinToString(separator = ":")) {

    fun getResponseCode(): Int? {
        return try {
            // A "null" field fails toInt, and fewer than seven fields fail the index; both give
            // null.
            data[6]?.toInt()
        } catch (e: Throwable) {
            null
        }

    }

    val isAlreadyOwned: Boolean
        get() {
            val responseCode = getResponseCode()
            return responseCode != null && responseCode == BillingResponseCode.ITEM_ALREADY_OWNED
        }

    val isUserCanceled: Boolean
        get() {
            val responseCode = getResponseCode()
            return responseCode != null && responseCode == BillingResponseCode.USER_CANCELED
        }

    companion object {

        private const val SUFFIX = "payment failed - "

        fun create(context: Context, intent: Intent?, resultCode: Int, sku: ProductSku?): GooglePlayInAppException {
            val resForPlayServicesAvailableCode = SystemUtils.isGooglePlayServicesAvailableCode(context)
            var versionCode: Int?

            try {
                // Any failure here, such as the package not being installed, leaves the version
                // null.
                @Suppress("DEPRECATION")
                versionCode = context.packageManager
                        .getPackageInfo("com.google.android.gms", 0)
                        .versionCode
            } catch (e: Throwable) {
                versionCode = null
            }

            val versionCode2 = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
            val intValue: Int?
            if (intent != null && intent.hasExtra("RESPONSE_CODE")) {
                // The -1 default is never used, because hasExtra was checked first.
                intValue = intent.getIntExtra("RESPONSE_CODE", -1)
            } else {
                intValue = null
            }

            return GooglePlayInAppException(
                    sku?.name,
                    resForPlayServicesAvailableCode?.toString(),
                    versionCode?.toString(),
                    versionCode2.toString(),
                    resultCode.toString(),
                    if ((intent == null)) null else "1",
                    intValue?.toString())
        }

        fun parse(message: String?): GooglePlayInAppException? {
            if (message != null) {
                val start = message.indexOf(SUFFIX)
                if (start != -1) {
                    // For example, "x payment failed - a:b" yields the fields a and b, and the new
                    // message repeats the prefix.
                    return GooglePlayInAppException(*message.substring(start + SUFFIX.length).trim().split(":").toTypedArray())
                }
            }
            return null
        }
    }
}
