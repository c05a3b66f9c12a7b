/*
 * Builds the screen where the user picks a render variant and adjusts render settings before
 * starting a snapshot render. onCreateView restores the settings written by onSaveInstanceState,
 * fills a radio group with one button per entry of VARIANTS, and enables the render button only
 * when helperSnapshotCreate can render and a pending request exists. The settings dialog swaps in
 * its returned value. Pressing render packs the checked variant's id and the three settings into a
 * bundle and requests SnapshotRender. The previous event it passes is the one before the active
 * event.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.RenderSettings;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

/**
 * Chooses the quality (and, in the advanced settings, samples, denoising, night) of a realistic
 * render of what the editor asked for, then starts it on the render screen, which replaces this
 * one; Back from there returns to the editor.
 */
public class SnapshotSetup extends FragmentController implements HasUiState {

    /**
     * Order matters. Index 0 is checked when the view is built, and getVariant falls back to it
     * when nothing is checked.
     */
    private static final RenderVariant[] VARIANTS = {RenderVariant.DRAFT, RenderVariant.HD};

    @Inject
    protected SnapshotManager snapshotManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected HelperSnapshotCreate helperSnapshotCreate;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected Formatter formatter;
    @Inject
    protected MessageManager messageManager;

    private RadioGroup variants = null;
    /**
     * These defaults hold until saved state or the dialog replace them. The object is only ever
     * replaced whole, never edited field by field.
     */
    private RenderSettings.RenderSettingsValue settings = new RenderSettings.RenderSettingsValue(64, true, false);

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
        state.title = context.getString(R.string.snapshot_setup_title);
        return state;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_snapshot_setup, container, false);
        // A fresh start has no saved bundle, so the defaults above stay. A recreated view takes
        // whatever onSaveInstanceState stored.
        if (state != null && state.containsKey(Key.arguments.key)) {
            settings = new RenderSettings.RenderSettingsValue(state.getBundle(Key.arguments.key));
        }
        variants = view.findViewById(R.id.variants);
        for (int i = 0; i < VARIANTS.length; i++) {
            final RadioButton button = new RadioButton(view.getContext());
            // RadioGroup.check and getCheckedRadioButtonId work by id, so each button needs its
            // own id. The tag carries the variant itself, so getVariant reads it back without
            // keeping an index.
            button.setId(View.generateViewId());
            button.setTag(VARIANTS[i]);
            button.setText(VARIANTS[i].getTitleLong(view.getContext(), formatter, null));
            variants.addView(button);
            if (i == 0) {
                variants.check(button.getId());
            }
        }
        // This single answer picks the description text and also gates the render button.
        final boolean canRender = helperSnapshotCreate.canRender();
        ((TextView) view.findViewById(R.id.description)).setText(canRender
                ? R.string.snapshot_setup_description_server : R.string.snapshot_setup_description_device);
        final Button render = view.findViewById(R.id.button_render);
        // Without a pending request there is nothing to render, so the button stays disabled even
        // when rendering is possible.
        render.setEnabled(canRender && HelperSnapshotCreate.getPending() != null);
        render.setOnClickListener(v -> render());
        view.findViewById(R.id.button_settings).setOnClickListener(v -> dialogLauncher.create(RenderSettings.class)
                .setArguments(settings.toBundle())
                .setListener(value -> {
                    // A null result leaves the current settings as they were.
                    if (value != null) settings = value;
                })
                .launch());
        return view;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreateView reads, so the dialog's settings survive
        // recreation. The checked variant is not saved here.
        outState.putBundle(Key.arguments.key, settings.toBundle());
    }

    private RenderVariant getVariant() {
        // With no checked button the id is -1 and findViewById returns null. In that case the
        // first variant, DRAFT, is used.
        final View checked = variants.findViewById(variants.getCheckedRadioButtonId());
        return checked == null ? VARIANTS[0] : (RenderVariant) checked.getTag();
    }

    private void render() {
        // The variant travels as its id, not as the enum, next to samples, denoising and night.
        // With no active event, previous is null. Otherwise previous is the active event's own
        // previous, so the render screen takes this screen's place.
        new ContentRequestBuilder(SnapshotRender.class, new BundleBuilder()
                .set(Key.type, getVariant().id)
                .set(Key.samples, settings.samples)
                .set(Key.denoising, settings.denoising)
                .set(Key.night, settings.night)
                .build())
                .setPrevious(menuManager.getActiveEvent() == null ? null : menuManager.getActiveEvent().getPrevious())
                .request();
    }
}
