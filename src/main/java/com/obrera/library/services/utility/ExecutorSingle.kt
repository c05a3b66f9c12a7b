/*
 * Runs each command on the calling thread but drops it silently when canStart refuses, by default
 * while another command runs.
 */
package com.obrera.library.services.utility

import java.util.concurrent.Executor

open class ExecutorSingle: Executor {

    private val lock = Object()
    private var running = false

    protected open fun canStart() =
        !this.running

    override fun execute(command: Runnable) {
        synchronized(this.lock) {
            if(!canStart())
                return
            this.running = true
        }
        try {
            command.run()
        } finally {
            // Called in finally under the lock, so a throwing command still resets running.
            synchronized(this.lock) {
                finished()
            }
        }
    }

    protected open fun finished() {
        this.running = false
    }
}
