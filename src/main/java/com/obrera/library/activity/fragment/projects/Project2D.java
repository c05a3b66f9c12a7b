/*
 * Hosts the 2D plan editor in a screen. It inflates the layout, hands its views to the injected
 * HelperEditor and makes the editor view the drop target for dragged items, then loads the editor
 * state and routes menu, save and teardown calls to the helper. onCreateView must run before
 * onActivityCreated, because setup has to precede load. A static field holds the helper of the
 * project screen on show, and Project3D writes it too through setActiveHelper. Each pause saves
 * the project, and stopping returns the helper's dispose observable.
 */
package com.obrera.library.activity.fragment.projects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import javax.inject.Inject;

import rx.Observable;

/**
 * The project in the 2D plan editor. The editor (HelperEditor) does the work; this screen gives it
 * its views, its menu, its state and its end.
 */
public class Project2D extends FragmentController {

    @Inject
    protected HelperEditor helper;
    @Inject
    protected HelperEditorDragItem helperEditorDragItem;
    @Inject
    protected BuiltInDataManager builtInDataManager;

    /**
     * Shared by Project2D and Project3D. It is cleared on stop only when it still points at this
     * screen's helper, so a newer screen's helper survives an older screen's stop.
     */
    private static HelperEditor activeHelper = null;

    /**
     * Created in onActivityCreated, and it is the listener the helper receives from load.
     */
    private ProjectEditorListener listener = null;

    /**
     * The editor of the project screen on show, for the dialogs that change it.
     */
    public static HelperEditor getActiveHelper() {
        return activeHelper;
    }

    static void setActiveHelper(HelperEditor helper) {
        activeHelper = helper;
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    protected boolean isEditor3D() {
        return false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_project_2d, container, false);
        // The views passed are the editor, the root, the catalog panel, its button and preloader,
        // and the properties bar; the false flags and the null argument go through as they stand.
        helper.setup(getActivity(), (Editor) view.findViewById(R.id.editor), view, getArguments(), false, false,
                view.findViewById(R.id.catalog_parent), view.findViewById(R.id.fab_catalog), view.findViewById(R.id.fab_catalog_preloader),
                null, view.findViewById(R.id.properties_bar));
        helperEditorDragItem.setTarget(view.findViewById(R.id.editor), helper);
        // The catalog button only posts 0 to Events.fabClicked; whatever observes that event
        // decides what happens.
        view.findViewById(R.id.fab_catalog).setOnClickListener(v -> Events.fabClicked.setValue(0));
        return view;
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu();
        activeHelper = helper;
        listener = new ProjectEditorListener(this, helper);
        // A saved instance state wins. Otherwise the bundle under Key.state in the arguments is
        // used, or null when there is none.
        final Bundle state = savedInstanceState != null ? savedInstanceState : new BundleParser(getArguments()).getBundle(Key.state, null);
        helper.load(state, listener);
    }

    @Override
    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater menuInflater) {
        helper.onCreateOptionsMenu(menuInflater, menu);
        // The helper fills the menu itself, so no MenuBuilder is returned.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return helper.onOptionsItemSelected(getActivity(), item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper's state is merged into the outgoing bundle, which onActivityCreated reads
        // back on restore.
        outState.putAll(helper.getState());
    }

    @Override
    protected void onPause() {
        helper.saveProject(false);
    }

    @Override
    public Observable<Void> onStopping() {
        if (activeHelper == helper) {
            activeHelper = null;
        }
        // The caller subscribes to the helper's dispose observable to carry out the teardown.
        return helper.dispose();
    }
}
