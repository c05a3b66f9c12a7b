/*
 * Offers the user tied to the payment manager's orders as a remembered user; it keeps no state, so
 * onChanged does nothing.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.model.UserRemembered
import com.obrera.library.model.payments.PaymentManager
import org.json.JSONException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRememberAdapterPayments @Inject constructor(
        private val payments: PaymentManager
) : UserRemember.UserRememberAdapter {

    @Throws(JSONException::class)
    override fun get(): UserRemembered = UserRemembered(payments.userUsingOrders)

    override fun onChanged() {}
}
