/*
 * Runs synchronization requests for the logged-in user one at a time on a background thread.
 * Subscribing to the returned Observable enqueues a request; if none is running it starts at once
 * on the thread pool, otherwise it waits in queue. When a run ends, finish completes it, also
 * completes queued requests for any other user and, after a full sync, other queued full syncs,
 * then starts the next request, preferring ones that carry a model. Queue changes and inProgress
 * updates all happen under the queue monitor.
 */
package com.obrera.library.model.manager.synchronization;

import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import dagger.Lazy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

@Singleton
public class SynchronizationManager {

    /**
     * True while a request runs; set in start and cleared in finish, both under the queue lock.
     */
    private final AtomicBoolean inProgress = new AtomicBoolean(false);
    private final List<Request> queue = new LinkedList<>();

    private final Lazy<UserManager> userManager;
    private final SynchronizationExecutor executor;

    /**
     * One queued call: the subscriber to complete, the model to upload or null for a full sync,
     * and the user logged in when it was enqueued.
     */
    private static class Request {

        private final Subscriber<? super Void> subscriber;
        private final SynchronizedModel model;
        private final User user;

        private Request(Subscriber<? super Void> subscriber, SynchronizedModel model, User user) {
            this.subscriber = subscriber;
            this.model = model;
            this.user = user;
        }
    }

    @Inject
    public SynchronizationManager(Lazy<UserManager> userManager, SynchronizationExecutor executor) {
        this.userManager = userManager;
        this.executor = executor;
    }

    private void runRequest(Request request) {
        try {
            User user = userManager.get().getLoggedIn();
            // Identity comparison: a request made for a user who is no longer logged in is not
            // executed, but it is still finished and its subscriber completed.
            if (user != null && user == request.user) {
                executor.execute(request.model, user);
            }
        } finally {
            // In finally so the queue moves on and the subscriber completes even if getLoggedIn or
            // execute throws.
            finish(request);
        }
    }

    private void enqueueRequest(SynchronizedModel model, Subscriber<? super Void> subscriber) {
        queue(new Request(subscriber, model, userManager.get().getLoggedIn()));
    }

    private void consumeAllForDifferentUser(List<Request> consumed, User user) {
        synchronized (queue) {
            for (Iterator<Request> iterator = queue.iterator(); iterator.hasNext(); ) {
                Request item = iterator.next();
                // Requests for the current user stay queued; those with a null or different user
                // are removed and completed without running. With nobody logged in, user is null
                // and every queued request is removed.
                if (item.user != null && item.user == user) continue;
                iterator.remove();
                consumed.add(item);
            }
        }
    }

    private void consumeAllQueuedWithoutModel(List<Request> consumed) {
        synchronized (queue) {
            for (Iterator<Request> iterator = queue.iterator(); iterator.hasNext(); ) {
                Request item = iterator.next();
                if (item.model != null) continue;
                iterator.remove();
                consumed.add(item);
            }
        }
    }

    private void finish(Request request) {

        List<Request> consumed = new LinkedList<>();
        consumed.add(request);

        synchronized (queue) {
            User user = userManager.get().getLoggedIn();
            consumeAllForDifferentUser(consumed, user);

            // After a full sync, queued full syncs are completed along with it instead of being
            // run again.
            if (request.model == null) {
                consumeAllQueuedWithoutModel(consumed);
            }

            inProgress.set(false);
            Events.synchronization.postValue(false);

            // The next run is started while the lock is held and before this batch's subscribers
            // are notified.
            startNext();
        }

        // Subscribers are notified outside the lock, each getting one null value then completion.
        for (Request subscriberRequest : consumed) {
            subscriberRequest.subscriber.onNext(null);
            subscriberRequest.subscriber.onCompleted();
        }

        Events.listFolderChanged.post();
        Events.projectsChanged.post();
    }

    private void queue(Request request) {
        synchronized (queue) {
            if (inProgress.get()) {
                queue.add(request);
            } else {
                start(request);
            }
        }
    }

    private void start(Request request) {
        inProgress.set(true);
        Events.synchronization.postValue(true);

        RxUtils
                .fromRunnableVoid(() -> runRequest(request))
                .subscribeOn(RxSchedulers.threadPool)
                .subscribe(new RxSubscriberSafe<>());
    }

    private void startNext() {
        synchronized (queue) {
            if (queue.isEmpty()) return;

            // Requests with a model go first; the queue [full sync, model A] starts A and leaves
            // the full sync waiting. The return right after remove keeps the for-each iterator
            // from advancing over the changed list.
            for (Request request : queue) {
                if (request.model != null) {
                    queue.remove(request);
                    start(request);
                    return;
                }
            }

            // Only full syncs remain here, so the oldest one runs.
            start(queue.remove(0));
        }
    }

    public boolean isInProgress() {
        return inProgress.get();
    }

    public void synchronize() {
        // Full sync with no caller waiting on the result.
        synchronize(null).subscribe(new RxSubscriberSafe<>());
    }

    public Observable<Void> synchronize(SynchronizedModel model) {
        // The request is enqueued when the lambda receives its subscriber, so the logged-in user
        // is read at that moment, not when this method is called.
        return RxUtils.background(subscriber -> enqueueRequest(model, subscriber));
    }
}
