/*
 * Drives the personal data removal form, which has one text field, a delete button and an ads
 * consent checkbox handled by FormDataRemovalConsentHelper. The delete button is enabled only
 * while the field validates. With no signed-in user the field must hold exactly the DELETE_MY_DATA
 * phrase; with a user it becomes a password field and any non-empty entry passes locally. submit
 * sends the trimmed text to UserManager.clearPrivateData, and the success and failure overrides
 * handle the outcome. On success the activity relaunches itself with its current intent. onDestroy
 * must be called so a pending consent request gets cancelled.
 */
package com.obrera.library.activity.form

import android.app.Activity
import android.text.InputType
import android.widget.Button
import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.ViewDataRemoval
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.services.Validator
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.preloader.PreloaderContainer
import com.google.android.material.textfield.TextInputLayout
import rx.Observable

class FormDataRemoval(
    private val activity: Activity,
    view: ViewDataRemoval,
    preloader: PreloaderContainer,
    private val userManager: UserManager,
    private val user: User?,
    adsManager: AdsManager,
    private val messageManager: MessageManager
) : Form(preloader) {
    private val input: TextInputEditTextCompat
    private val button: Button
    private val helper: FormDataRemovalConsentHelper

    init {
        button = view.buttonDelete
        input = view.input

        // Starts disabled; isValid re-enables it once the input validates.
        button.isEnabled = false
        setupButtonSubmit(button)
        setupEditText(input)

        // Without a user, the quoted phrase itself is inserted into the hint and helper text; with
        // a user, the password label string is inserted instead.
        val string = if (user == null) "\"$DELETE_MY_DATA\"" else activity.getString(R.string.input_personal_data_removal_password)
        input.textInputLayout?.let {
            it.hint = activity.getString(R.string.input_personal_data_removal_hint, string)
            it.helperText = activity.getString(R.string.input_personal_data_removal_label, string)
        }

        if (user != null) {
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            input.textInputLayout?.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        }

        input.addValidator(Validator.ValidatorRequired(activity))
        input.addValidator(object : Validator.ValidatorV2<String> {
            override fun validate(value: String): String? {
                // The match is exact and case-sensitive, so "delete my data" fails when there is
                // no user. With a user, this validator always returns null.
                return if (user == null && DELETE_MY_DATA != value) {
                    activity.getString(R.string.error_validator_required)
                } else null
            }
        })

        view.setup(activity)

        helper = FormDataRemovalConsentHelper(activity, adsManager, view, preloader)
    }

    override fun handleSubmitFailed(error: Throwable) {
        // A message containing "Bad user or password" becomes the invalid-password error. Any
        // other error that is not an ErrorMessageException is wrapped in the generic removal error
        // with its message as the argument, even when that message is null.
        val exception = if (error is ErrorMessageException) error else {
            error.message?.takeIf { it.contains("Bad user or password") }
                ?.let { ErrorMessageException(R.string.error_invalid_password) }
                ?: ErrorMessageException(R.string.error_data_removal_unknown, error.message)
        }
        messageManager.queue(exception)
    }

    override fun handleSubmitSuccess() {
        input.setText("")
        button.isEnabled = false
        // The subscriber's error path calls onCompleted, so the activity restarts whether or not
        // the success message finishes cleanly.
        showSuccessMessage(R.string.data_removal_success, object : RxSubscriberSafe<Void>() {
            override fun onNext(value: Void?) {}
            override fun onCompleted() {
                // The intent is read before finish so that the same intent starts a fresh instance
                // of this activity.
                val intent = activity.intent
                activity.finish()
                intent?.let { activity.startActivity(it) }
            }
            override fun onErrorSafe(error: Throwable?) { onCompleted() }
        })
    }

    override fun isValid(): Boolean {
        val valid = input.validate()
        button.isEnabled = valid
        return valid
    }

    fun onDestroy() {
        helper.destroy()
    }

    override fun submit(): Observable<*> {
        // Characters at or below space (spaces, tabs, newlines) are stripped from both ends before
        // sending. user may be null here.
        return userManager.clearPrivateData(activity, user, input.textAsString?.trim { it <= ' ' })
    }

    companion object {
        const val DELETE_MY_DATA = "DELETE MY DATA"
    }
}
