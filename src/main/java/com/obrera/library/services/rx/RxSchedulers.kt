/*
 * Builds three shared RxJava schedulers once, when the object is first used. One runs actions in
 * order on a dedicated HandlerThread, one uses a thread pool, and one posts to the Android main
 * thread. The Handler-based schedulers wrap each action in a ScheduledAction and post it to their
 * Handler. Each worker keeps its actions in a CompositeSubscription, so unsubscribing the worker
 * cancels the actions that are still pending.
 */
package com.obrera.library.services.rx

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import rx.Scheduler
import rx.Subscription
import rx.functions.Action0
import rx.internal.schedulers.ScheduledAction
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions

object RxSchedulers {
    @JvmField
    val sequential: Scheduler
    @JvmField
    val threadPool: Scheduler
    @JvmField
    val mainThread: Scheduler

    init {
        // The thread must be started before its looper is read on the next line.
        val handlerThread = HandlerThread("RxSchedulerSequential")
        handlerThread.start()
        sequential = HandlerThreadScheduler(Handler(handlerThread.looper))
        // ThreadPoolExecutor adds threads beyond the core size only when its queue refuses a task,
        // and an unbounded LinkedBlockingDeque accepts every task, so this pool grows to at most 8
        // threads.
        val executor = ThreadPoolExecutor(8, 32, 2L, TimeUnit.SECONDS, LinkedBlockingDeque())
        // Even core threads end after 2 seconds idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true)
        threadPool = Schedulers.from(executor)
        mainThread = HandlerThreadScheduler(Handler(Looper.getMainLooper()))
    }

    private class HandlerThreadScheduler(val handler: Handler): Scheduler() {
        override fun createWorker(): Scheduler.Worker = HandlerThreadWorker(handler)
    }

    internal class HandlerThreadWorker(val handler: Handler): Scheduler.Worker() {
        private val compositeSubscription: CompositeSubscription = CompositeSubscription()

        override fun unsubscribe() = compositeSubscription.unsubscribe()

        override fun isUnsubscribed(): Boolean = compositeSubscription.isUnsubscribed

        override fun schedule(action: Action0): Subscription {
            return schedule(action, 0, TimeUnit.MILLISECONDS)
        }

        override fun schedule(action: Action0, delayTime: Long, unit: TimeUnit): Subscription {
            val action = ScheduledAction(action)
            // drop the pending callback from the handler when the action is unsubscribed
            action.add(Subscriptions.create { handler.removeCallbacks(action) })

            // With the parent set, the action removes itself from the composite when it ends, and
            // pending actions do not pile up there.
            action.addParent(compositeSubscription)
            compositeSubscription.add(action)
            // Delay is converted to milliseconds, and the no-delay overload posts with 0.
            handler.postDelayed(action, unit.toMillis(delayTime))
            return action
        }
    }
}
