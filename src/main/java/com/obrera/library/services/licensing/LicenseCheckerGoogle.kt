package com.obrera.library.services.licensing

import android.content.Context
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.StrictPolicy

/**
 * The Google Play licence check. Only an "allow" from the licence server counts as licensed; a
 * refusal or an error does not.
 */
class LicenseCheckerGoogle : LicenseChecker<com.google.android.vending.licensing.LicenseChecker>() {

    override fun check(context: Context, publicKey: String?, callback: (licensed: Boolean) -> Unit) {
        val checker = checker
                ?: com.google.android.vending.licensing.LicenseChecker(context, StrictPolicy(), publicKey)
                        .also { this.checker = it }

        checker.checkAccess(object : LicenseCheckerCallback {
            override fun allow(reason: Int) = callback(true)

            override fun dontAllow(reason: Int) = callback(false)

            override fun applicationError(errorCode: Int) = callback(false)
        })
    }

    override fun destroy() {
        checker?.onDestroy()
        super.destroy()
    }
}
