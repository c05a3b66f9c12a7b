/*
 * Holds the logged-in user's social connections in a LiveData list, where null stands for loading
 * or no data. Loads and unlinks go through execute, which clears the list and runs the work on
 * viewModelScope. Linking instead posts an external-auth event. The outcome of that flow comes
 * back through onAuthExternal, which queues any error and reloads.
 */
package com.obrera.library.activity.fragment.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrera.library.R
import com.obrera.library.model.User
import com.obrera.library.model.UserSocialConnection
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.user.UserSocial
import com.obrera.library.services.Events
import com.obrera.library.services.exceptions.ErrorMessageException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.launch

class UserSocialViewModel @Inject constructor(
    userManager: UserManager, private val userManagerSocial: UserSocial,
    private val messageManager: MessageManager
) : ViewModel() {

    /**
     * The user is captured once, at construction.
     */
    private val user = userManager.loggedIn
    val list = MutableLiveData<Array<UserSocialConnection>?>(null)

    init {
        load()
    }

    /**
     * Any failure other than cancellation is queued on the message manager rather than rethrown,
     * and the list then stays null unless a reload fills it.
     */
    private fun execute(reloadAfter: Boolean, action: suspend () -> Unit) {

        list.value = null

        viewModelScope.launch {
            try {
                action()
            } catch (ignored: CancellationException) {
                //ignored
            } catch (throwable: Throwable) {
                messageManager.queue(throwable)
            }
            // The reload runs after the action whether it succeeded or failed, so an unlink always
            // refreshes the list.
            if (reloadAfter) {
                load()
            }
        }
    }

    /**
     * Load passes false to execute so that a load never triggers another load.
     */
    private fun load() = execute(false) {
        list.value = userManagerSocial.get(user)
    }

    /**
     * The list is cleared to show progress while the external auth flow runs. It is filled again
     * only when onAuthExternal receives a result and calls load.
     */
    fun link(connection: UserSocialConnection) {
        list.value = null
        Events.authExternal.postValue(Events.AuthExternal(Events.AuthExternal.Type.Link, connection.service))
    }

    @Suppress("unused")
    fun onAuthExternal(event: Events.AuthExternal?) = when (event?.type) {
        Events.AuthExternal.Type.ErrorNetwork -> {
            messageManager.queue(ErrorMessageException.createNetworkException());
            load()
        }
        // When the event carries no error of its own, a generic connect error built from the
        // service name is queued instead.
        Events.AuthExternal.Type.Error -> {
            messageManager.queue(event.error ?: ErrorMessageException(
                    R.string.error_social_connect, *arrayOf(event.service.service, "U")))
            load()
        }
        Events.AuthExternal.Type.Success -> {
            load()
        }
        else -> {
        }
    }

    /**
     * After unlinking, execute reloads the list so that the removed connection disappears.
     */
    fun unlink(connection: UserSocialConnection) = execute(true) {
        userManagerSocial.unlink(user, connection)
    }
}
