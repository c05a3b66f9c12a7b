package com.obrera.library.services

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

import com.obrera.library.R
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.widget.editor.editaction.EditAction

/**
 * Application-wide events. Each is a LiveData, so observers follow a lifecycle and the posting
 * thread does not matter.
 */
object Events {

    /**
     * An event without data. Each post delivers a new count to the observers.
     */
    class Event : MutableLiveData<Int>() {

        private var count = 0

        fun post() {
            synchronized(this) {
                count++
                postValue(count)
            }
        }
    }

    /**
     * Sign-in, link or sign-out through an external service, and its outcome.
     */
    class AuthExternal @JvmOverloads constructor(
            @JvmField val type: Type,
            val service: Service,
            val error: ErrorMessageException? = null) {

        enum class Type {
            Login,
            Link,
            Logout,
            Success,
            Error,
            ErrorNetwork
        }

        /**
         * The name is stored and read back by name, so [service] repeats it.
         */
        enum class Service(val service: String, @DrawableRes val icon: Int, @StringRes val title: Int, val method: StatisticsEventAuthentication.Method) {
            Google("Google", R.drawable.icon_google, R.string.service_google, StatisticsEventAuthentication.Method.google_plus),
            Facebook("Facebook", R.drawable.icon_facebook, R.string.service_facebook, StatisticsEventAuthentication.Method.facebook),
            Vkontakte("Vkontakte", R.drawable.icon_vkontakte, R.string.service_vkontakte, StatisticsEventAuthentication.Method.vkontakte)
        }
    }

    /**
     * Asks for a purchase of the given type, optionally of one catalog item.
     */
    class Purchase @JvmOverloads constructor(
            @JvmField val type: ProductSkuType,
            @JvmField val catalogItemId: String? = null)

    /**
     * An edit made in a popup, linked to the one it posted before.
     */
    class EditorHistoryAdd(
            @JvmField val actionNew: EditAction,
            @JvmField val actionOld: EditAction,
            @JvmField val previous: EditorHistoryAdd?)

    @JvmField val authExternal = MutableLiveData<AuthExternal>()
    @JvmField val purchase = MutableLiveData<Purchase>()
    @JvmField val editorHistoryAdd = MutableLiveData<EditorHistoryAdd>()
    @JvmField val editorHistoryChanged = MutableLiveData<EditAction>()
    @JvmField val synchronization = MutableLiveData<Boolean>()
    @JvmField val fabClicked = MutableLiveData<Int>()

    @JvmField val installationUpdated = Event()
    @JvmField val userChanged = Event()
    @JvmField val userPaidChanged = Event()
    @JvmField val listFolderChanged = Event()
    @JvmField val projectsChanged = Event()
}
