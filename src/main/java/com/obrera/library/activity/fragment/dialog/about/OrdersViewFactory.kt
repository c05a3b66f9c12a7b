/*
 * Creates the orders pages for a view pager. Each page loads lazily the first time it is selected.
 * In the background it collects the summary texts and the payment list. A fresh OrdersAdapter is
 * then filled, attached, and wired back to the page for clicks. A payment click copies a short
 * description of that order to the clipboard. The update click refreshes the payments and then
 * reruns the whole load.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.model.payments.Payment
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.services.rx.RxUtils
import com.obrera.library.widget.ViewsPagerAdapter

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import rx.Observable
import rx.Subscriber

@Singleton
class OrdersViewFactory @Inject constructor() {

    @Inject
    lateinit var paymentManager: PaymentManager
    @Inject
    lateinit var ordersAdapter: Provider<OrdersAdapter>
    @Inject
    lateinit var ordersSummary: OrdersSummary

    fun factory(activity: Activity): View {
        return object : OrdersView(activity), ViewsPagerAdapter.ViewOnPageSelected, OrdersAdapter.OnClickListener {

            /**
             * Marks whether a load has started. getAndSet checks and sets the flag in one atomic
             * step, so repeated page selections start only one load.
             */
            private val initialized = AtomicBoolean(false)

            override fun onPageSelected() {
                if (initialized.getAndSet(true)) {
                    return
                }

                // Keeps a reference to the view itself, because inside the subscriber below `this`
                // refers to the subscriber.
                val listener = this

                RxUtils.background<Pair<Array<String>, Array<Payment>>>(Observable.OnSubscribe<Pair<Array<String>, Array<Payment>>> {
                    try {
                        // Both the texts and the payments are computed in this one emission, so a
                        // failure in either one reaches onError and shows its message.
                        it.onNext(ordersSummary.texts to paymentManager.forOrderList)
                        it.onCompleted()
                    } catch (e: Throwable) {
                        it.onError(e)
                    }
                }).subscribe(object : Subscriber<Pair<Array<String>, Array<Payment>>>() {
                    override fun onCompleted() {
                        // onCompleted follows onNext, so the adapter is already attached when the
                        // preloader hides.
                        setLoaded(null)
                    }

                    override fun onError(error: Throwable?) {
                        setLoaded(error)
                    }

                    override fun onNext(data: Pair<Array<String>, Array<Payment>>) {
                        // The adapter is taken from the provider on each load and gets the texts
                        // and the payments.
                        val adapter = ordersAdapter.get().let {
                            it.set(data.first, data.second).setOnPaymentClickListener(listener)
                        }
                        setAdapter(adapter)
                    }
                })
            }

            override fun onPaymentClick(payment: Payment) {
                val order = payment.createOrder()
                val methodTitle = Payment.getMethodTitle(payment.method)
                // The copied text is "method title, order id, SKU name". If the SKU is missing, a
                // "?" takes its place.
                val text = methodTitle + ", " + order.orderIdForUser + ", " + try {
                    order.sku.name
                } catch (e: ProductSku.MissingSkuException) {
                    "?"
                }

                // If no clipboard service is returned, nothing is copied, yet the toast below
                // still shows.
                ContextCompat.getSystemService(activity, ClipboardManager::class.java)?.setPrimaryClip(
                        ClipData.newPlainText(text, text)
                )
                Toast.makeText(activity, activity.getString(R.string.copied_x, text), Toast.LENGTH_LONG).show()
            }

            /**
             * On success, clearing the flag lets onPageSelected load everything again. On failure,
             * the error is shown and the flag stays set, so selecting the page again does not
             * reload it.
             */
            override fun onUpdateOrdersClick() {
                setLoading()
                paymentManager.refreshPayments().subscribe(object : Subscriber<Any?>() {
                    override fun onCompleted() {
                        // reload the summary and the order list after the refresh
                        initialized.set(false)
                        onPageSelected()
                    }

                    override fun onError(error: Throwable?) {
                        setLoaded(error)
                    }

                    override fun onNext(value: Any?) {
                    }
                })
            }
        }
    }
}
