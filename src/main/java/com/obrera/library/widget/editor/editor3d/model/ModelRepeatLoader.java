/*
 * Retries loading ItemNs models that are not loaded while the device is offline. start registers a
 * network-change receiver; when a broadcast finds the device online, the receiver unregisters
 * itself and starts a Model3DLoaderTask for the items captured at start. Its subscription is kept
 * until completion so no second retry starts meanwhile. One lock guards all state, and after
 * dispose no call changes anything.
 */
package com.obrera.library.widget.editor.editor3d.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrera.library.model.item.ItemNs;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import rx.Subscription;

public class ModelRepeatLoader {

    private final Object lock = new Object();
    private Subscription subscription = null;
    private BroadcastReceiver receiver = null;
    private boolean disposed = false;

    private void startLoading(final Context context, final Scene3D scene, final AssetManager3D manager, final ItemNs[] items) {

        // An error clears the subscription and calls start again, which waits for the network once
        // more if still offline.
        subscription = Model3DLoaderTask.create(items, manager, scene, true).subscribe(new RxSubscriberSafe<Model3DInstance[]>() {

            @Override
            public void onCompleted() {

                synchronized (lock) {

                    subscription = null;
                }
            }

            @Override
            public void onErrorSafe(Throwable throwable) {

                onCompleted();

                start(context, scene, manager);
            }
        });
    }

    private void unregisterReceiver(Context context) {

        synchronized (lock) {

            if (receiver != null) {

                // Errors from unregisterReceiver, such as for a receiver no longer registered, are
                // ignored.
                try { context.unregisterReceiver(receiver); } catch (Throwable ignored) {}

                receiver = null;
            }
        }
    }

    public void dispose(final Context context) {

        synchronized (lock) {

            // stop must run before disposed is set, because stop does nothing once disposed.
            stop(context);

            disposed = true;
        }
    }

    public void restart(final Context context, final Scene3D scene, final AssetManager3D manager) {

        synchronized (lock) {

            if(!disposed) {

                stop(context);
                start(context, scene, manager);
            }
        }
    }

    // while offline, waits for connectivity and then reloads the models that failed to load
    public void start(final Context context, final Scene3D scene, final AssetManager3D manager) {

        synchronized (lock) {

            // Nothing happens while disposed, while a retry is still running, or when already
            // online.
            if (disposed || subscription != null || SystemUtils.isOnline(context)) {

                return;
            }

            final ItemNs[] items = scene.getNotLoadedNs();

            if (items.length > 0) {

                receiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {

                        // The broadcast fires on any network change, so connectivity is checked
                        // again; the lock is reentrant, so unregisterReceiver can take it again
                        // inside.
                        if (SystemUtils.isOnline(context)) {

                            synchronized (lock) {

                                if(disposed) {

                                    return;
                                }

                                unregisterReceiver(context);
                                startLoading(context, scene, manager, items);
                            }
                        }
                    }
                };

                SystemUtils.registerReceiverNetworkChange(context, receiver);
            }
        }
    }

    public void stop(Context context) {

        synchronized (lock) {

            if (disposed) {

                return;
            }

            unregisterReceiver(context);

            if (subscription != null) {

                subscription.unsubscribe();
                subscription = null;
            }
        }
    }
}
