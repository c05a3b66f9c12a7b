/*
 * Lists every page and end state that the authentication dialog switches between.
 */
package com.obrera.library.activity.fragment.dialog.authentication

enum class AuthenticationDialogState {
    closed,
    dismissed,
    welcome,
    sign_in,
    sign_up,
    forgot_password,
    stay_in_touch,
    checking_agreement,
    error,
}
