/*
 * Turns purchase-flow events into StatisticsEventPurchase calls, always tagging them with the
 * google method. getType maps sku types to statistics types, and an unmapped type silently drops
 * page, error and most completion events. eventError sorts a failure into a reason from known
 * message codes, Google Play error flags, or connectivity.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.app.Application

import com.obrera.library.R
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase
import com.obrera.library.model.payments.Product
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppException
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.SystemUtils

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PurchaseDialogStatistics @Inject constructor(
        private val application: Application
) {
    val method: StatisticsEventPurchase.Method

    init {
        this.method = StatisticsEventPurchase.Method.google
    }

    /**
     * Falls back to the catalog item id when reading the sku throws.
     */
    private fun getSkuName(product: Product): String? {
        return try {
            product.sku.name
        } catch (t: Throwable) {
            product.catalogItemId
        }

    }

    private fun getType(skuType: ProductSkuType): StatisticsEventPurchase.Type? {
        return when (skuType) {
            ProductSkuType.TYPE_SNAPSHOT -> StatisticsEventPurchase.Type.snapshots
            ProductSkuType.TYPE_CATALOG -> StatisticsEventPurchase.Type.catalog
            ProductSkuType.TYPE_CATALOG_ITEM -> StatisticsEventPurchase.Type.unlock_item
            ProductSkuType.TYPE_TEXTURE -> StatisticsEventPurchase.Type.textures
            else -> null
        }
    }

    /**
     * Precedence is failed, then finished, then product chosen, then start. A null state reports
     * start.
     */
    fun eventClosed(state: PurchasePaymentState?) {
        val stage = if (state?.isFailed == true)
            StatisticsEventPurchase.Stage.failed
        else
            if (state?.isFinished == true)
                StatisticsEventPurchase.Stage.complete
            else
                if (state?.product != null)
                    StatisticsEventPurchase.Stage.sku
                else
                    StatisticsEventPurchase.Stage.start

        StatisticsEventPurchase.purchaseClosed(stage)
    }

    fun eventComplete(skuType: ProductSkuType, product: Product?, pending: Boolean) {
        // Catalog-item completions always go to the unlock event, whatever getType returns.
        if (skuType == ProductSkuType.TYPE_CATALOG_ITEM) {
            StatisticsEventPurchase.purchaseCompletedUnlock(
                    product?.catalogItemId
            )
        } else {
            val type = getType(skuType)
            if (type != null) {
                StatisticsEventPurchase.purchaseCompleted(
                        method,
                        type,
                        product?.let { this.getSkuName(it) },
                        pending,
                        product?.priceDouble?.toFloat(),
                        product?.priceCurrencyCode
                )
            }
        }
    }

    fun eventError(skuType: ProductSkuType, product: Product?, throwable: Throwable) {
        val type = getType(skuType)
        if (type != null) {

            // The resolved message text is reported along with the reason.
            val error = ErrorMessageException.getError(application, throwable)

            // Known message codes are checked in order, and the first match decides the reason.
            val reason = if (ErrorMessageException.isWithCode(throwable, R.string.purchase_requires_authentication)) {
                StatisticsEventPurchase.PurchaseError.sign_in_required
            } else if (ErrorMessageException.isWithCode(throwable, R.string.error_purchase_validation_failed)) {
                StatisticsEventPurchase.PurchaseError.validation
            } else if (ErrorMessageException.isWithCode(throwable, R.string.error_ads_no_fill)) {
                StatisticsEventPurchase.PurchaseError.ads_no_fill
            } else if (ErrorMessageException.isWithCode(throwable, R.string.error_ads_closed_by_user)) {
                StatisticsEventPurchase.PurchaseError.user_canceled
            } else {
                // Next, the message is parsed as a Google Play error, to detect an already owned
                // item or a user cancel.
                val googleError = GooglePlayInAppException.parse(error)
                val result = when {
                    googleError?.isAlreadyOwned == true -> StatisticsEventPurchase.PurchaseError.already_owned
                    googleError?.isUserCanceled == true -> StatisticsEventPurchase.PurchaseError.user_canceled
                    else -> null
                }
                // Anything still unclassified counts as other only when the device is online and
                // the error is not error_network. For example, an unknown error while offline is
                // reported as network.
                result ?: if (SystemUtils.isOnline(application) && !ErrorMessageException.isWithCode(throwable, R.string.error_network)) {
                    StatisticsEventPurchase.PurchaseError.other
                } else {
                    StatisticsEventPurchase.PurchaseError.network
                }
            }

            StatisticsEventPurchase.purchaseError(
                    method,
                    type,
                    product?.let { this.getSkuName(it) },
                    reason,
                    error
            )
        }
    }

    fun eventPage(type: ProductSkuType) {
        val statisticsType = getType(type)
        // Sku types with no statistics mapping log no page event.
        if(statisticsType != null)
            StatisticsEventPurchase.purchasePage(statisticsType)
    }

}
