/*
 * Exposes the message manager's active message as LiveData for the messages fragment and passes
 * its dismissals straight back to the manager.
 */
package com.obrera.library.activity.fragment.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.obrera.library.model.Message
import com.obrera.library.model.manager.MessageManager
import javax.inject.Inject

class MessagesViewModel @Inject constructor(private val manager: MessageManager) : ViewModel() {
	val active: LiveData<MessageManager.MessageViewInfo?> = manager.active

	fun dismiss(message: Message) {
		manager.dismiss(message)
	}
}
