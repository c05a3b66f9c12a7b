/*
 * A promo code form view that callers fill and read directly through its public button and input
 * fields. Each of the three constructors runs the same steps: it inflates view_promo_code into
 * itself, sets a tinted promo icon on the title, and then looks up the submit button and the code
 * input.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.drawable.DrawableUtils

class ViewPromoCode : ConstraintLayout {
    /**
     * Public so the owning screen can attach its own submit handler and read the entered code.
     */
    val button: Button
    val input: TextInputEditTextCompat

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_promo_code, this)
        // Puts the promo icon at the start of the title, tinted with the form text color;
        // getContext() returns the context passed to super.
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(getContext(), R.drawable.icon_promo, ContextCompat.getColor(getContext(), R.color.form_text_color)), null, null, null)
        button = findViewById(R.id.button_submit)
        input = findViewById(R.id.input_promo_code)
    }

    /**
     * Same steps as the single-argument constructor, with the attributes passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_promo_code, this)
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(getContext(), R.drawable.icon_promo, ContextCompat.getColor(getContext(), R.color.form_text_color)), null, null, null)
        button = findViewById(R.id.button_submit)
        input = findViewById(R.id.input_promo_code)
    }

    /**
     * Same steps again, with a default style attribute passed along as well.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_promo_code, this)
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(getContext(), R.drawable.icon_promo, ContextCompat.getColor(getContext(), R.color.form_text_color)), null, null, null)
        button = findViewById(R.id.button_submit)
        input = findViewById(R.id.input_promo_code)
    }
}
