/*
 * Puts a label and a helper text into one TextView as styled spans. The constructor reads the
 * spacer height and the helper text appearance from the styleable attributes, falling back to 0
 * and a default style. `setText` then writes the label, a spacer line sized by that margin and the
 * hint styled with that appearance. The checkbox and radio button views each own one instance and
 * pass themselves in.
 */
package com.obrera.library.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.obrera.library.R

/**
 * Builds a text view's label with a helper text below it, styled like Material helper text.
 */
class MaterialStyleLabelWithHelperText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    @Px
    private val helperTextMargin: Int
    @StyleRes
    private val helperTextTextAppearance: Int

    init {
        // The attributes are resolved through the widget's default style attribute, so values set
        // in a theme apply too; the array is recycled once both values are read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LabelWithHelperText, defStyleAttr, 0)
        this.helperTextMargin = array.getDimensionPixelSize(R.styleable.LabelWithHelperText_helperTextMargin, 0)
        this.helperTextTextAppearance = array.getResourceId(R.styleable.LabelWithHelperText_helperTextTextAppearance, R.style.ObreRa_Material_HelperText)
        array.recycle()
    }

    fun setText(view: TextView, @StringRes label: Int, @StringRes hint: Int) {
        // Resolves both resource ids to strings and uses the CharSequence overload.
        this.setText(view, view.context.getString(label), view.context.getString(hint))
    }

    fun setText(view: TextView, label: CharSequence?, hint: CharSequence?) {
        val context = view.context
        val value = SpannableStringBuilder()
        // A null label or hint is skipped; if both are null the view gets empty text.
        if (label != null) {
            value.append(label)
        }
        if (hint != null) {
            // The separator is added only when text already precedes the hint, so a hint alone has
            // no blank spacer line.
            if (value.isNotEmpty()) {
                val tag = "\n \n"
                value.append(tag)
                // The span covers the whole three-character separator, so the blank middle line is
                // as tall as the margin; for the label "Wi-Fi" it spans indices 5 to 8.
                value.setSpan(AbsoluteSizeSpan(this.helperTextMargin), value.length - 3, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Start of the hint, used so only the hint gets the helper appearance; in the example
            // above it is 8.
            val index = value.length
            value.append(hint)
            value.setSpan(TextAppearanceSpan(context, this.helperTextTextAppearance), index, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = value
    }

}
