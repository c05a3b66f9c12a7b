/*
 * Splits dotted SKU names that start with "android." into a type, an optional number and an
 * optional subscription period, and returns null for any name it cannot handle.
 */
package com.obrera.library.model.payments

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ProductSkuNameV2Parser {

    private val periods = arrayOf("weekly", "monthly", "yearly")

    @JvmStatic
    fun parse(name: String): ParsedName? {
        return try {
            if (!name.startsWith("android.")) return null
            val list = name.split(".")
            // A name with exactly two segments passes this check, but list[2] then throws, and the
            // catch below turns that into null.
            if (list.count() < 2) return null
            var subscriptionPeriod: String? = null
            var skuNumber: Int? = null
            // "android.subscription.monthly" gives TYPE_CATALOG with period "monthly";
            // "android.X.3" gives getByName("X") with number 3.
            val type = if ("subscription".equals(list[1], true)) {
                // The period match is case-sensitive, unlike the "subscription" segment, and an
                // unknown period returns null.
                subscriptionPeriod = periods.firstOrNull { it == list[2] } ?: return null
                ProductSkuType.TYPE_CATALOG
            } else {
                // A non-numeric third segment leaves number null instead of failing.
                skuNumber = list[2].toIntOrNull()
                ProductSkuType.getByName(list[1])
            }
            ParsedName(type, skuNumber, subscriptionPeriod)
        } catch (ignored: Throwable) {
            null
        }
    }

    class ParsedName(
            @JvmField
            val type: ProductSkuType,
            @JvmField
            val number: Int?,
            @JvmField
            val subscriptionPeriod: String?) {

        @JvmField
        val subscription: Boolean = subscriptionPeriod != null

        fun isSubscriptionPeriod(period: String): Boolean {
            // Compares ignoring case, and a null period always gives false.
            return subscriptionPeriod?.equals(period, true) == true
        }
    }
}
