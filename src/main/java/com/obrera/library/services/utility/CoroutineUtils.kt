/*
 * Holds shared coroutine dispatchers and bridges code to the main thread and to RxJava
 * Observables; each background dispatcher wraps its own fixed-size thread pool.
 */
package com.obrera.library.services.utility

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import rx.Observable

object CoroutineUtils {

    val dispatcherUI                   = Dispatchers.Main
    val dispatcherBackground           = createDispatcher(4)
    val dispatcherWorker               = createDispatcher(32)
    val dispatcherNetwork              = createDispatcher(2)
    val dispatcherManagedFileManager   = createDispatcher(1)

    /**
     * With core and max sizes equal and an unbounded queue, extra tasks wait instead of adding
     * threads; allowCoreThreadTimeOut lets every thread exit after keepAlive idle seconds.
     */
    private fun createDispatcher(threads: Int, keepAlive: Long = 2) =
        ThreadPoolExecutor(threads, threads, keepAlive, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>())
            .also { it.allowCoreThreadTimeOut(true) }
            .asCoroutineDispatcher()

    /**
     * Runs inline on the main thread, otherwise posts to the UI dispatcher, so it may return
     * before executor runs.
     */
    fun executeOnMainThread(executor: () -> Unit) {
        if(SystemUtils.getIsMainThread())
            executor()
        else
            GlobalScope.launch(context = dispatcherUI) {
                executor()
            }
    }

    /**
     * Each subscription launches a new coroutine; a non-Exception Throwable is wrapped before
     * onError.
     */
    fun <T> rxObservable(context: CoroutineContext, executor: suspend() -> T) =
        Observable.create<T> { subscriber ->
            GlobalScope.launch(context) {
                try {
                    subscriber.onNext(executor())
                    subscriber.onCompleted()
                } catch (exception: Throwable) {
                    subscriber.onError(
                        if (exception is Exception) exception else Exception(exception)
                    )
                }
            }
        }
}
