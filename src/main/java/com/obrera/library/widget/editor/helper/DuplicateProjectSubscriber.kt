package com.obrera.library.widget.editor.helper

import com.obrera.library.model.Project
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.services.rx.RxSubscriberSafe

/**
 * Ends the long action started for "duplicate project"; a failure is queued as a message.
 */
class DuplicateProjectSubscriber(
        private val messageManager: MessageManager,
        private val helperPreloader: HelperEditorPreloader) : RxSubscriberSafe<Project?>() {

    override fun onErrorSafe(error: Throwable?) {
        helperPreloader.executingLongAction = false
        error?.let { messageManager.queue(it) }
    }

    override fun onCompleted() {
        helperPreloader.executingLongAction = false
    }
}
