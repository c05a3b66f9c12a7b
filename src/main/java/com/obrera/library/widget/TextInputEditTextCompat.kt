/*
 * A single-line Material text field that checks its trimmed text against its validators in the
 * order they were added and stops at the first one that returns a message. Errors and status
 * messages go to the nearest enclosing TextInputLayout, found by walking up the parent chain, or
 * to the view's own error display when there is no such layout. setMessage reuses the error slot
 * for every message type and recolours it for success. errorOld remembers the last message so that
 * a repeat of the same message is skipped.
 */
package com.obrera.library.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.obrera.library.R
import com.obrera.library.services.Form.FormField
import com.obrera.library.services.Form.FormFieldMessage
import com.obrera.library.services.Validator.ValidatorV2
import com.obrera.library.services.utility.TextValue
import com.obrera.library.widget.EditTextWithValidator.Validated

import java.util.LinkedList

class TextInputEditTextCompat : TextInputEditText, Validated, FormField {
    private val validators: MutableList<ValidatorV2<String>> = LinkedList()
    private val defaultColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.p5d_text))
    private val errorColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.p5d_error))
    private val successColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.p5d_primary))
    /**
     * Last message passed to setError; it is compared with equals, so an identical message does
     * not apply the layout colours again.
     */
    private var errorOld: CharSequence? = null

    fun addValidator(validator: ValidatorV2<String>) {
        validators.add(validator)
    }

    val textAsString: String?
        get() = text?.toString()?.trim()

    val textInputLayout: TextInputLayout?
        get() {
            // Climbs the parents until it meets a TextInputLayout or the top of the hierarchy, so
            // the field may sit inside other layouts within the TextInputLayout.
            var view = parent
            do {
                if (view == null) return null else if (view is TextInputLayout) return view
                view = view.parent
            } while (true)
        }

    override fun getValue() = textAsString

    override fun setError(errorMessage: CharSequence?) {
        if (errorOld == errorMessage) return
        val textInputLayout = textInputLayout
        if (textInputLayout != null) {
            textInputLayout.error = errorMessage
            // Restores the error colours on every call, which undoes any success colours set by
            // setMessage; the hint returns to defaultColor only when the error is cleared.
            textInputLayout.boxStrokeErrorColor = errorColor
            textInputLayout.setErrorTextColor(errorColor)
            textInputLayout.setDefaultHintTextColor(if (errorMessage == null) defaultColor else errorColor)
        } else super.setError(errorMessage)
        errorOld = errorMessage
    }

    override fun setMessage(type: FormFieldMessage, message: TextValue?) {
        // Assigning error goes through setError, which applies the error colours first, so the
        // success colours below must be set afterwards to take effect.
        error = message?.text(context)
        if (type == FormFieldMessage.Success) textInputLayout?.also { textInputLayout ->
            textInputLayout.boxStrokeErrorColor = successColor
            textInputLayout.setErrorTextColor(successColor)
            textInputLayout.setDefaultHintTextColor(successColor)
        }
    }

    override fun validate(): Boolean {
        // Clears the previous result first so that a passing run leaves no old message; null text
        // is validated as empty.
        error = null
        val value = textAsString.orEmpty()
        for (validator in validators) {
            val validate = validator.validate(value)
            if (validate != null) {
                error = validate
                return false
            }
        }
        return true
    }

    constructor(context: Context) : super(context) {
        setSingleLine()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setSingleLine()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setSingleLine()
    }
}
