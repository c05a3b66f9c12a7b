/*
 * Drives a multi-screen sign-in dialog: navigation methods set the screen shown through state and
 * record in backTo where back() should go. Signing in with an external service posts a Login
 * event, and onAuthExternal turns the reply into either closing with success or the error screen.
 * On failure the service is kept so retry() can repeat the attempt. Statistics events are recorded
 * along the way, and both close and dismiss mark the welcome screen as shown. Every state write
 * uses LiveData setValue, so these methods must run on the main thread.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obrera.library.R
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.Feature
import com.obrera.library.model.manager.statistics.StatisticsManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.model.manager.user.ActionAfterLogInStandard
import com.obrera.library.model.manager.user.UserAuthorization
import com.obrera.library.services.Events
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class AuthenticationViewModel @Inject constructor(
    private val statisticsManager: StatisticsManager,
    private val configManager: ConfigManager,
    private val actionAfterLogInStandard: ActionAfterLogInStandard,
    private val userAuthorization: UserAuthorization
) : ViewModel() {
    /**
     * Starts on welcome; the dialog screen observes this to know which form to show.
     */
    val state: MutableLiveData<AuthenticationDialogState> = MutableLiveData(AuthenticationDialogState.welcome)
    /**
     * Stays false until close writes the login outcome.
     */
    val result: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Replaced in onAuthExternal just before state turns to error, so the error screen shows the
     * message for the latest failure.
     */
    var error: ErrorMessageException = ErrorMessageException(R.string.error_login_failed)

    /**
     * Starts as closed, so back() before any navigation closes the dialog.
     */
    private var backTo = AuthenticationDialogState.closed
    /**
     * Only signInByService changes this, and only when given a non-null target, so a retry keeps
     * the target of the first attempt.
     */
    private var backToFromError = AuthenticationDialogState.welcome
    /**
     * Null until an external login fails; while null, retry() does nothing.
     */
    private var retryService: Events.AuthExternal.Service? = null
    /**
     * Set after the first call, so the first-start welcome event is recorded once per instance.
     */
    private var firstStartStatisticsUpdated = false

    fun isFacebookEnabled(): Boolean = configManager.isFeatureEnabled(Feature.Facebook)

    fun authenticationScreenVisited() {
        if (!firstStartStatisticsUpdated) {
            StatisticsEventAuthentication.welcomeScreen(
                StatisticsEventAuthentication.Source.first_start
            )
            firstStartStatisticsUpdated = true
        }
    }

    /**
     * Setting backTo to sign_in makes back() from forgot password return to the sign-in form.
     */
    fun navigateToForgotPassword() {
        backTo = AuthenticationDialogState.sign_in
        state.value = AuthenticationDialogState.forgot_password
        StatisticsEventAuthentication.authenticationForgotPassword()
    }

    fun navigateToSignIn() {
        backTo = AuthenticationDialogState.welcome
        state.value = AuthenticationDialogState.sign_in
    }

    /**
     * The caller picks the back target, because sign-up can be opened from more than one screen.
     */
    fun navigateToSignUp(backTo: AuthenticationDialogState) {
        this.backTo = backTo
        StatisticsEventAuthentication.authentication(StatisticsEventAuthentication.Form.sign_up, StatisticsEventAuthentication.Source.sign_up)
        state.value = AuthenticationDialogState.sign_up
    }

    /**
     * Example: welcome, then sign_in, then forgot_password. The first back() shows sign_in and
     * resets backTo to welcome, so a second back() shows welcome.
     */
    fun back() {
        val target = backTo
        if (target == AuthenticationDialogState.sign_in) {
            backTo = AuthenticationDialogState.welcome
        }
        state.value = target
    }

    fun backFromError() {
        state.value = backToFromError
    }

    /**
     * Writes result before state turns closed, so an observer reacting to closed can already read
     * the outcome.
     */
    fun close(userLoggedIn: Boolean) {
        result.value = userLoggedIn
        StatisticsEventAuthentication.welcomeScreenClosed(StatisticsEventAuthentication.Source.first_start)
        userAuthorization.setWelcomeScreenShowed()
        state.value = AuthenticationDialogState.closed
    }

    /**
     * Unlike close, this leaves result unchanged and records no statistics event.
     */
    fun dismiss() {
        userAuthorization.setWelcomeScreenShowed()
        state.value = AuthenticationDialogState.dismissed
    }

    /**
     * Both error types store the failing service for retry() before showing the error screen.
     * Every other event type is ignored.
     */
    fun onAuthExternal(event: Events.AuthExternal) {
        when (event.type) {
            Events.AuthExternal.Type.Success -> close(true)
            Events.AuthExternal.Type.Error -> {
                retryService = event.service
                error = ErrorMessageException(R.string.error_login_failed)
                state.value = AuthenticationDialogState.error
            }

            Events.AuthExternal.Type.ErrorNetwork -> {
                retryService = event.service
                error = ErrorMessageException.createNetworkException()
                state.value = AuthenticationDialogState.error
            }
            else -> {}
        }
    }

    /**
     * Uses GlobalScope, so the follow-up login work keeps running even if this ViewModel is
     * cleared.
     */
    fun onSignedIn() {
        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            actionAfterLogInStandard.run()
        }
    }

    /**
     * Passes null so that backToFromError keeps the target set by the original attempt.
     */
    fun retry() {
        retryService?.let {
            signInByService(it, null)
        }
    }

    /**
     * Shows checking_agreement while the external login runs. postValue hands the event to
     * observers later, on the main thread.
     */
    fun signInByService(service: Events.AuthExternal.Service, backToFromError: AuthenticationDialogState?) {
        if (backToFromError != null) {
            this.backToFromError = backToFromError
        }
        state.value = AuthenticationDialogState.checking_agreement
        val event = Events.AuthExternal(Events.AuthExternal.Type.Login, service)
        statisticsManager.trackScreen(event)
        Events.authExternal.postValue(event)
    }
}
