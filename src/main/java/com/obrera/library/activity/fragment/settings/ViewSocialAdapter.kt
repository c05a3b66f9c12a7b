/*
 * A RecyclerView adapter for UserSocialConnection rows. Each row shows the service icon and title,
 * the user id when connected, and a connect or disconnect button. Setting list replaces the whole
 * array and rebinds every row. Each holder keeps the item it last bound, so the click handler it
 * registers once passes that current item to the callback.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.obrera.library.R
import com.obrera.library.model.UserSocialConnection
import com.obrera.library.widget.drawable.DrawableUtils

class ViewSocialAdapter(private val onItemClickListener: (UserSocialConnection) -> Unit) : RecyclerView.Adapter<ViewSocialAdapter.ViewHolder>() {

    /**
     * Inflates its own row from the parent's context without attaching it, since RecyclerView
     * attaches it.
     */
    class ViewHolder(parent: ViewGroup, onItemClickListener: (UserSocialConnection) -> Unit) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_list_item_social, parent, false)
    ) {
        private val icon = itemView.findViewById<ImageView>(R.id.icon)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val info = itemView.findViewById<TextView>(R.id.info)
        private val button = itemView.findViewById<MaterialButton>(R.id.button)
        /**
         * Null until the first bind, so a click before binding does nothing.
         */
        private var item: UserSocialConnection? = null

        /**
         * Tints the button background from a color state list resource and sets its label.
         */
        private fun setButton(context: Context, @StringRes title: Int, @ColorRes background: Int) {
            button.apply {
                backgroundTintList = ContextCompat.getColorStateList(context, background)
                setText(title)
            }
        }

        init {
            // Registered once per holder. The item is read at click time, so a recycled holder
            // reports the connection it currently shows.
            button.setOnClickListener { item?.let(onItemClickListener) }
        }

        fun bind(item: UserSocialConnection) {
            itemView.run {
                this@ViewHolder.item = item

                icon.setImageDrawable(DrawableUtils.vector(context, item.service.icon, null))
                title.setText(item.service.title)
                // The user id is shown only for connected accounts, and null clears the text left
                // over from a recycled row.
                info.text = if (item.id != null) context.getString(R.string.user_id, item.id) else null

                // Unconnected accounts get a connect label on the theme background, and connected
                // ones get a disconnect label on dark grey.
                if (item.id == null) {
                    setButton(context, R.string.social_connect, R.color.material_button_background_theme)
                } else {
                    setButton(context, R.string.social_disconnect, R.color.material_button_background_dark_grey)
                }
            }
        }

    }

    var list: Array<UserSocialConnection> = arrayOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * There is only one view type, so viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent, onItemClickListener)
    }
}
