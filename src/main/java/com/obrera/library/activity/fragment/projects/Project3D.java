/*
 * Hosts the 3D editor in a screen. onCreateView asks the injected controller to create the 3D
 * application for the view and keeps the HelperEditor that setup returns. onActivityCreated
 * publishes that helper as the active helper shared with Project2D and loads the state. The menu,
 * save and stop calls go to that helper and check it for null first, while resume and pause are
 * also forwarded to the controller.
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
import com.obrera.library.services.Key;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.editor.editor3d.Editor3DController;
import com.obrera.library.widget.editor.helper.HelperEditor;

import javax.inject.Inject;

import rx.Observable;

/**
 * The project in the 3D editor. The controller makes the 3D editor application for the screen's
 * view; its editor helper does the work, as in the 2D screen.
 */
public class Project3D extends FragmentController {

    @Inject
    protected Editor3DController controller;

    /**
     * Null until onCreateView runs. Most callbacks check for null, but onActivityCreated uses the
     * helper directly, so onCreateView must come first.
     */
    private HelperEditor helper = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_project_3d, container, false);
        helper = controller.createApplication().setup(getActivity(), view, getArguments());
        return view;
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu();
        Project2D.setActiveHelper(helper);
        // A saved instance state comes first, then the bundle under Key.state in the arguments,
        // then null.
        final Bundle state = savedInstanceState != null ? savedInstanceState : new BundleParser(getArguments()).getBundle(Key.state, null);
        // Unlike Project2D, the listener is created inline and not kept in a field.
        helper.load(state, new ProjectEditorListener(this, helper));
    }

    @Override
    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater menuInflater) {
        if (helper != null) {
            helper.onCreateOptionsMenu(menuInflater, menu);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return helper != null && helper.onOptionsItemSelected(getActivity(), item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (helper != null) {
            outState.putAll(helper.getState());
        }
    }

    @Override
    protected void onResume() {
        controller.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the project is saved.
        controller.onPause();
        if (helper != null) {
            helper.saveProject(false);
        }
    }

    @Override
    public Observable<Void> onStopping() {
        // The shared helper is cleared only if no other screen has replaced it since.
        if (Project2D.getActiveHelper() == helper) {
            Project2D.setActiveHelper(null);
        }
        // Without a helper, stopping emits a single null item and completes at once.
        return helper == null ? Observable.<Void>just(null) : helper.dispose();
    }
}
