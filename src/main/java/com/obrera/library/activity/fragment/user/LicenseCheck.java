/*
 * Shows a screen with two buttons. Retry asks helperLicensing to check again for the hosting
 * activity, and the store button opens the store page. Each resume reads the licence result and
 * requests the Projects screen only when that result is exactly true. A result that is false or
 * not yet known (null) keeps the user on this screen.
 */
package com.obrera.library.activity.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.services.utility.SystemUtils;

import javax.inject.Inject;

/**
 * Shown when the licence of this install could not be confirmed: the app can be checked again
 * or got from the store.
 */
public class LicenseCheck extends FragmentController implements HasUiState {

    @Inject
    protected HelperLicensing helperLicensing;
    @Inject
    protected MenuManager menuManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
        state.title = context.getString(R.string.license_check_title);
        return state;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_license_check, container, false);
        view.findViewById(R.id.button_retry).setOnClickListener(v -> retry());
        view.findViewById(R.id.button_store).setOnClickListener(v -> SystemUtils.openStore(getActivity()));
        return view;
    }

    @Override
    protected void onResume() {
        // Boolean.TRUE.equals treats null as not licensed and does no unboxing, so an unfinished
        // check cannot throw here.
        if (Boolean.TRUE.equals(helperLicensing.isLicensed())) {
            new ContentRequestBuilder(Projects.class, null).request();
        }
    }

    private void retry() {
        // The fragment may already be detached when the click arrives. Without an activity, no
        // check is started.
        if (getActivity() != null) {
            helperLicensing.check(getActivity());
        }
    }
}
