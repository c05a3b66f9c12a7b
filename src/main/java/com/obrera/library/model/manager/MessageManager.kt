/*
 * Holds a queue of user-facing messages and exposes the one to show as LiveData, together with the
 * queue size. Every queue and dismiss call is launched in one scope on
 * CoroutineUtils.dispatcherUI, and only those coroutines touch the list and the LiveData. The
 * newest queued message is always the active one, and dismissing it falls back to the most recent
 * message still queued.
 */
package com.obrera.library.model.manager

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obrera.library.model.Message
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.TextValue

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Singleton
class MessageManager @Inject constructor() {

    class MessageViewInfo (val message: Message, val total: Int)

    private val queue = mutableListOf<Message>()
    private val coroutineScope = CoroutineScope(Job() + CoroutineUtils.dispatcherUI)
    private val mutableActive = MutableLiveData<MessageViewInfo?>(null)

    val active: LiveData<MessageViewInfo?> = mutableActive

    private fun setActive(message: Message?) {
        mutableActive.value = message?.let { MessageViewInfo(it, queue.size) }
    }

    fun dismiss(message: Message) {
        coroutineScope.launch {
            // Dismissing a message that is not active is ignored. Queue A then B: dismissing A
            // does nothing, while dismissing B shows A with a total of 1.
            if (mutableActive.value?.message == message) {
                queue.remove(message)
                setActive(if (queue.isEmpty()) null else queue.last())
            }
        }
    }

    fun queue(error: Throwable) {
        val exception = ErrorMessageException.fromThrowable(error, null)
        queue(exception)
    }

    fun queue(error: ErrorMessageException) {
        queue(error.toMessage())
    }

    fun queue(@StringRes message: Int, vararg parameters: Any) {
        queue(Message(Message.Type.Info, TextValue(message, *parameters)))
    }

    fun queue(message: Message) {
        coroutineScope.launch {
            queue += message
            setActive(message)
        }
    }
}
