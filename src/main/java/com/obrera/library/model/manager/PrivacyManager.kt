/*
 * Tracks which revision of the legal terms the user accepted, kept in shared preferences, and
 * whether that acceptance happened during the current process.
 */
package com.obrera.library.model.manager

import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PrivacyManager @Inject
constructor(protected var preferences: SharedPreferencesManager) : Manager {

    private var agreedOnThisLaunch: Boolean = false

    private val agreedToRevision: Int
        get() = this.preferences.get(Key.legalAgreed, 0)

    // Returns true only on the first call after setAgreed, then resets, so a one-time reaction
    // fires once.
    fun consumeAgreedOnThisLaunch(): Boolean {
        if (agreedOnThisLaunch) {
            agreedOnThisLaunch = false
            return true
        }
        return false
    }

    val isAgreedToCurrentRevision: Boolean
        get() = this.agreedToRevision >= LegalRevision

    // A stored 0 means never agreed and is excluded, and so is the current revision.
    val isAgreedToOlderRevision: Boolean
        get() = agreedToRevision in 1 until LegalRevision

    fun setAgreed() {
        preferences.set(Key.legalAgreed, LegalRevision)
        this.agreedOnThisLaunch = true
    }

    companion object {
        /**
         * Raising this value turns every earlier acceptance into an older revision.
         */
        private const val LegalRevision = 3
    }
}
