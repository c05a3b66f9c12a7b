/*
 * Drives the promo code form: a required text field, and a submit button that is enabled only
 * while the field is valid. submit passes the text to UserManager.consumePromoCode. When a code is
 * rejected as invalid, possibly-Google or expired, the error is shown inline on the field and tied
 * to the exact text that was rejected. Any other failure is queued as a message.
 */
package com.obrera.library.activity.form

import android.content.Context
import android.widget.Button
import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.ViewPromoCode
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.Validator
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.preloader.PreloaderContainer
import rx.Observable

class FormPromoCodes(private val context: Context, view: ViewPromoCode, preloader: PreloaderContainer, private val userManager: UserManager, private val user: User, private val messageManager: MessageManager) : Form(preloader) {
    private val input: TextInputEditTextCompat
    private val button: Button
    /**
     * Pairs the rejected text with its error message. The validator returns that message only
     * while the field holds that same text, so any edit clears the error.
     */
    private var errorInvalidCode: Pair<String?, String>? = null

    init {
        button = view.button
        input = view.input

        setupButtonSubmit(button)
        button.isEnabled = false
        setupEditText(input)
        input.addValidator(Validator.ValidatorRequired(context))
        input.addValidator(object : Validator.ValidatorV2<String> {
            override fun validate(value: String): String? {
                return if (errorInvalidCode?.first == value) errorInvalidCode?.second else null
            }
        })
    }

    override fun handleSubmitFailed(error: Throwable) {
        // Cleared first so that an earlier rejection does not linger after a different failure.
        errorInvalidCode = null
        if (error is ErrorMessageException && ErrorMessageException.isWithCode(error,
                R.string.error_promo_code_invalid,
                R.string.error_promo_code_invalid_possibly_google,
                R.string.error_promo_code_expired
            )) {
            errorInvalidCode = input.textAsString to ErrorMessageException.getError(context, error)
            isValid() //reinvoking validator should show the error
        } else {
            messageManager.queue(error)
        }
    }

    override fun handleSubmitSuccess() {
        input.setText("")
        button.isEnabled = false
        showSuccessMessage(R.string.promo_code_success)
    }

    override fun isValid(): Boolean {
        val validateValue = input.validate()
        button.isEnabled = validateValue
        return validateValue
    }

    override fun submit(): Observable<Void> {
        // textAsString may be null, and it is sent untrimmed.
        return userManager.consumePromoCode(user, input.textAsString)
    }
}
