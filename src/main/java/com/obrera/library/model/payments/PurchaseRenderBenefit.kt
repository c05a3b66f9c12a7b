/*
 * Groups a drawable resource id with title and explanation string resource ids, and as a data
 * class gets value equality and copy.
 */
package com.obrera.library.model.payments

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PurchaseRenderBenefit(
        @DrawableRes
        val icon: Int,
        @StringRes
        val title: Int,
        @StringRes
        val explanation: Int
)
