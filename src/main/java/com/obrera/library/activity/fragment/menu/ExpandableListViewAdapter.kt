/*
 * Feeds a two-level menu to an ExpandableListView. Each MenuGroup in dataList is a header row, and
 * its children, cast to Menu, are the item rows. Group rows without a title become disabled
 * dividers. Other rows take their text, icon and colors from the model, and clickability drives
 * both the enabled flag and extra visuals. Every row is inflated fresh, and ids are plain
 * positions with hasStableIds false, so after dataList is replaced the list refreshes only when
 * the owner calls notifyDataSetChanged.
 */
package com.obrera.library.activity.fragment.menu

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.model.Menu
import com.obrera.library.model.MenuGroup
import com.obrera.library.services.Fonts

class ExpandableListViewAdapter(private val context: Context, var dataList: List<MenuGroup>) : BaseExpandableListAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    override fun getChild(listPosition: Int, expandedListPosition: Int): Menu {
        // Throws ClassCastException if a group holds a child that is not a Menu.
        return dataList[listPosition].children[expandedListPosition] as Menu
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Child ids repeat across groups, because only the position within the group is used.
        return expandedListPosition.toLong()
    }

    override fun getChildView(listPosition: Int, expandedListPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.main_menu_item, parent, false)

        val menu = getChild(listPosition, expandedListPosition)

        (view.findViewById<View>(R.id.expandableMenuItemText) as TextView).also {
            it.text = context.getText(menu.title)
        }

        (view.findViewById<View>(R.id.expandableMenuItemSubtext) as TextView).also {
            it.setTypeface(Fonts.getDefaultBold())
            // A null subTitle hides the line, and the text is set only while the line is visible,
            // so the !! below never meets null.
            it.visibility = if (menu.subTitle != null) View.VISIBLE else View.GONE
            if (it.visibility == View.VISIBLE) {
                it.text = menu.subTitle!!.text(it.context)
            }
        }

        (view.findViewById<View>(R.id.expandableMenuItemIcon) as ImageView).also {
            it.setImageResource(menu.icon)
        }

        (view.findViewById<View>(R.id.expandableMenuItemPlus) as ImageView).also {
            // The plus marker and the row's enabled flag both follow menu.clickable, so a
            // non-clickable item shows no marker and is drawn disabled.
            it.visibility = if (menu.clickable) View.VISIBLE else View.GONE
        }

        view.isEnabled = menu.clickable
        return view
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return dataList[listPosition].children.size
    }

    override fun getGroup(listPosition: Int): MenuGroup {
        return dataList[listPosition]
    }

    override fun getGroupCount(): Int {
        return dataList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val group = getGroup(listPosition)

        val view: View
        // A group with no title is a divider, which uses a separate layout with no text or icon
        // and is marked disabled.
        if (group.title == null) {
            view = layoutInflater.inflate(R.layout.main_menu_divider, parent, false)
            view.isEnabled = false
        } else {
            view = layoutInflater.inflate(R.layout.main_menu_group, parent, false)
            (view.findViewById<View>(R.id.expandableListGroupTitle) as TextView).also {
                it.text = context.getText(group.title!!)
            }

            (view.findViewById<View>(R.id.expandableListGroupTitle) as TextView).also {
                it.setTypeface(Fonts.getDefaultBold())
            }

            (view.findViewById<View>(R.id.expandableListGroupIcon) as ImageView).also {
                it.setImageResource(group.icon)
            }

            // Groups with no children hide the expand arrow; the arrow image is still set below
            // but stays invisible.
            if (group.children.isEmpty()) {
                (view.findViewById<View>(R.id.expandableListGroupIndicator) as ImageView).also {
                    it.visibility = View.GONE
                }
            }

            (view.findViewById<View>(R.id.expandableListGroupIndicator) as ImageView).also {
                it.setImageResource(if (isExpanded) R.drawable.icon_arrow_up else R.drawable.icon_arrow_down)
            }

            // A group that names a fragment but is not clickable is tinted with the primary color
            // and shows its background highlight.
            if (group.fragmentClass != null && !group.isClickable) {
                (view.findViewById<View>(R.id.expandableListGroupTitle) as TextView).also {
                    it.setTextColor(ContextCompat.getColor(context, R.color.p5d_primary))
                }

                (view.findViewById<View>(R.id.expandableListGroupIcon) as ImageView).also {
                    it.setColorFilter(ContextCompat.getColor(context, R.color.p5d_primary), PorterDuff.Mode.SRC_IN)
                }

                view.findViewById<View>(R.id.expandableListGroupBg).also {
                    it.visibility = View.VISIBLE
                }
            }
            // The enabled flag follows isClickable for every titled group, highlighted or not.
            view.isEnabled = group.isClickable
        }

        return view
    }

    override fun hasStableIds(): Boolean {
        // Ids are positions, which shift whenever dataList changes, so they cannot be reported as
        // stable.
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        // Every child reports itself selectable, whatever its menu.clickable value is.
        return true
    }
}
