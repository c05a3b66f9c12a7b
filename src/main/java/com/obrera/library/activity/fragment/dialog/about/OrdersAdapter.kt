/*
 * Shows a list of payments in a RecyclerView: a summary row with up to three linked text columns,
 * then an empty placeholder or a header, then one four-column row per payment. set pairs each
 * payment with the order built from it, or null when building fails, and redraws the whole list.
 * Position 0 is always the summary and position 1 the placeholder or header, so payment rows are
 * offset by two. Rows read the shared listener when they are bound. Order rows show the date,
 * payment method and order id, the product and the state, plus an error button that opens a
 * dialog.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.app.AlertDialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obrera.library.R
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.payments.Order
import com.obrera.library.model.payments.Payment
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.textspan.UrlSpanWithListener
import com.obrera.library.services.utility.Formatter
import com.obrera.library.widget.drawable.DrawableUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class OrdersAdapter @Inject constructor(private val formatter: Formatter,
                                        private val configuration: ApplicationConfiguration)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Each payment paired with the order built from it, or null when createOrder threw; indexed by
     * adapter position minus two.
     */
    private var list = arrayOf<Pair<Payment, Order?>>()
    /**
     * Texts for the summary columns; ViewHolderSummary.onBind writes text i into column i, so it
     * takes at most three entries.
     */
    private var summary = arrayOf<String>()
    /**
     * Rows capture the listener current at bind time, so a listener set later reaches rows already
     * on screen only after they are bound again.
     */
    private val listener = AtomicReference<OnClickListener?>(null)

    interface OnClickListener {
        fun onPaymentClick(payment: Payment)
        fun onUpdateOrdersClick()
    }

    /**
     * Any Throwable from createOrder becomes a null order, so a payment whose order cannot be
     * built still gets a row with '?' in its order and item columns.
     */
    fun set(summary: Array<String>, list: Array<Payment>): OrdersAdapter {
        this.summary = summary
        this.list = list
                .map { Pair(it, try { it.createOrder() } catch (e: Throwable) { null }) }
                .toTypedArray()
        notifyDataSetChanged()
        return this
    }

    fun setOnPaymentClickListener(listener: OnClickListener?): OrdersAdapter {
        this.listener.set(listener)
        return this
    }

    // summary row and header/empty row come before the orders
    override fun getItemCount(): Int {
        return list.size + 2
    }

    // 0: summary, 1: empty placeholder, 2: header, 3: order
    override fun getItemViewType(position: Int): Int {
        // The header has its own type 2 although it shares ViewHolderOrder, so its grey text,
        // bottom gravity and gone button are never recycled into order rows (type 3). Example: 3
        // payments give a count of 5, and positions 2 to 4 map to list indices 0 to 2.
        return when (position) {
            0 -> 0
            1 -> if (list.isEmpty()) 1 else 2
            else -> 3
        }
    }

    fun isEmpty(): Boolean {
        return list.isEmpty()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> (holder as ViewHolderSummary).onBind(summary, listener.get())
            // With an empty list, position 1 holds a ViewHolderEmpty, which has nothing to bind.
            1 -> if (holder is ViewHolderOrder) holder.onBindHeader()
            else -> (holder as ViewHolderOrder).onBind(list[position - 2].first, list[position - 2].second, listener.get())
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when(type) {
            0 -> ViewHolderSummary(container)
            // Types 2 (header) and 3 (order) both end up here.
            1 -> ViewHolderEmpty(container)
            else -> ViewHolderOrder(container.context, formatter, configuration)
        }
    }

    class ViewHolderSummary(container: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(container.context).inflate(R.layout.view_list_item_orders_summary, container, false)) {
        /**
         * LinkMovementMethod is what lets taps on the HTML links in the summary reach their spans.
         */
        private val columns = (0 until 3 )
                .map { column -> itemView.findViewById<View>((intArrayOf(R.id.column0, R.id.column1, R.id.column2))[column]) as TextView }
                .onEach { textView ->
                    textView.setLinksClickable(true)
                    textView.setMovementMethod(LinkMovementMethod.getInstance())
                }
                .toTypedArray()

        internal fun onBind(texts: Array<String>, listener: OnClickListener?) {
            texts.forEachIndexed { i, text ->
                columns[i].text = SpanUtils.setClickListenersOnLinks("<small>$text</small>", object : UrlSpanWithListener.OnClickListener {
                    override fun onClick(url: String?) {
                        if (url == "p5d://update_orders") {
                            listener?.onUpdateOrdersClick()
                        }
                    }
                }, null, true)
            }
        }
    }

    class ViewHolderEmpty(container: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(container.context).inflate(R.layout.view_list_item_orders_empty, container, false))

    class ViewHolderOrder(context: Context, private val formatter: Formatter, private val configuration: ApplicationConfiguration) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_list_item_order, null)) {
        private val columns: Array<TextView>
        private val button: ImageButton

        init {
            val ids = intArrayOf(R.id.column0, R.id.column1, R.id.column2, R.id.column3)
            columns = ids.map { itemView.findViewById<View>(it) as TextView }.toTypedArray()
            button = itemView.findViewById(R.id.button)
        }

        /**
         * Parses value as HTML into the column and returns the TextView, so callers can chain a
         * click listener or styling.
         */
        private fun set(column: Int, value: String): TextView {
            return columns[column].also {
                it.text = SpanUtils.fromHtml(value)
            }
        }

        private fun small(text: String?): String {
            // Grey, smaller secondary line; a null text shows as '?'.
            return "<font color=#989898><small>${text ?: "?"}</small></font>"
        }

        internal fun onBind(payment: Payment, order: Order?, listener: OnClickListener?) {
            val context = itemView.context

            // The formatted start date is split at spaces: the first part goes on the main line
            // and the second on a small grey line below, so the formatter's output must contain a
            // space.
            val date = formatter.date(payment.dateStarted).split(" ")
            set(0, "${date[0]}<br />${small(date[1])}")
            var item = "?"

            set(1, "?").setOnClickListener { listener?.onPaymentClick(payment) }
            set(2, "?")

            order?.apply {
                set(1, String.format("%1\$s<br />%2\$s", Payment.getMethodTitle(payment.method), small(orderIdForUser)))
                try {
                    val sku = this.sku
                    // Catalog SKUs add ' - ' plus unlimited, the lowercased subscription period or
                    // the day count, with 0 when number is null. Unlimited snapshots add ' - '
                    // plus unlimited, and other types add nothing. An Android-only SKU gets a
                    // small second line. Example: a catalog SKU with number 30 that is neither
                    // forever nor a subscription reads as its type title, ' - ', then days_x
                    // filled with 30.
                    item = String.format("%1\$s%2\$s",
                            sku.type.getTitle(context, configuration) + if (sku.type == ProductSkuType.TYPE_CATALOG) " - " + when {
                                sku.isCatalogForever -> context.getString(R.string.purchase_access_unlimited)
                                sku.isSubscription -> sku.getSubscriptionPeriodName(context).lowercase(Locale.getDefault())
                                else -> context.getString(R.string.days_x, sku.number ?: 0)
                            } else if (sku.type == ProductSkuType.TYPE_SNAPSHOT && sku.isUnlimited)
                                " - " + context.getString(R.string.purchase_access_unlimited)
                            else
                                "",
                            if (sku.isAndroidOnly) "<br/>" + small(context.getString(R.string.android_only)) else "")
                    set(2, item)
                } catch (e: ProductSku.MissingSkuException) {
                }
            }

            val status = when {
                payment.state == Payment.State.Failed.id -> context.getString(R.string.failed)
                payment.state == Payment.State.Finished.id -> "${context.getString(R.string.paid)}<br />${small(context.getString(R.string.unconfirmed))}"
                payment.state == Payment.State.Validated.id -> "${context.getString(R.string.paid)}<br />${small(context.getString(R.string.confirmed))}"
                // Consumed reads as expired only for an anonymous SKU; a null order or a missing
                // SKU falls back to assigned.
                payment.state == Payment.State.Consumed.id ->
                    context.getString(if ((try { order?.sku } catch (e: ProductSku.MissingSkuException) { null })?.isAnonymous == true)
                        R.string.expired
                    else
                        R.string.assigned)
                payment.state == Payment.State.StartedAndPending.id -> context.getString(R.string.pending)
                else -> "?"
            }

            set(3, status)
            val error = payment.error
            // The button shows for any payment that is not validated and has a non-empty error;
            // INVISIBLE rather than GONE keeps its space, so the columns line up across rows.
            button.visibility = if (payment.state != Payment.State.Validated.id && error != null && error.isNotEmpty()) {
                // The icon is set once per holder and kept across rebinds.
                if (button.drawable == null) {
                    button.setImageDrawable(DrawableUtils.vector(context, R.drawable.icon_error, ContextCompat.getColor(context, R.color.error)))
                }
                button.setOnClickListener {
                    // The dialog's title is the formatted start date and its message is the stored
                    // error.
                    AlertDialog.Builder(context)
                            .setTitle(formatter.date(payment.dateStarted))
                            .setMessage(error)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                }
                View.VISIBLE
            } else
                View.INVISIBLE

        }

        internal fun onBindHeader() {
            // The header removes the button entirely, whereas order rows only make it invisible.
            button.visibility = View.GONE
            intArrayOf(R.string.orders_date, R.string.orders_order, R.string.orders_item, R.string.orders_status).forEachIndexed { column, title ->
                val text = itemView.context.getString(title)
                set(column, text).also {
                    // Same grey as the secondary lines made by small().
                    it.setTextColor(0xFF989898.toInt())
                    it.gravity = Gravity.BOTTOM
                }
            }
        }
    }
}
