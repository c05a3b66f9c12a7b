/*
 * Queues a one-time info message asking a user with no email to add one. OK opens Settings, with
 * the active menu event as its previous screen. Don't ask stores the user's id under
 * userMessageEmptyEmail, so later calls to show return early for that user.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.model.Message
import com.obrera.library.model.User
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import com.obrera.library.services.utility.TextValue

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserEmptyEmail @Inject constructor(
        private val messageManager: MessageManager,
        private val menuManager: MenuManager,
        private val preferences: SharedPreferencesManager) {

    fun show(user: User) {
        // Both a null and an empty email lead to the message; a user id already in the preference
        // skips it whatever the email is.
        if ((user.email?.isNotEmpty() == true)
                || preferences.get(Key.userMessageEmptyEmail).has(user.id.toString())) {
            return
        }

        messageManager.queue(Message(
                Message.Type.Info,
                TextValue(R.string.user_email_empty,
                        TextValue(R.string.obrera)),
                Message.Button(Message.ButtonOk, {
                    ContentRequestBuilder(Settings::class.java, null)
                            .setPrevious(menuManager.activeEvent)
                            .request()
                }),
                Message.Button(Message.ButtonDontAsk, {
                    // Stored per user id, so another user on the same device still gets the
                    // message.
                    preferences.set(Key.userMessageEmptyEmail, {
                        it.put(user.id.toString(), true)
                    })
                })))
    }
}
