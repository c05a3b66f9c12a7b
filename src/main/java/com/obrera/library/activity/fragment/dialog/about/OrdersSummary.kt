/*
 * Builds the HTML-marked text blocks for the orders page of the about dialog. The first block
 * covers access that holds on all platforms, taken from the user's server-side status. The second
 * covers access paid on this Android device. The third gives diagnostic lines about the current
 * payment method and the orders on the device. Value pairs an unlimited flag with a count, and two
 * private helpers turn a Value into italic-marked text. The user is read once, when the object is
 * constructed, so every later call uses that same user.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.app.Application

import com.obrera.library.R
import com.obrera.library.model.manager.SnapshotManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.payments.Payment
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.model.payments.paymentmethod.PaymentMethod
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils

import javax.inject.Inject

class OrdersSummary @Inject constructor(
        private val context: Application,
        private val formatter: Formatter,
        private val userManager: UserManager,
        private val snapshotManager: SnapshotManager,
        private val paymentManager: PaymentManager) {

    class Value(val unlimited: Boolean = false, val number: Int = 0)
    private val user = userManager.loggedIn

    /**
     * If unlimited, gives the italic unlimited label. Otherwise it fills the days-remaining
     * resource with the formatted count wrapped in italics, so Value(false, 12) puts "<i>12</i>"
     * (as formatted by formatter.number) into that string.
     */
    private fun getTextDays(value: Value) = if (value.unlimited)
        "<i>" + context.getString(R.string.purchase_access_unlimited) + "</i>"
    else
        context.getString(R.string.full_catalog_access_days_remaining, "<i>" + formatter.number(value.number) + "</i>")

    /**
     * Gives "label: <i>count</i>", where the count part is the unlimited label if the flag is set,
     * so Value(number = 3) yields the snapshots label followed by ": <i>3</i>".
     */
    private fun getTextSnapshots(value: Value) = String.format("%1\$s: <i>%2\$s</i>",
            context.getString(R.string.snapshots),
            if (value.unlimited) context.getString(R.string.purchase_access_unlimited) else formatter.number(value.number))

    val catalogDaysRemainingOnCloud get() =
        Value(userManager.getIsPaidForever(user), userManager.getDaysRemaining(user))

    /**
     * Device access counts only if the catalog is paid through the user's payment provider or by
     * license; otherwise it is Value(false, 0). Even when only a license applies, the flag and the
     * days still come from the payment-provider properties.
     */
    val catalogDaysRemainingOnDevice get() = if (userManager.isPaidOnUserPaymentProviderForCatalog
            || userManager.getIsPaidByLicense())
        Value(userManager.isPaidOnUserPaymentProviderForCatalogForever,
                userManager.daysRemainingOnUserPaymentProviderForCatalog)
    else
        Value(false, 0)

    val textCatalogOnCloud get() = getTextDays(catalogDaysRemainingOnCloud)
    val textCatalogOnDevice get() = getTextDays(catalogDaysRemainingOnDevice)
    val textSnapshotsOnCloud get() = getTextSnapshots(snapshotsOnCloud())
    /**
     * The count here is always 0, so the line shows either the unlimited label or a formatted
     * zero.
     */
    val textSnapshotsOnDevice get() =
        getTextSnapshots(Value(userManager.hasPaidSnapshotsOnDevice, 0))

    /**
     * Snapshots on the cloud are never marked unlimited, and the count is zero whenever the
     * snapshot manager reports that server rendering is unavailable.
     */
    fun snapshotsOnCloud() =
        Value(number = if (snapshotManager.canRenderOnServer()) userManager.getPaidSnapshotsOnServer(user) else 0)

    /**
     * Builds a new array on each access, in a fixed order: all platforms, Android only, then
     * diagnostics. Each list is joined with "<br />" into one string per block. The Android header
     * carries a link shown as a refresh arrow.
     */
    val texts get() = arrayOf(
        listOf(
            "<b>%1\$s</b>".format(context.getString(R.string.all_platforms)),
            arrayOf(context.getString(R.string.catalog), textCatalogOnCloud).joinToString(", "),
            textSnapshotsOnCloud
        ),
        listOf(
            "<b>%1\$s <a href=\"p5d://update_orders\"><big>\u27f3</big></a></b>".format(context.getString(R.string.android_only)),
            arrayOf(context.getString(R.string.catalog), textCatalogOnDevice).joinToString(", "),
            textSnapshotsOnDevice
        ),
        ArrayList<String>().apply {
            val paymentMethod = paymentManager.paymentMethod
            add(
                mutableListOf<String>().apply {
                    add(Payment.getMethodTitle(paymentMethod.id.id))

                    if (paymentMethod.id == PaymentMethod.Id.Google) {
                        // For Google, adds "available", or else the availability result code, or
                        // "?" when that code is null. It then adds the supported billing types, or
                        // "-" when they are null.
                        add(if (SystemUtils.isGooglePlayServicesAvailable(context)) "available" else SystemUtils.isGooglePlayServicesAvailableCode(context)?.toString() ?: "?")
                        add(paymentManager.supportedGooglePlayBillingTypes?.joinToString(", ") ?: "-")
                    }

                    // Reading the cached orders may throw. The message, prefixed with "e:", then
                    // stands in for them, so the rest of the block is still built.
                    add(try {
                        paymentMethod.ordersCached.joinToString(", ") { it.sku.name }
                    } catch (e: Throwable) {
                        "e:" + e.message
                    })
                }.joinToString(", ")
            )
            add(userManager.getOrdersOnDeviceAsString())
        }
    ).map { it.joinToString("<br />") }.toTypedArray()
}
