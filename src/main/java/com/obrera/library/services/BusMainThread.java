/*
 * Otto bus whose post always delivers on the main thread: calls already on the main looper
 * dispatch at once, and calls from other threads are re-posted through a main-thread Handler.
 */
package com.obrera.library.services;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class BusMainThread extends Bus {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == handler.getLooper()) {
            super.post(event);
        } else {
            handler.post(() -> post(event));
        }
    }
}
