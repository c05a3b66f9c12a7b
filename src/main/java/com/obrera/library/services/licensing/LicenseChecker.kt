package com.obrera.library.services.licensing

import android.content.Context

/**
 * Asks a licence service whether this install may run. [T] is the service's own checker, kept
 * between checks.
 */
abstract class LicenseChecker<T> {

    protected var checker: T? = null

    /**
     * The answer comes to [callback]: true when the install is licensed.
     */
    abstract fun check(context: Context, publicKey: String?, callback: (licensed: Boolean) -> Unit)

    open fun destroy() {
        checker = null
    }
}
