/*
 * Runs one copy of a computation at a time for each caller-supplied key and shares its events
 * among every subscriber waiting for it. create finds or makes one InternalObservable per key in a
 * static map under lockGlobal, stores the latest computation on it and returns its shared
 * observable. A subscription joins the waiting list and starts a run only if no batch is active.
 * When a run ends, anyone who subscribed during it becomes the next batch and the computation runs
 * again. If nobody subscribed during the run, the batch is cleared and the key leaves the map.
 * Example: A subscribes and a run starts for [A]; B subscribes mid-run; when it ends a second run
 * starts for [B]; when that ends with nobody waiting, the entry is removed.
 */
package com.obrera.library.services.rx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * In case if given observable task is computationally expensive, this class
 * ensures only single execution at a time of related code
 */
public class RxObservableComputationOneAtATime {

    /**
     * Holds only keys with a live or recent batch; executeNext removes a key once it goes idle,
     * and a later create makes a new entry.
     */
    private final static Map<Object, InternalObservable> map = new HashMap<>();
    private final static Object lockGlobal = new Object();

    /**
     * While an entry exists, every call with the same id returns the same observable, and the
     * computation passed last is the one the next run uses.
     */
    public static <T> Observable<T> create(final Object id, Observable<T> o) {
        InternalObservable io;
        synchronized (lockGlobal) {
            if (!map.containsKey(id)) {
                map.put(id, new InternalObservable<T>(id));
            }
            io = map.get(id);
        }
        //noinspection unchecked
        return io.setComputation(o).observable;
    }

    /**
     * subscribers wait for the next run, and subscribersTemp receives the events of the current
     * run. subscribersTemp is emptied once a run ends with nobody waiting.
     */
    private static class InternalObservable<T> implements Observable.OnSubscribe<T> {

        private final Object lock = new Object();
        private final Object key;
        private final List<Subscriber<? super T>> subscribersTemp = new ArrayList<>();
        private final List<Subscriber<? super T>> subscribers = new ArrayList<>();
        private final Observable<T> observable;
        private Observable<T> computation = null;

        public InternalObservable(Object key) {
            this.key = key;
            // call, and the start of a run, happen on the thread pool for each subscription.
            observable = Observable.create(this).subscribeOn(RxSchedulers.threadPool);
        }

        /**
         * Each event goes to every subscriber of the current batch, and a terminal event starts
         * the next batch at once.
         */
        private void execute(Observable<T> computation) {
            computation.subscribe(new RxSubscriberSafe<T>() {
                @Override
                public void onCompleted() {
                    for (Subscriber<? super T> subscriberTemp : subscribersTemp) {
                        subscriberTemp.onCompleted();
                    }
                    executeNext();
                }

                @Override
                public void onErrorSafe(Throwable e) {
                    for (Subscriber<? super T> subscriberTemp : subscribersTemp) {
                        subscriberTemp.onError(e);
                    }
                    executeNext();
                }

                @Override
                public void onNext(T t) {
                    for (Subscriber<? super T> subscriberTemp : subscribersTemp) {
                        subscriberTemp.onNext(t);
                    }
                }
            });
        }

        private void executeNext() {
            Observable<T> computation = null;
            synchronized (lock) {
                if (!subscribers.isEmpty()) {
                    computation = setupForExecution();
                } else {
                    subscribersTemp.clear();
                }
            }

            if (computation != null) {
                execute(computation);
            } else {
                synchronized (lockGlobal) {
                    // The identity check leaves in place any other instance that create may have
                    // registered under this key.
                    if (map.get(key) == this) map.remove(key);
                }
            }
        }

        private InternalObservable<T> setComputation(Observable<T> computation) {
            synchronized (lock) {
                // Each run subscribes to the computation on a fresh thread.
                this.computation = computation.subscribeOn(Schedulers.newThread());
            }
            return this;
        }

        /**
         * Callers hold lock: the waiting subscribers become the current batch, so events from this
         * run reach only them.
         */
        private Observable<T> setupForExecution() {
            subscribersTemp.clear();
            subscribersTemp.addAll(subscribers);
            subscribers.clear();
            return computation;
        }

        @Override
        public void call(Subscriber<? super T> subscriberAdd) {
            Observable<T> computation = null;
            synchronized (lock) {
                subscribers.add(subscriberAdd);
                // Only a subscriber arriving while no run is in progress starts one directly. Later
                // ones are picked up by executeNext.
                if (subscribersTemp.isEmpty()) {
                    computation = setupForExecution();
                }
            }

            if (computation != null) {
                execute(computation);
            }
        }
    }
}
