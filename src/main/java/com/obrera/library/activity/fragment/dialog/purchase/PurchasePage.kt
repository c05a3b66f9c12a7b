package com.obrera.library.activity.fragment.dialog.purchase

import android.os.Bundle
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.widget.ViewsPagerAdapter

/**
 * A page of the purchase dialog: what it sells, its tab, and the dialog's lifecycle.
 */
interface PurchasePage {
    val type: ProductSkuType

    fun createTabConfig(): ViewsPagerAdapter.TabConfig

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun toBundle(): Bundle

    fun onBackPressed(): Boolean
}
