/*
 * Runs the sign-in request for the sign-in page and reports its state through two LiveData flags
 * that the fragment observes.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obrera.library.R
import com.obrera.library.model.manager.user.ActionAfterLogIn
import com.obrera.library.model.manager.user.UserAuthorization
import com.obrera.library.services.Form
import com.obrera.library.services.exceptions.ErrorMessageParser

import javax.inject.Inject

import kotlinx.coroutines.launch

class AuthenticationSignInViewModel @Inject constructor(
        private val userAuthorization: UserAuthorization
) : ViewModel() {
    val signInInProgress = MutableLiveData(false)
    val close = MutableLiveData(false)

    fun signIn(form: Form) {
        // Nothing happens when validation fails; otherwise the request runs in viewModelScope,
        // which cancels it if the view model is cleared.
        if (form.validate()) viewModelScope.launch {
            signInInProgress.value = true
            try {
                userAuthorization.signIn(
                        form.getValue(R.id.authenticationSignInEmail),
                        form.getValue(R.id.authenticationSignInPassword),
                        ActionAfterLogIn.None())

                // This is set only after signIn returns without throwing.
                close.value = true
            } catch (exception: Exception) {
                // Every failure, whatever its cause, is shown as an error on the password field.
                form.setError(R.id.authenticationSignInPassword, ErrorMessageParser.parse(exception).toTextValue())
            }
            // This is reached after both success and a caught failure, so the spinner hides either
            // way.
            signInInProgress.value = false
        }
    }
}
