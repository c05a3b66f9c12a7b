/*
 * Base for screen logic hosted inside a FragmentControllerProxy fragment. The proxy creates the
 * controller, attaches itself through setProxyFragment, and forwards lifecycle, menu and UI-state
 * callbacks to the protected hook methods here. Accessors such as getActivity, getArguments and
 * getView read through that proxy and return null until it is attached. A started flag plus one
 * pending subscriber let callers of onStarted wait until onActivityCreated has run. A
 * per-controller BitmapTargetManager is torn down together with the view.
 */
package com.obrera.library.activity.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.menu.MenuItemListeners;
import com.obrera.library.services.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public abstract class FragmentController implements LifecycleOwner, ViewModelStoreOwner {

    /**
     * Owns the bitmap load targets for this controller's views; onDestroyView destroys it.
     */
    protected final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    private FragmentControllerProxy proxy = null;
    private MenuItemListeners menuItemListeners = null;
    private Subscriber<? super Void> subscriber = null;
    private boolean started = false;

    /**
     * initialize runs inside the superclass constructor, so subclass field initializers have not
     * run yet and no proxy is attached; getActivity and getView return null there and
     * setHasOptionsMenu does nothing.
     */
    public FragmentController() {
        initialize(Application.getComponent());
    }

    // completes at once when already started, otherwise waits for onActivityCreated; only one waiting subscriber is allowed
    private void subscribeUntilStarted(final Subscriber subscriber) {
        if (started) {
            subscriber.onCompleted();
        } else if (this.subscriber != null) {
            subscriber.onError(new Exception("Already started"));
        } else {
            this.subscriber = (Subscriber<? super Void>) subscriber;
        }
    }

    @Nullable
    public FragmentActivity getActivity() {
        return proxy == null ? null : proxy.getActivity();
    }

    @Nullable
    public Bundle getArguments() {
        return proxy == null ? null : proxy.getArguments();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return proxy.getLifecycle();
    }

    @Nullable
    protected Resources getResources() {
        return proxy == null ? null : proxy.getResources();
    }

    @Nullable
    public String getString(@StringRes final int id, final Object... formatArgs) {
        return proxy == null ? null : proxy.getString(id, formatArgs);
    }

    @Nullable
    public View getView() {
        return proxy == null ? null : proxy.getView();
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return proxy.getViewModelStore();
    }

    /**
     * Overrides must call super: setting started and completing the waiting subscriber is what
     * lets an onStarted observable finish, and any later subscriber then completes immediately.
     */
    protected void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        started = true;
        if (subscriber != null) {
            subscriber.onCompleted();
            subscriber = null;
        }
    }

    protected void onConfigurationChanged(final Configuration configuration) {
    }

    protected void onCreate(@Nullable final Bundle savedInstanceState) {
    }

    /**
     * Rebuilt on each menu creation; a null builder from createMenuBuilder clears the listeners,
     * so onOptionsItemSelected reports every item as unhandled.
     */
    final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        final MenuBuilder menuBuilder = createMenuBuilder(menu, menuInflater);
        menuItemListeners = menuBuilder == null ? null : menuBuilder.build();
    }

    protected abstract View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle state);

    protected void onDestroy() {
    }

    /**
     * Overrides should call super so bitmap targets bound to the destroyed views are released.
     */
    protected void onDestroyView() {
        bitmapTargetManager.destroy();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        return menuItemListeners != null && menuItemListeners.onOptionsItemSelected(getActivity(), item);
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onSaveInstanceState(final Bundle outState) {
    }

    /**
     * Deferred: the started check runs per subscription, so subscribing before onActivityCreated
     * waits and subscribing after it completes at once.
     */
    public Observable<Void> onStarted() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                subscribeUntilStarted(subscriber);
            }
        });
    }

    public Observable<Void> onStopping() {
        // Emits one null on the main-thread scheduler and then completes; subclasses can override
        // this to delay teardown.
        return Observable.<Void>just(null).subscribeOn(RxSchedulers.mainThread);
    }

    protected void setHasOptionsMenu() {
        // Without a proxy the request is dropped, so calling this before setProxyFragment has no
        // effect.
        if (proxy != null) {
            proxy.setHasOptionsMenu(true);
        }
    }

    void setProxyFragment(final FragmentControllerProxy proxy) {
        this.proxy = proxy;
    }

    protected abstract void initialize(@NonNull final ApplicationComponent provider);

    public void onChanged(final UiState state) {
    }

    public void hide() {
    }

    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater menuInflater) {
        return null;
    }
}
