/*
 * Radio button whose text can hold a label with a helper line below it. The constructors chain
 * down to the three-argument form, which uses the theme's radio button style by default. That
 * constructor gives the styled attributes to its own helper-text builder, which both `setText`
 * overloads use.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.google.android.material.radiobutton.MaterialRadioButton
import com.obrera.library.R

class RadioButtonView : MaterialRadioButton {

    private val labelWithHelperText: MaterialStyleLabelWithHelperText

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.radioButtonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.labelWithHelperText = MaterialStyleLabelWithHelperText(context, attrs, defStyleAttr)
    }

    fun setText(@StringRes label: Int, @StringRes hint: Int) = labelWithHelperText.setText(this, label, hint)

    fun setText(label: CharSequence?, hint: CharSequence?) = labelWithHelperText.setText(this, label, hint)
}
