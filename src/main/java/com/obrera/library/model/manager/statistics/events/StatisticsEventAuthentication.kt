/*
 * Provides one call per authentication-related event, each passing its arguments to the inherited
 * track or trackForm. Enum arguments are stored by their constant names, so those names are the
 * reported values as written. Renaming a constant changes the data that is sent.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventAuthentication: StatisticsEvent.Factory() {
    enum class Form { sign_in, sign_up }
    enum class Method { email, facebook, google_plus, vkontakte, icloud, anonymous }
    enum class Source { sign_in, sign_up, about, purchase, texture_chooser, first_start }
    enum class Screen { sign_up_screen, stay_in_touch_screen }
    enum class Mailing { none, not_agree, true_sign_up_screen, true_lets_stay_in_touch }

    fun authentication(form: Form, source: Source) = track("authentication") {
        this["form"] = form.name
        this["source"] = source.name
    }

    /**
     * Sends an event with an empty parameter map.
     */
    fun authenticationForgotPassword() = track("authentication_forgot_password")

    fun authenticationForgotPasswordSubmit(state: FormState, error: FormError?) = trackForm("authentication_forgot_password_submit", state, error)

    fun authenticationSignOut(state: FormState, error: FormError?) = trackForm("authentication_sign_out", state, error)

    /**
     * A null source or mailing is stored as a null value, so it is dropped when the event is
     * turned into JSON.
     */
    fun authenticationSignUpNew(source: Source?, automatic: Boolean, mailing: Mailing?) = track("authentication_sign_up_new") {
        this["source"] = source?.name
        this["automatic"] = automatic
        this["mailing"] = mailing?.name
    }

    /**
     * The "state" and "error" keys come from putForm, so "error" is present in the map even on
     * success.
     */
    fun authenticationSubmit(form: Form, state: FormState, error: FormError?, method: Method, firstTime: Boolean, automatic: Boolean) = track("authentication_submit") {
        this["form"] = form.name
        this.putForm(state, error)
        this["method"] = method.name
        this["first_time"] = firstTime
        this["automatic"] = automatic
    }

    fun newsletterAgree(source: Screen) = track("newsletter_agree") { this["source"] = source.name }

    fun welcomeScreen(source: Source) = track("welcome_screen") { this["source"] = source.name }

    fun welcomeScreenClosed(source: Source) = track("welcome_screen_closed") { this["source"] = source.name }
}
