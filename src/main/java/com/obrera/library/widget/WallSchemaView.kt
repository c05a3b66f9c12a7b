/*
 * Shows a wall schema drawing with two text labels for the outer and inner wall lengths. setLabels
 * takes both lengths in centimetres and converts them into the chosen unit through the manager. It
 * then builds each label from an HTML string resource that receives the unit's size title and the
 * converted number.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.obrera.library.R
import com.obrera.library.model.manager.MetricUnitManager
import com.obrera.library.model.metricunit.MetricUnit
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.widget.drawable.DrawableUtils

class WallSchemaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val labels: Array<TextView>

    init {
        View.inflate(context, R.layout.view_wall_schema, this)
        findViewById<ImageView>(R.id.image).setImageDrawable(DrawableUtils.vector(context, R.drawable.icon_wall_schema, null))
        // Index 0 is the top label and index 1 the bottom one, the order the private setLabels
        // relies on.
        labels = arrayOf<TextView>(findViewById(R.id.label_top), findViewById(R.id.label_bottom))
    }

    /**
     * The top length becomes the outer length text and the bottom length the inner one.
     */
    fun setLabels(top: Double, bottom: Double, unit: MetricUnit, manager: MetricUnitManager) {

        val outerLabel = SpanUtils.fromHtml(context.getString(
                R.string.wall_length_outer,
                unit.titleForSize,
                manager.fromCentimeters(top, unit)
        ))

        val innerLabel = SpanUtils.fromHtml(context.getString(
                R.string.wall_length_inner,
                unit.titleForSize,
                manager.fromCentimeters(bottom, unit)
        ))

        setLabels(outerLabel, innerLabel)
    }

    private fun setLabels(top: CharSequence, bottom: CharSequence) {
        labels[0].text = top
        labels[1].text = bottom
    }
}
