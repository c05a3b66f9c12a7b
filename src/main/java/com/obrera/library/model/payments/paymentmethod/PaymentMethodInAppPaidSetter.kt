/*
 * Reconciles in-app purchase orders with the paid state kept by the user's payment provider.
 * updatePaid walks the orders, skips canceled or refunded ones, and collects the SKU types that
 * count as paid, calling setPaid for the orders that need provider validation. Afterwards, every
 * type in TYPES that was not collected is marked not paid, so an empty order list resets both
 * types. setPaid validates an order for the user and records it with the provider, consuming the
 * order if recording fails.
 */
package com.obrera.library.model.payments.paymentmethod

import androidx.annotation.WorkerThread

import com.obrera.library.model.User
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.payments.Order
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.model.payments.ProductSkuType

import java.util.ArrayList

class PaymentMethodInAppPaidSetter(private val userManager: UserManager, private val paymentMethod: PaymentMethodInApp) {

    @Throws(Exception::class)
    @WorkerThread
    fun setPaid(order: Order, user: User?): Boolean {
        try {
            // Only non-consumable SKUs that are either not subscriptions or anonymous are
            // validated; anything else returns false.
            if (!order.sku.isConsumable && (!order.sku.isSubscription || order.sku.isAnonymous)) {
                // A null user is validated under id 0.
                val paid = userManager.validateOrderForUser(order, user?.id ?: 0L)
                if (paid != null)
                    if (userManager.setPaidOnUserPaymentProvider(order, paid))
                        return true
                    else
                        paymentMethod.consume(order)
            }
        } catch (ignored: ProductSku.MissingSkuException) {
        }

        return false
    }

    @WorkerThread
    fun updatePaid(valid: List<Order>, user: User?) {
        val paidTypes = ArrayList<ProductSkuType>()
        for (order in valid) {
            if (order.isCanceledOrRefunded) continue
            try {
                when (order.sku.type) {
                    // A consumable catalog SKU counts as paid without calling setPaid.
                    ProductSkuType.TYPE_CATALOG -> if (order.sku.isConsumable || setPaid(order, user)) paidTypes.add(order.sku.type)
                    // Snapshot SKUs count only when Android-only and setPaid succeeds.
                    ProductSkuType.TYPE_SNAPSHOT -> if (order.sku.isAndroidOnly && setPaid(order, user)) paidTypes.add(order.sku.type)
                }
            } catch (ignored: Throwable) {
            }

        }
        for (type in TYPES)
            if (!paidTypes.contains(type))
                userManager.setNotPaidOnUserPaymentProvider(type)
    }

    companion object {
        private val TYPES = arrayOf(ProductSkuType.TYPE_CATALOG, ProductSkuType.TYPE_SNAPSHOT)
    }
}
