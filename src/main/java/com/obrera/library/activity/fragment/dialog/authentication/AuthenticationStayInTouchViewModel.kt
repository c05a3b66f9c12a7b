/*
 * Runs the email step. finish validates the form, saves the email, sends the newsletter choice and
 * then sets dismiss. agreeInProgress stays true while that work runs. sendNewsletterAgreeToServer
 * stores the choice and logs statistics events, and the fragment also calls it directly when the
 * dialog is closed.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrera.library.R
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.model.manager.user.UserAuthorization
import com.obrera.library.model.manager.user.UserProperties
import com.obrera.library.services.Form
import com.obrera.library.services.Key
import com.obrera.library.services.exceptions.ErrorMessageParser
import kotlinx.coroutines.launch
import javax.inject.Inject

class AuthenticationStayInTouchViewModel @Inject constructor(
        private val userProperties: UserProperties,
        private val userManager: UserManager,
        private val userAuthorization: UserAuthorization
) : ViewModel() {

    val agreeInProgress = MutableLiveData(false)
    val dismiss = MutableLiveData(false)

    /**
     * Maps the checkbox state to the mailing value logged in the sign-up statistics event.
     */
    private fun mailingAgreed(checked: Boolean) = if (checked) {
        StatisticsEventAuthentication.Mailing.true_lets_stay_in_touch
    } else {
        StatisticsEventAuthentication.Mailing.not_agree
    }

    fun finish(form: Form, agree: Boolean) {
        // An invalid form returns at once: no spinner, no save, and the dialog stays open.
        if (form.validate()) {
            agreeInProgress.value = true
            viewModelScope.launch {
                try {
                    val email = form.getValue(R.id.authenticationStayInTouchEmail)

                    userAuthorization.saveEmail(email)

                    sendNewsletterAgreeToServer(agree)
                    // sendNewsletterAgreeToServer catches its own exceptions. Only a failure in
                    // reading or saving the email reaches the catch below and keeps the dialog
                    // open.
                    dismiss.value = true
                }
                catch (e : Exception) {
                    // The parsed message is shown on the email field, so the user can correct it
                    // and tap finish again.
                    form.setError(R.id.authenticationStayInTouchEmail, ErrorMessageParser.parse(e).toTextValue())
                }
                finally {
                    // Runs on success and failure alike: the spinner stops. The dialog closes only
                    // on success, so a failure stays shown on the field.
                    agreeInProgress.value = false
                }
            }
        }
    }

    fun getUserEmail() = userManager.loggedIn?.email

    /**
     * Any exception ends the call quietly, so callers never see a failure, and a failure in
     * userProperties.set also skips the events. The sign-up event carries the mailing value for
     * both choices. newsletterAgree is logged only when agree is true.
     */
    suspend fun sendNewsletterAgreeToServer(agree: Boolean) {

        try {

            userProperties.set(Key.upropAgreementNewsletters, agree)
            with(StatisticsEventAuthentication) {
                authenticationSignUpNew(null, false, mailingAgreed(agree))
                if (agree) {
                    newsletterAgree(StatisticsEventAuthentication.Screen.stay_in_touch_screen)
                }
            }
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
