/*
 * Builds analytics events for the purchase flow. Each function passes track an event name and a
 * block that writes the event's parameters into its receiver by key. Enum arguments are written
 * through .name, so the logged strings are exactly the constant identifiers declared below, and
 * renaming a constant changes the recorded value. Nullable arguments are assigned as they come,
 * with no substitute value.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventPurchase : StatisticsEvent.Factory() {

    fun purchase(source: Source, sourceItem: String?) = track("purchase") {
        this["source"] = source.name
        this["source_item"] = sourceItem
    }

    /**
     * Price and currency go in a separate map given to track as its second argument, apart from
     * the keyed parameters that the block sets.
     */
    fun purchaseCompleted(method: Method, type: Type, sku: String?, pending: Boolean, price: Float?, currency: String?) = track("purchase_completed", mutableMapOf(
        "af_revenue" to price,
        "af_currency" to currency
    )) {
        this["method"] = method.name
        this["type"] = type.name
        this["sku"] = sku
        this["pending"] = pending
    }

    fun purchaseCompletedUnlock(item: String?) = track("purchase_completed_unlock") {
        this["item"] = item
    }

    fun purchaseError(method: Method, type: Type, sku: String?, error: PurchaseError, errorRaw: String?) = track("purchase_error") {
        this["method"] = method.name
        this["type"] = type.name
        this["sku"] = sku
        this["error"] = error.name
        this["error_raw"] = errorRaw
    }

    fun purchaseItem(type: Type, sku: String) = track("purchase_item") {
        this["type"] = type.name
        this["sku"] = sku
        // No argument controls tos, so every purchase_item event carries false.
        this["tos"] = false
    }

    fun purchasePage(type: Type) = track("purchase_page") {
        this["type"] = type.name
        this["layout"] = Layout.default_
    }

    fun purchasePreviewPage(source: Source) = track("purchase_preview_page") {
        this["source"] = source.name
    }

    fun purchaseClosed(stage: Stage) = track("purchase_closed") {
        this["state"] = stage.name
    }

    /**
     * The constant names are the logged values, so purchase(Source.menu_catalog, null) records
     * source as "menu_catalog".
     */
    enum class Source {
        locked_item,
        locked_item_gift,
        locked_edit,
        locked_save,
        menu_catalog,
        menu_snapshots,
        menu_textures,
        snapshot,
        snapshots,
        textures,
        editing
    }

    enum class Method {
        google
    }
    enum class Type {
        catalog,
        snapshots,
        textures,
        unlock_item
    }

    enum class Stage {
        start,
        sku,
        processing,
        failed,
        complete
    }

    /**
     * The category is logged under error and errorRaw under error_raw, so a coarse value such as
     * other can still arrive with its raw text.
     */
    enum class PurchaseError {
        network,
        other,
        user_canceled,
        validation,
        sign_in_required,
        already_owned,
        ads_no_fill
    }

    enum class Layout {
        default_
    }
}
