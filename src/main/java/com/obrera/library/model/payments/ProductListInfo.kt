/*
 * Pairs a Product with a purchase count and a can-purchase flag, and converts both ways to a
 * Bundle under matching Key entries so that toBundle output feeds the Bundle constructor.
 */
package com.obrera.library.model.payments

import android.os.Bundle

import com.obrera.library.services.Key
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.services.utility.BundleParser

import kotlin.jvm.JvmField

class ProductListInfo(
        @JvmField
        val product: Product,
        @JvmField
        val purchased: Int,
        @JvmField
        val canPurchase: Boolean
){

    /**
     * Any count above zero counts as purchased, so 2 gives true and 0 gives false.
     */
    @JvmField
    val isPurchased: Boolean = purchased > 0

    constructor(data: Bundle?) : this(BundleParser(data))

    /**
     * A missing product bundle becomes an empty Bundle; a missing count gives 0 and a missing flag
     * gives false.
     */
    private constructor(parser: BundleParser) : this(
            Product(parser.getBundle(Key.product, Bundle.EMPTY)),
            parser.get(Key.purchased, 0),
            parser.get(Key.canPurchase, false)
    )

    fun toBundle(): Bundle {
        return BundleBuilder()
        .set(Key.product, product.toBundle())
        .set(Key.canPurchase, canPurchase)
        .set(Key.purchased, purchased)
        .build()
    }
}
