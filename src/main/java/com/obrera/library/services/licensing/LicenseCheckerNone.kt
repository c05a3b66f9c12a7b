package com.obrera.library.services.licensing

import android.content.Context

/**
 * For an application without licence checks: every install counts as licensed (UserManager does
 * not read the licence then).
 */
class LicenseCheckerNone : LicenseChecker<Unit>() {

    override fun check(context: Context, publicKey: String?, callback: (licensed: Boolean) -> Unit) {
        callback(true)
    }
}
