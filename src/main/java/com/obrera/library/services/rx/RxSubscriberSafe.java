package com.obrera.library.services.rx;

import rx.Subscriber;

/**
 * A subscriber whose every method may be left out. Errors arrive at onErrorSafe, so an error
 * nobody handles never ends in OnErrorNotImplementedException. Given a subscriber, it passes
 * every event on to it.
 */
public class RxSubscriberSafe<T> extends Subscriber<T> {

    private final Subscriber<? super T> subscriber;

    public RxSubscriberSafe() {
        this.subscriber = null;
    }

    public RxSubscriberSafe(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {
        if (subscriber != null)
            subscriber.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        onErrorSafe(e);
    }

    public void onErrorSafe(Throwable e) {
        if (subscriber != null)
            subscriber.onError(e);
    }

    @Override
    public void onNext(T value) {
        if (subscriber != null)
            subscriber.onNext(value);
    }
}
