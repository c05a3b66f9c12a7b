/*
 * Checks form input. Plain predicate functions decide whether a string or a TextView's text
 * passes. ValidatorV2 implementations wrap those predicates so that validate returns null on
 * success or an error message on failure. Messages are resolved once, when a validator is built,
 * so each one needs a Context up front. ValidatorIfVisible wraps another validator so that fields
 * the user cannot see produce no errors.
 */
package com.obrera.library.services

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.obrera.library.R
import com.obrera.library.services.utility.TextValue

object Validator {

    interface ValidatorV2<T> {
        fun validate(value: T): String?
    }

    /**
     * The message is fixed at construction and returned unchanged whenever isValid is false.
     */
    open class ValidatorWithMessage<T>(
        private val message: String,
        private val isValid: (T) -> Boolean
    ) : ValidatorV2<T> {
        override fun validate(value: T) = if (isValid(value)) null else message
        constructor(context: Context, @StringRes message: Int, isValid: (T) -> Boolean) : this (
            context.getString(message), isValid
        )
        constructor(context: Context, message: TextValue, isValid: (T) -> Boolean) : this(
            message.text(context).toString(), isValid
        )
    }
    class ValidatorRequired(context: Context) : ValidatorWithMessage<String>(
        context, R.string.error_validator_required, ::required
    )
    class ValidatorEmail(context: Context) : ValidatorWithMessage<String>(
        context, R.string.error_invalid_email, ::email
    )
    /**
     * With minLength 8, validate("abc") returns the message because 3 < 8. An empty string also
     * fails, unlike email, which lets empty input pass.
     */
    class ValidatorMinLength(context: Context, minLength: Int) : ValidatorWithMessage<String>(
        context, TextValue(R.string.error_passwrd_length, minLength), { Validator.minLength(it, minLength) }
    )
    class ValidatorIfVisible<T>(private val view: View, private val validator: ValidatorV2<T>) : ValidatorV2<T> {
        override fun validate(value: T): String? {
            // Only VISIBLE counts here; INVISIBLE and GONE both skip the wrapped validator.
            return if (view.visibility == View.VISIBLE) validator.validate(value)
            else null
        }
    }

    fun email(view: TextView): Boolean {
        return email(view.text.toString())
    }
    fun minLength(view: TextView, minLength : Int): Boolean {
        return minLength(view.text.toString(), minLength)
    }
    fun notEquals(view: TextView, notEqualToValue : String?): Boolean {
        return notEquals(view.text.toString(), notEqualToValue)
    }
    fun required(view: TextView): Boolean {
        return required(view.text.toString())
    }

    fun tooShort(value : String?, minLength: Int): Boolean {
        return value == null || value.length < minLength
    }
    /**
     * Null or empty input passes, so an optional field is checked only when it is filled in. Pair
     * it with required to make the field mandatory.
     */
    fun email(value : String?): Boolean {
        return value == null || value.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }
    fun minLength(value : String?, minLength: Int): Boolean {
        return value == null || value.length >= minLength
    }
    fun notEquals(value : String?, notEqualToValue : String?): Boolean {
        return value == null || value != notEqualToValue
    }
    /**
     * Whitespace-only input such as "   " fails because it is trimmed before the length check.
     */
    fun required(value : String?): Boolean {
        return value != null && value.trim().length > 0
    }
}
