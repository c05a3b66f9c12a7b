/*
 * Sends a password-reset request for the email held in a Form. It reports the outcome both as a
 * message on the email field and as a statistics event. An invalid form launches nothing. A valid
 * one runs in viewModelScope, and remindInProgress is true while the request is pending.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obrera.library.R
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.model.manager.user.UserAuthorization
import com.obrera.library.services.Form
import com.obrera.library.services.exceptions.ErrorMessageParser
import com.obrera.library.services.utility.TextValue

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AuthenticationForgotPasswordViewModel @Inject constructor(
    private val userAuthorization: UserAuthorization
) : ViewModel() {

    /**
     * Starts false, so Send is enabled when the fragment first observes it.
     */
    val remindInProgress = MutableLiveData(false)

    fun send(form: Form) {
        if (form.validate()) {
            viewModelScope.launch {
                remindInProgress.value = true

                try {
                    // The Form is looked up by the field's view id, which must match the id used
                    // in the fragment layout.
                    val email = form.getValue(R.id.authenticationForgotPasswordEmail)
                    userAuthorization.resetPassword(email)

                    StatisticsEventAuthentication.authenticationForgotPasswordSubmit(StatisticsEvent.Factory.FormState.success, null)
                    form.setSuccess(R.id.authenticationForgotPasswordEmail, TextValue(R.string.password_reminder_success))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Any other failure is turned into user-facing text and shown as an error on
                    // the email field.
                    val text = ErrorMessageParser.parse(e).toTextValue()
                    form.setError(R.id.authenticationForgotPasswordEmail, text)

                    StatisticsEventAuthentication.authenticationForgotPasswordSubmit(StatisticsEvent.Factory.FormState.error, null)
                }

                // Reached after both success and a handled error, so Send is re-enabled either
                // way.
                remindInProgress.value = false
            }
        }
    }

}
