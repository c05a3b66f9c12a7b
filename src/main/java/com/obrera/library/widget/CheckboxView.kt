package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.google.android.material.checkbox.MaterialCheckBox
import com.obrera.library.R

/**
 * Checkbox widget with labels compatible with MaterialComponents.
 */
class CheckboxView : MaterialCheckBox {

    private val labelWithHelperText: MaterialStyleLabelWithHelperText

    constructor(context: Context) : this(context, null)
    /**
     * Uses checkboxStyle as the default style, so helper-text attributes can come from the theme's
     * checkbox style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.checkboxStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Margin and text appearance are read once here; setText only combines the label and the
        // hint.
        this.labelWithHelperText = MaterialStyleLabelWithHelperText(context, attrs, defStyleAttr)
    }

    fun setText(@StringRes label: Int, @StringRes hint: Int) = labelWithHelperText.setText(this, label, hint)
    fun setText(label: CharSequence?, hint: CharSequence?) = labelWithHelperText.setText(this, label, hint)

}
