/*
 * A ConstraintLayout that inflates the orders dialog layout, which holds a vertical RecyclerView
 * and a preloader overlay. The view starts in the loading state. Callers attach an adapter and
 * then call setLoaded: null hides the preloader, and an error shows its message in the preloader.
 * setLoading can bring the overlay back before a reload. The nested Divider draws the separators
 * between rows, and it draws none while the adapter is an OrdersAdapter that reports itself empty.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrera.library.R
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.widget.preloader.PreloaderContainer
import com.obrera.library.widget.preloader.PreloaderViewAdapter

import kotlin.math.roundToInt

open class OrdersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    class Divider(context: Context) : DividerItemDecoration(context, VERTICAL) {

        private val mBounds = Rect()

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Nothing is drawn until a drawable has been set. The init block sets one only when
            // the resource loads.
            val drawable = drawable ?: return

            val adapter = parent.adapter
            if (adapter is OrdersAdapter && adapter.isEmpty()) {
                return
            }

            // The canvas is saved and restored so that the padding clip below does not leak into
            // later drawing.
            canvas.save()

            // When the list clips to its padding, the canvas is clipped to the padded area and the
            // lines are inset by the left and right padding. Otherwise they span the full width.
            val left = if (parent.clipToPadding) {
                canvas.clipRect(parent.paddingLeft, parent.paddingTop,
                        parent.width - parent.paddingRight,
                        parent.height - parent.paddingBottom)
                parent.paddingLeft
            } else {
                0
            }
            val right = if (parent.clipToPadding) {
                parent.width - parent.paddingRight
            } else {
                parent.width
            }

            (1 until parent.childCount).forEach {
                val child = parent.getChildAt(it)
                parent.getDecoratedBoundsWithMargins(child, mBounds)
                // Adding translationY keeps the line attached to a row while it animates.
                // Subtracting the intrinsic height places the line inside the bottom edge of the
                // row's decorated bounds.
                val bottom = mBounds.bottom + child.translationY.roundToInt()
                val top = bottom - drawable.intrinsicHeight
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(canvas)
            }
            canvas.restore()
        }
    }

    private val list: RecyclerView
    private val preloader: PreloaderViewAdapter

    init {
        View.inflate(context, R.layout.dialog_about_orders, this)
        list = findViewById(R.id.list)

        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // If the divider drawable cannot be loaded, no decoration is added and the rows have no
        // separators.
        ContextCompat.getDrawable(context, R.drawable.divider_list_orders)?.let {
            list.addItemDecoration(Divider(context).apply { setDrawable(it) })
        }

        preloader = PreloaderContainer(findViewById<View>(R.id.preloader)).get()

        // The view opens in the loading state until setLoaded is called.
        setLoading()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        list.adapter = adapter
    }

    fun setLoaded(error: Throwable?) {
        if (error != null) {
            // The error is turned into a user-facing message by ErrorMessageException.getError and
            // shown in place of the spinner.
            preloader.showMessage(ErrorMessageException.getError(context, error))
        } else {
            preloader.hide()
        }
    }

    fun setLoading() {
        preloader.show(R.string.loading_info, true)
    }
}
