/*
 * Defines an exception whose message is a string resource, for ad failures, and a factory that
 * maps an ad SDK error code to user-facing text.
 */
package com.obrera.library.model.manager.ads

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.gms.ads.AdRequest
import com.obrera.library.R
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.SystemUtils

open class AdFailedException : ErrorMessageException {

    constructor(@StringRes message: Int, vararg parameters: String) : super(message, *parameters)

    constructor(cause: Throwable, @StringRes message: Int) : super(cause, message)

    companion object {
        fun createFromErrorCode(context: Context, code: Int): AdFailedException {
            // An internal error while offline is reported as a network error. Network and no-fill
            // codes get their own text, and any other code is passed as the message parameter.
            return if (code == AdRequest.ERROR_CODE_INTERNAL_ERROR && !SystemUtils.isOnline(context)) AdFailedException(R.string.error_network) else when (code) {
                AdRequest.ERROR_CODE_NETWORK_ERROR -> AdFailedException(R.string.error_network)
                AdRequest.ERROR_CODE_NO_FILL -> AdFailedException(R.string.error_ads_no_fill)
                else -> AdFailedException(R.string.error_ads_failed, code.toString())
            }
        }
    }

}
