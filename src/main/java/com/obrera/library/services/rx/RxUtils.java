/*
 * Helpers that wrap OnSubscribe functions, Callables and Runnables as RxJava Observables. Some
 * variants also do the work on the thread pool or a new thread and deliver results on the main
 * thread. Exceptions thrown by the wrapped code reach subscribers through onError after passing
 * through RxWrappedFatalException.wrapIfFatal. toResultOrThrow turns an Observable back into a
 * plain return value by blocking its caller.
 */
package com.obrera.library.services.rx;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxUtils {

    public static <T> Observable<T> background(Observable.OnSubscribe<T> f) {
        return Observable.create(f).
                subscribeOn(RxSchedulers.threadPool).
                observeOn(RxSchedulers.mainThread);
    }

    /**
     * Creates a new thread instead of using default implementation for each subscription
     */
    public static <T> Observable<T> backgroundNewThread(Observable.OnSubscribe<T> f) {
        return Observable.create(f).
                subscribeOn(Schedulers.newThread()).
                observeOn(RxSchedulers.mainThread);
    }

    public static <T> Observable<T> fromCallable(final Callable<T> callable) {
        return Observable.create(t -> {
            try {
                // The callable's return value is emitted as the single item, even when it is null,
                // and completion follows.
                t.onNext(callable.call());
                t.onCompleted();
            } catch (Throwable e) {
                // Catching Throwable also routes Errors thrown by the callable to onError instead
                // of out of subscribe.
                t.onError(RxWrappedFatalException.wrapIfFatal(e));
            }
        });
    }

    public static <T> Observable<T> fromCallableBackground(final Callable<T> callable) {
        return fromCallable(callable).
                subscribeOn(RxSchedulers.threadPool).
                observeOn(RxSchedulers.mainThread);
    }

    public static Observable<Void> fromCallableVoid(final Callable<Void> callable) {
        return fromCallable(callable);
    }

    /**
     * Emits no items, only completion or an error, so T is free for the caller to choose.
     */
    public static <T> Observable<T> fromRunnable(final Runnable runnable) {
        return Observable.create(t -> {
            try {
                runnable.run();
                t.onCompleted();
            } catch (Throwable e) {
                t.onError(RxWrappedFatalException.wrapIfFatal(e));
            }
        });
    }

    public static Observable<Void> fromRunnableVoid(final Runnable runnable) {
        return fromRunnable(runnable);
    }

    /**
     * Subscribes, then spins on Thread.yield until a terminal event. It returns the last onNext
     * value, or null if there was none, and rethrows the error if one came. If the observable
     * delivers its events on the calling thread, such as the main thread, the loop never ends.
     */
    public static <T> T toResultOrThrow(final Observable<T> thiz) throws Throwable {
        final AtomicBoolean complete = new AtomicBoolean(false);
        final AtomicReference<T> result = new AtomicReference<>(null);
        final AtomicReference<Throwable> throwable = new AtomicReference<>(null);

        thiz.subscribe(new RxSubscriberSafe<T>() {
            @Override
            public void onCompleted() {
                complete.set(true);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // A null error is replaced so that a non-null throwable always means failure.
                throwable.set(e != null ? e : new Exception("ToResult error"));
                // The error is stored before complete is set, so when the loop exits it already
                // sees the throwable.
                onCompleted();
            }

            @Override
            public void onNext(T r) {
                result.set(r);
            }
        });

        // wait until complete
        while (complete.get() == false) {
            Thread.yield();
        }

        if (throwable.get() != null) {
            throw throwable.get();
        }

        return result.get();
    }
}
