/*
 * Starts a render of the pending snapshot request and reports its progress in a status text. After
 * the activity is created, it takes HelperSnapshotCreate's pending request, reads variant,
 * samples, denoising and night from the arguments, and subscribes to RenderCycles.render with
 * results observed on the main thread. Each emitted id posts listFolderChanged. Completion
 * launches the SnapshotSetupComplete dialog and goes back, and an error is logged and shown as
 * failed. onDestroyView unsubscribes and drops the status view.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Sends the render the setup chose (quality Key.type, Key.samples, Key.denoising, Key.night) of
 * what the editor asked for, and waits until the renderer has it. Then the snapshot shows in My
 * renders with its status, SnapshotSetupComplete says so, and Back leads to the editor.
 */
public class SnapshotRender extends FragmentController implements HasUiState {

    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected RenderCycles renderer;
    @Inject
    protected Formatter formatter;
    @Inject
    protected LogRecordManager logRecordManager;
    @Inject
    protected SnapshotManager snapshotManager;
    @Inject
    protected MenuManager menuManager;

    /**
     * Set in onCreateView and cleared in onDestroyView. The error callback checks it for null
     * before writing.
     */
    private TextView status = null;
    /**
     * Holds the running render so onDestroyView can cancel it. It stays null when no render was
     * started, for example when there was no pending request.
     */
    private Subscription subscription = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
        state.title = context.getString(R.string.snapshot_render_title);
        return state;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_snapshot_render, container, false);
        status = view.findViewById(R.id.status);
        return view;
    }

    /**
     * Turns a libGDX vector into the x, y, z float triple the renderer takes. For example, (1, 2,
     * 3) becomes {1f, 2f, 3f}.
     */
    private static float[] toArray(com.badlogic.gdx.math.Vector3 vector) {
        return new float[]{vector.x, vector.y, vector.z};
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final HelperSnapshotCreate.Request request = HelperSnapshotCreate.getPending();
        // Without a pending request there is nothing to render, so the failure text shows and no
        // subscription is made.
        if (request == null) {
            status.setText(R.string.snapshot_render_failed);
            return;
        }
        final BundleParser arguments = new BundleParser(getArguments());
        // Key.type holds a RenderVariant id. With none given, it defaults to DRAFT's id.
        final RenderVariant variant = RenderVariant.getById(arguments.get(Key.type, RenderVariant.DRAFT.id));
        final RenderCamera camera = request.camera;
        status.setText(R.string.snapshot_render_in_progress);
        // When the arguments lack them, samples default to 64, denoising to on and night to off.
        // The camera's position and target go to the renderer as float arrays.
        subscription = renderer.render(getActivity().getApplicationContext(), request.project, request.itemProject, variant,
                toArray(camera.position), toArray(camera.target),
                arguments.get(Key.samples, 64), arguments.get(Key.denoising, true), arguments.get(Key.night, false))
                .observeOn(com.obrera.library.services.rx.RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Long>() {
                    @Override
                    public void onNext(Long id) {
                        // Each emitted id posts listFolderChanged. The id itself is not used here.
                        Events.listFolderChanged.post();
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog is launched before going back, and only the back step is
                        // guarded by an activity check.
                        dialogLauncher.create(SnapshotSetupComplete.class).launch();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onErrorSafe(Throwable e) {
                        // The failure is saved as a log record tagged snapshot_render, then shown
                        // in the status text if the view still exists.
                        logRecordManager.saveAndPost(new LogRecord("snapshot_render", null, e));
                        if (status != null) {
                            status.setText(R.string.snapshot_render_failed);
                        }
                    }
                });
    }

    @Override
    protected void onDestroyView() {
        // Unsubscribing stops further callbacks, so none of them run against a view that is gone.
        // The field is then reset so a second call does nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        status = null;
        super.onDestroyView();
    }
}
