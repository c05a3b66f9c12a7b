/*
 * Turns a throwable into an ErrorMessageException holding a string resource, chosen by finding a
 * known phrase in the error message. A message-less or unmatched error gets the caller's fallback,
 * or the generic error string.
 */
package com.obrera.library.services.exceptions

import androidx.annotation.StringRes
import com.obrera.library.R

object ErrorMessageParser {

    /**
     * Keys match as case-insensitive substrings, and mapOf keeps this order, which decides ties.
     */
    private val messages = mapOf(
            //Login errors
            "Your current password is missing or incorrect" to R.string.error_invalid_password,
            "Not found" to R.string.error_invalid_email,
            "Already exist" to R.string.error_sign_up_email_exists,
            "Invalid email address" to R.string.error_invalid_email,
            "Other error: already" to R.string.error_username_or_passwrd,
            "Other error: Forbidden" to R.string.error_username_or_passwrd,
            "User temporarily disabled" to R.string.error_user_disabled,

            //Network errors
            "Unable to resolve host" to R.string.error_network,

            //Other errors
            "No more HD snapshots" to R.string.error_no_more_snapshots)

    private fun toCode(error: Throwable?, @StringRes messageFallback: Int): Int {
        error?.message?.let { message ->
            messages.keys.firstOrNull { message.contains(it, true) }?.let { messages[it] }?.let { return it }
        }
        return messageFallback
    }

    @JvmStatic fun parse(error: Throwable?): ErrorMessageException {
        return parse(error, 0)
    }

    @JvmStatic fun parse(error: Throwable?, @StringRes messageFallback: Int?): ErrorMessageException {
        // A fallback of null or 0 both mean R.string.error_generic.
        return ErrorMessageException(toCode(error, messageFallback?.takeIf { it != 0 } ?: R.string.error_generic))
    }
}
