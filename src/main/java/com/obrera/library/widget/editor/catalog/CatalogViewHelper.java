/*
 * Ties the catalog popup to the editor's floating action buttons and to app-wide events. The
 * static active field points to the most recently built helper, and only that helper runs the full
 * disposal. The class is its own LifecycleOwner: RESUMED when built, so its Events observers are
 * bound to a live owner, and DESTROYED on dispose. Its state bundle nests the catalog's own bundle
 * with whether the FAB menu is open.
 */
package com.obrera.library.widget.editor.catalog;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.fab.helper.HelperFab;

import rx.Observable;

public class CatalogViewHelper implements LifecycleOwner {

    /**
     * Set by each constructor; dispose clears it only when this instance is still the active one.
     */
    private static CatalogViewHelper active;

    private final HelperEditor helperEditor;
    private final HelperFab helperFab;
    private final CatalogView catalogView;

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public CatalogViewHelper(FragmentActivity activity, FrameLayout viewParent, FloatingActionButton fab0, FloatingActionButton fab1, boolean catalog3D, HelperEditor helperEditor) {
        active = this;

        this.helperEditor = helperEditor;

        catalogView = new CatalogView(activity, catalog3D, helperEditor);
        helperFab = new HelperFab(viewParent, fab0, fab1, true, catalogView);

        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

        Events.fabClicked.observe(this, this::onFabClicked);
        Events.userPaidChanged.observe(this, this::onUserPaidChanged);
    }

    /**
     * Any Throwable is swallowed, so the disposal runnable merged in dispose cannot fail.
     */
    private void disposeCatalogView() {
        try {
            catalogView.dispose();
        } catch (Throwable ex) {
        }
    }

    private void onFabClicked(Integer state) {
        openFabMenu();
    }

    private void onUserPaidChanged(Integer state) {
        catalogView.refreshData();
    }

    /**
     * Does nothing in read-only mode; otherwise it logs the open and opens the menu.
     */
    private void openFabMenu() {
        if (helperEditor.isReadOnly()) {
            return;
        }
        catalogView.onRequestOpen();
        helperFab.open(false);
    }

    /**
     * The lifecycle is always marked DESTROYED, but a helper that is no longer active returns an
     * empty observable. A null argument means immediate removal only when the catalog is pinned
     * and the FAB menu is open. The result merges the FAB teardown with catalog disposal on the
     * main thread.
     */
    public Observable<Void> dispose(Boolean immediateRemove) {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

        Observable<Void> observable = Observable.empty();

        if (active != this) {
            return observable;
        }

        active = null;

        boolean removeImmediately;
        if (immediateRemove == null) {
            removeImmediately = catalogView.isPinned() && helperFab.isOpen();
        } else {
            removeImmediately = immediateRemove;
        }

        return helperFab.dispose(removeImmediately)
                .mergeWith(RxUtils
                        .fromRunnableVoid(this::disposeCatalogView)
                        .subscribeOn(RxSchedulers.mainThread)
                );
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public Bundle getState() {
        return new BundleBuilder()
                .set(Key.view, catalogView.getState())
                .set(Key.open, helperFab.isOpen())
                .build();
    }

    public boolean isPositionOnCatalogView(int x) {
        final int[] location = new int[2];
        catalogView.getLocationOnScreen(location);

        // In LTR, x counts when it is at or right of the left edge; in RTL, when it is at or left
        // of the right edge. Example: a left edge at 300 with width 500 accepts x=350 in LTR, and
        // any x up to 800 in RTL.
        return SystemUtils.isRTL(catalogView.getContext()) ? x <= (location[0] + catalogView.getMeasuredWidth()) : x >= location[0];
    }

    public void setPreloader(boolean visible, boolean animate) {
        helperFab.setButtonPreloader(visible, animate);
    }

    /**
     * The menu is reopened only if it was open and the editor is not read-only. A missing catalog
     * bundle becomes empty, so the catalog falls back to tab 0 with pin off.
     */
    public void setState(Bundle state) {
        final BundleParser parser = new BundleParser(state);
        if (parser.get(Key.open, false) && !helperEditor.isReadOnly()) {
            helperFab.open(true);
        }
        catalogView.setState(parser.getBundle(Key.view, Bundle.EMPTY));
    }
}
