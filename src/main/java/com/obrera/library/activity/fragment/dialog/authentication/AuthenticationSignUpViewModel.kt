/*
 * Runs the sign-up request for the form in AuthenticationSignUp and exposes its progress and
 * outcome as LiveData. signUp validates the form first, then in viewModelScope calls
 * UserAuthorization.signUp, stores the newsletter choice, records statistics and sets close. Any
 * exception turns into an error shown on the password field instead. signUpInProgress covers the
 * whole request, so the fragment can block repeated taps.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrera.library.R
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication.Mailing
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication.Screen
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication.Source
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication.authenticationSignUpNew
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication.newsletterAgree
import com.obrera.library.model.manager.user.ActionAfterLogIn
import com.obrera.library.model.manager.user.UserAuthorization
import com.obrera.library.model.manager.user.UserProperties
import com.obrera.library.services.Form
import com.obrera.library.services.Key
import com.obrera.library.services.exceptions.ErrorMessageParser
import javax.inject.Inject
import kotlinx.coroutines.launch

class AuthenticationSignUpViewModel @Inject constructor(
    private val userAuthorization: UserAuthorization,
    private val userProperties: UserProperties,
) : ViewModel() {

    val signUpInProgress = MutableLiveData(false)
    val emailError = MutableLiveData<String?>(null)
    val passwordError = MutableLiveData<String?>(null)
    val close = MutableLiveData(false)

    companion object {
        // Read by the fragment's minimum-length password validator.
        const val MIN_PASSWORD_LENGTH = 3
    }

    /**
     * Maps the checkbox to the statistics value: true gives true_sign_up_screen, and false gives
     * not_agree.
     */
    private fun mailingAgreed(agree: Boolean): StatisticsEventAuthentication.Mailing =
        if (agree) Mailing.true_sign_up_screen else Mailing.not_agree

    fun signUp(form: Form, agree: Boolean) {
        // An invalid form starts nothing, so the progress flag stays false.
        if (form.validate()) {
            viewModelScope.launch {
                signUpInProgress.value = true

                try {
                    val email = form.getValue(R.id.authenticationSignUpEmail)
                    val password = form.getValue(R.id.authenticationSignUpPassword)
                    // The steps after this call run only if sign-up returns without throwing. On
                    // failure the newsletter setting, the statistics and close are all skipped.
                    userAuthorization.signUp(email, password, ActionAfterLogIn.None())
                    userProperties.set(Key.upropAgreementNewsletters, agree)

                    authenticationSignUpNew(Source.sign_up, false, mailingAgreed(agree))
                    // The newsletter event is sent in addition to the sign-up event, and only when
                    // the user agreed.
                    if (agree) newsletterAgree(Screen.sign_up_screen)

                    close.value = true
                } catch (ex: Exception) {
                    // Every caught exception is shown on the password field, whichever input
                    // caused it.
                    val textValue = ErrorMessageParser.parse(ex).toTextValue()
                    form.setError(R.id.authenticationSignUpPassword, textValue)
                }

                // Reached after both success and a caught failure, so the button is re-enabled
                // either way.
                signUpInProgress.value = false
            }

        }
    }
}
