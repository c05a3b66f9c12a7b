/*
 * After login, this checks whether the newsletter agreement user property was ever answered. If it
 * was not, it launches the authentication dialog in its stay_in_touch state. In every case,
 * including when the lookup throws, it then requests the Projects screen.
 */
package com.obrera.library.model.manager.user

import androidx.annotation.WorkerThread

import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialog
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState
import com.obrera.library.activity.fragment.projects.Projects
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.services.Key
import com.obrera.library.services.utility.BundleBuilder

import dagger.Lazy

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.runBlocking

@Singleton
class ActionAfterLogInStandard @Inject constructor(
        private val userProperties: Lazy<UserProperties>,
        private val dialogLauncher: Lazy<DialogLauncher>) : ActionAfterLogIn {

    @WorkerThread
    override fun run() {
        try {
            // runBlocking holds this thread until the server replies, so run must stay off the
            // main thread.
            val marketingAgreementShown = runBlocking { userProperties.get().get(Key.upropAgreementNewsletters) }
            // Null means the property is missing or stored as a value other than 2 or 3; a stored
            // false counts as answered.
            if (marketingAgreementShown == null) {
                dialogLauncher.get()
                    .create(AuthenticationDialog::class.java)
                    .setArguments(BundleBuilder()
                        .set(Key.argWelcomeState, AuthenticationDialogState.stay_in_touch.name))
                    .launch()
            }
        } catch (exception: Exception) {
            // Failures are ignored; the projects screen is opened regardless
        } finally {
            ContentRequestBuilder(Projects::class.java, null).request()
        }
    }
}
