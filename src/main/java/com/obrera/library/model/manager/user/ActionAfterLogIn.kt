/*
 * A hook run on a worker thread after login, with a do-nothing None variant.
 */
package com.obrera.library.model.manager.user

import androidx.annotation.WorkerThread

interface ActionAfterLogIn {
    class None : ActionAfterLogIn {
        override fun run() {

        }
    }
    @WorkerThread fun run()
}
