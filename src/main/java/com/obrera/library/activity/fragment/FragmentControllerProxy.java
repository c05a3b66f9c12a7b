/*
 * A real Fragment that hosts a FragmentController chosen by class, forwarding lifecycle, menu,
 * back and UI-state calls to it and guarding each call against a missing controller. factory and
 * setup instantiate the controller reflectively and link both sides. On save, the controller's
 * class name, arguments and own saved state are nested under one proxy key. When the system
 * recreates the fragment with no controller, the first lifecycle callback that receives that
 * bundle rebuilds the controller from it and passes only the nested state on.
 */
package com.obrera.library.activity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;

import rx.Observable;

public class FragmentControllerProxy extends Fragment implements HasUiState {

    private FragmentController content = null;
    private Bundle savedInstanceStateCache = null;
    private Bundle savedInstanceStateDefault = null;

    /**
     * The controller class needs an accessible no-argument constructor, and any reflection failure
     * is rethrown unchecked. outState becomes the fallback state handed to the controller when the
     * framework passes none.
     */
    public static FragmentControllerProxy factory(final Class<? extends FragmentController> cls, final Bundle arguments, final Bundle outState, final HelperUI helperUI) {
        try {
            return setup(new FragmentControllerProxy(), cls, arguments, outState);
        } catch (final Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * A non-null state replaces the cache; otherwise the default from setup is read. onCreate,
     * onCreateView and onActivityCreated all call this, and after the first successful rebuild
     * content is set, so later calls only parse. A missing or unloadable class leaves content
     * null, which every forwarder tolerates.
     */
    private InternalState getInternalSavedInstanceState(@Nullable final Bundle state) {
        if (state != null) {
            savedInstanceStateCache = state;
        }
        final Bundle savedInstanceState = (state != null ? savedInstanceStateCache : savedInstanceStateDefault);
        final Bundle instanceState = new BundleParser(savedInstanceState).getBundle(Key.proxyState, null);
        final InternalState internalState = instanceState != null ? new InternalState(instanceState) : new InternalState();
        if (content == null && internalState.contentClass != null) {
            try {
                setup(this, (Class<? extends FragmentController>) Class.forName(internalState.contentClass), internalState.contentArguments, state);
            } catch (final Throwable ignored) {
            }
        }
        return internalState;
    }

    private static FragmentControllerProxy setup(final FragmentControllerProxy fragment, final Class<? extends FragmentController> cls, final Bundle arguments, final Bundle savedStateInstance) throws Exception {
        fragment.content = cls.newInstance();
        fragment.content.setProxyFragment(fragment);
        fragment.setArguments(arguments);
        fragment.savedInstanceStateDefault = savedStateInstance;
        return fragment;
    }

    public boolean contentInstanceOf(final Class<? extends FragmentController> controllerClass) {
        return this.content != null && controllerClass.isAssignableFrom(this.content.getClass());
    }

    public Bundle getSavedInstanceState() {
        // Returns the last non-null framework state seen, or null before one has arrived.
        return savedInstanceStateCache;
    }

    @Override
    public UiState getUiState(final Context context) {
        // Controllers that do not implement HasUiState contribute no UI state.
        if (content instanceof HasUiState) {
            return ((HasUiState) content).getUiState(context);
        }
        return null;
    }

    public void hide() {
        if (content != null) {
            content.hide();
        }
    }

    public boolean isEmpty() {
        return content == null;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the controller the state unwrapped from the proxy bundle, not the framework
        // bundle itself.
        final InternalState internalSavedInstanceState = getInternalSavedInstanceState(savedInstanceState);
        if (content != null) {
            content.onActivityCreated(internalSavedInstanceState.contentState);
        }
    }

    public boolean onBackPressed() {
        return content != null && content.onBackPressed();
    }

    public void onChanged(final UiState event) {
        if (content != null) {
            content.onChanged(event);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (content != null) {
            content.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InternalState internalSavedInstanceState = getInternalSavedInstanceState(savedInstanceState);
        if (content != null) {
            content.onCreate(internalSavedInstanceState.contentState);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
        if (content != null) {
            content.onCreateOptionsMenu(menu, menuInflater);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final InternalState internalState = getInternalSavedInstanceState(savedInstanceState);
        if (content != null) {
            return content.onCreateView(inflater, container, internalState.contentState);
        }
        // With no controller, the fragment falls back to the Fragment default view, which is null
        // for this no-layout fragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Teardown callbacks reach the controller before super, while onCreate and onResume call
        // super first, so the controller runs only while the fragment is in an active state.
        if (content != null) {
            content.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (content != null) {
            content.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The controller gets the first chance; items it does not handle fall through to the
        // Fragment default.
        return (content != null && content.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (content != null) {
            content.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (content != null) {
            content.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the wrapper bundle is stored, under the proxy key that
        // getInternalSavedInstanceState reads back.
        outState.putBundle(Key.proxyState.key, new InternalState(this).toBundle());
    }

    public Observable<Void> onStarted() {
        // Without a controller, these observables complete immediately and emit nothing.
        return content != null ? content.onStarted() : Observable.<Void>empty();
    }

    public Observable<Void> onStopping() {
        return content != null ? content.onStopping() : Observable.<Void>empty();
    }

    private static class InternalState {

        private final Bundle contentState;
        private final Bundle contentArguments;
        private final String contentClass;

        /**
         * Written with the same keys that the Bundle constructor reads, so a round trip restores
         * the class name, arguments and state.
         */
        private Bundle toBundle() {
            return new BundleBuilder()
                .set(Key.state, contentState)
                .set(Key.className, contentClass)
                .set(Key.arguments, contentArguments)
                .build();
        }

        /**
         * Empty state used when no saved proxy bundle exists; a null contentClass means there is
         * nothing to recreate.
         */
        private InternalState() {
            this.contentState = null;
            this.contentClass = null;
            this.contentArguments = null;
        }

        private InternalState(final FragmentControllerProxy fragment) {
            final FragmentController controller = fragment.content;
            if (controller != null) {
                // The controller writes into a fresh bundle that stays separate from the
                // fragment's own saved state.
                this.contentState = new Bundle();
                controller.onSaveInstanceState(contentState);
                this.contentClass = controller.getClass().getName();
            } else {
                this.contentState = null;
                this.contentClass = null;
            }
            this.contentArguments = fragment.getArguments();
        }

        private InternalState(final Bundle bundle) {
            final BundleParser bundleParser = new BundleParser(bundle);
            this.contentState = bundleParser.getBundle(Key.state, null);
            this.contentClass = bundleParser.getString(Key.className, null);
            this.contentArguments = bundleParser.getBundle(Key.arguments, null);
        }
    }
}
