/*
 * Packs and reads the premium dialog's arguments: createArguments stores the catalog item id and
 * the source enum's name, onCreate turns the name back into a Source to log the preview page, and
 * purchase reads the item id to post a catalog purchase request.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.os.Bundle

import androidx.lifecycle.ViewModel

import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.Events
import com.obrera.library.services.Key
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.services.utility.BundleParser

import javax.inject.Inject

class PremiumFeaturesDialogViewModel @Inject constructor(

) : ViewModel() {

    companion object {
        @JvmStatic
        fun createArguments(source: StatisticsEventPurchase.Source, itemId: String?): Bundle {
            return BundleBuilder()
                    .set(Key.catalogItemId, itemId)
                    .set(Key.source, source.name)
                    .build()
        }
    }

    fun onCreate(arguments: Bundle?) {
        val bundle = BundleParser(arguments)
        // A missing source key falls back to editing, but a stored name that matches no Source
        // constant makes valueOf throw IllegalArgumentException.
        val source = bundle.getString(Key.source, null)?.let { StatisticsEventPurchase.Source.valueOf(it) }
                ?: StatisticsEventPurchase.Source.editing
        StatisticsEventPurchase.purchasePreviewPage(source)
    }

    fun purchase(arguments: Bundle?) {
        // catalogItemId is null when the bundle lacks that key.
        Events.purchase.postValue(Events.Purchase(
                type = ProductSkuType.TYPE_CATALOG,
                catalogItemId = BundleParser(arguments).getString(Key.catalogItemId, null)
        ))
    }

}
