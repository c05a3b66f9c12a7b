/*
 * Lists a fixed array of products in a RecyclerView. Each row shows a title, a per-item price or a
 * fallback note with an icon, and a price label. The row at position 0 gets the highlighted style.
 * Rows whose product can be purchased report taps to the OnProductSelected listener.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obrera.library.R
import com.obrera.library.model.payments.ProductListInfo
import com.obrera.library.services.utility.Formatter

class ProductsAdapter (
        private val formatter: Formatter,
        private val listener: OnProductSelected,
        private val list: Array<ProductListInfo>
) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

    interface OnProductSelected {
        fun onProductSelected(product: ProductListInfo)
    }

    /**
     * Each holder inflates its own row layout in its constructor.
     */
    class ViewHolder(parent: ViewGroup, val listener: OnProductSelected?) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dialog_purchase_item, parent, false)){
        private val title: TextView
        private val subtitle: TextView
        private val button: TextView
        private val icon: ImageView

        init {
            title = this.itemView.findViewById(R.id.purchase_product_title) as TextView
            subtitle = this.itemView.findViewById(R.id.purchase_product_subtitle) as TextView
            icon = this.itemView.findViewById(R.id.purchase_product_icon) as ImageView
            button = this.itemView.findViewById(R.id.purchase_product_price) as TextView
            // The price label does not consume taps, so they reach the row's click listener.
            button.isClickable = false
        }

        fun bind(productListInfo: ProductListInfo, highlight: Boolean, formatter: Formatter) {
            val context = itemView.context
            val product = productListInfo.product
            val price = product.pricePerItem

            title.text = product.getTitle(context, formatter)

            // A null per-item price shows the android_only note and the icon in place of an
            // amount.
            if (price == null) {
                subtitle.text = context.getString(R.string.android_only)
                icon.visibility = TextView.VISIBLE
            } else {
                subtitle.text = context.getString(R.string.x_for_each, product.currencySymbol, formatter.number(price))
                icon.visibility = TextView.GONE
            }

            // This text is replaced further down when the product cannot be purchased.
            button.text = product.priceTitle

            // Only purchasable rows get a listener.
            if (productListInfo.canPurchase) {
                this.itemView.setOnClickListener { listener?.onProductSelected(productListInfo) }
            }

            if (highlight) {
                this.itemView.background = ContextCompat.getDrawable(context, R.drawable.button_purchase_bg_primary)
                button.setTextColor(Color.WHITE)
                button.setBackgroundResource(R.drawable.button_purchase_primary)
                // From API 21 the highlighted row is raised with elevation. Older devices instead
                // swap in the secondary background, replacing the primary one set just above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.itemView.elevation = context.resources.getDimensionPixelSize(R.dimen.p5d_space_x_small).toFloat()
                } else {
                    this.itemView.setBackgroundResource(R.drawable.button_purchase_bg_secondary)
                }
            } else {
                this.itemView.setBackgroundResource(R.drawable.button_purchase_bg_secondary)
                button.setTextColor(ContextCompat.getColor(context, R.color.p5d_primary))
                button.setBackgroundResource(R.drawable.button_purchase_secondary)
            }

            // A product that cannot be bought shows "purchased" only if it is owned, otherwise
            // empty text, with no button background.
            if (!productListInfo.canPurchase) {
                button.text = if (productListInfo.isPurchased) context.getString(R.string.purchased) else null
                button.background = null
                button.setTextColor(ContextCompat.getColor(context, R.color.button_active))
            }

            // A product that can be neither bought nor is owned hides its title and label, while
            // the subtitle and icon stay shown.
            val visibility = if (productListInfo.canPurchase || productListInfo.isPurchased) View.VISIBLE else View.GONE
            title.visibility = visibility
            button.visibility = visibility
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first position is highlighted.
        holder.bind(list[position], position == 0, formatter)
    }

}
