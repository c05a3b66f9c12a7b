/*
 * Describes a message to show: a Type that supplies the icon and color resources, the text, and
 * the buttons, with shared preset buttons in the companion.
 */
package com.obrera.library.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.obrera.library.R
import com.obrera.library.services.utility.TextValue

class Message(
        val type: Type,
        val message: TextValue,
        vararg buttons: Button) {

    enum class Type(@DrawableRes val icon: Int, @ColorRes val color: Int) {
        Error(R.drawable.icon_error, R.color.error),
        Info(R.drawable.icon_info, R.color.form_text_color),
        Rate(R.drawable.icon_rate, R.color.main_theme_color)
    }

    /**
     * When no buttons are passed, the message gets the shared ButtonOk; otherwise the vararg
     * buttons are put into a new array in the same order.
     */
    val buttons = if (buttons.isEmpty()) arrayOf(ButtonOk) else buttons.map { it }.toTypedArray()

    class Button(val title: TextValue, val listener: () -> Unit = {}) {
        // Keeps the title of an existing button, such as ButtonClose, but attaches a new listener;
        // the primary constructor's default listener does nothing.
        constructor(button: Button, listener: () -> Unit) : this(button.title, listener)
    }

    companion object {
        @JvmField
        val ButtonOk = Button(TextValue(android.R.string.ok))

        @JvmField
        val ButtonClose = Button(TextValue(R.string.close))

        @JvmField
        val ButtonDontAsk = Button(TextValue(R.string.messages_button_dont_ask))

        @JvmField
        val ButtonRemindLater = Button(TextValue(R.string.messages_button_remind_later))
    }
}
