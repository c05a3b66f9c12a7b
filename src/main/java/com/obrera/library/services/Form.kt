package com.obrera.library.services

import androidx.annotation.IdRes

import com.obrera.library.services.utility.TextValue

/**
 * Fields of a form, found by their view ids.
 */
class Form(vararg fields: FormField) {

    enum class FormFieldMessage {
        Error,
        Success
    }

    interface FormField {
        fun getId(): Int
        fun getValue(): String?
        fun setError(errorMessage: CharSequence?)
        fun setMessage(type: FormFieldMessage, message: TextValue?)
        fun validate(): Boolean
    }

    private val fields = fields.toList()

    private fun get(@IdRes id: Int): FormField =
            fields.firstOrNull { it.getId() == id } ?: throw IllegalArgumentException("No form field with id $id")

    /**
     * Validates every field, so each shows its own message; true when all are valid.
     */
    fun validate(): Boolean =
            fields.map { it.validate() }.all { it }

    /**
     * The field's text, or an empty string.
     */
    fun getValue(@IdRes id: Int): String =
            get(id).getValue() ?: ""

    fun setError(@IdRes id: Int, message: TextValue?) =
            get(id).setMessage(FormFieldMessage.Error, message)

    fun setSuccess(@IdRes id: Int, message: TextValue?) =
            get(id).setMessage(FormFieldMessage.Success, message)
}
