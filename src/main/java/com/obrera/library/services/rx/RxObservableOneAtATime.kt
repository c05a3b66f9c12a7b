/*
 * Runs submitted Observables one at a time and shares each run among every subscriber that was
 * waiting for it. Subscribing to a wrapper from submit only adds an Execution to the queue. When
 * nothing is running, execute turns the whole queue into one batch. It subscribes the last queued
 * Observable once, and an InternalSubscriber passes every event to all subscribers in that batch.
 * Completion or error clears internalSubscriber, and the next batch starts. The queue and
 * internalSubscriber are shared state, and both are read and written under the queue lock.
 */
package com.obrera.library.services.rx

import rx.Observable
import rx.Subscriber

class RxObservableOneAtATime<R> {

    class ObservableProxy<R>(private val executor: RxObservableOneAtATime<R>, private val observable: Observable<R>): Observable.OnSubscribe<R> {

        /**
         * The source is not subscribed here; the subscriber waits in the queue until a batch picks
         * it up.
         */
        override fun call(subscriber: Subscriber<in R>) = executor.queue(Execution(subscriber, observable))
    }

    class InternalSubscriber<R>(private val executor: RxObservableOneAtATime<R>, private val executions: List<Execution<R>>)
        : RxSubscriberSafe<R>() {

        internal val running: Boolean get() {
            return executions.isNotEmpty()
        }

        override fun onCompleted() {
            executions.forEach { it.subscriber.onCompleted() }
            executor.executeFinished()
        }

        override fun onErrorSafe(error: Throwable?) {
            executions.forEach { it.subscriber.onError(error) }
            executor.executeFinished()
        }

        override fun onNext(value: R) {
            executions.forEach { it.subscriber.onNext(value) }
        }
    }

    class Execution<R>(val subscriber: Subscriber<in R>, val observable: Observable<R>)

    private val queue = mutableListOf<Execution<R>>()
    private var internalSubscriber: InternalSubscriber<R>? = null

    private fun execute() {
        val subscriber: InternalSubscriber<R>
        val observable: Observable<R>

        synchronized(queue) {
            // Returning here keeps at most one batch running, and an empty queue starts nothing.
            if (this.internalSubscriber != null || queue.isEmpty()) {
                return
            } else {
                // all queued subscribers receive the result of the most recently submitted observable
                subscriber = InternalSubscriber(this, queue.toList())
                this.internalSubscriber = subscriber
                val last = queue.last()
                observable = last.observable
                queue.clear()
            }
        }
        // Subscribing happens outside the lock, so other threads can keep queueing while the
        // source runs.
        observable.subscribe(subscriber)
    }

    private fun executeFinished() {
        // Clearing the marker before calling execute lets subscribers queued during the finished
        // run start the next batch.
        synchronized(queue) { this.internalSubscriber = null }
        execute()
    }

    private fun queue(execution: Execution<R>) {
        synchronized(queue) { queue.add(execution) }
        execute()
    }

    /**
     * Returns a lazy wrapper, and each subscription to it is queued on its own. For example, if A
     * and then B are subscribed while C runs, both receive B's events once C ends, and A's
     * Observable is never subscribed.
     */
    fun submit(observable: Observable<R>): Observable<R> {
        return Observable.create(ObservableProxy(this, observable))
    }
}
