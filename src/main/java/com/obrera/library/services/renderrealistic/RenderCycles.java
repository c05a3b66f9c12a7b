/*
 * Starts server-side realistic renders. render wraps renderInternal in an Observable run on the
 * thread pool. renderInternal refuses variants not rendered on the server, saves the project,
 * converts the item into a temporary Cycles scene file, then makes two API calls in order,
 * creating the snapshot and starting its render task with the new id. Each API response passes
 * through check, and the scene file is deleted however the steps end.
 */
package com.obrera.library.services.renderrealistic;

import android.content.Context;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.xml.cycles.ToCyclesProject;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import rx.Observable;

/**
 * Realistic renders. The project is saved (so the server has it), written as a Cycles scene, and
 * sent to the server: the snapshot is created under the project's uid with the scene and the
 * render settings, then its render task is started. There is no render engine on the device, so
 * only the qualities rendered on the server can be rendered.
 */
@Singleton
public class RenderCycles {

    /**
     * Used both in the integrator settings given to the scene converter and as the quality field
     * of the request, so the two agree.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Field of view handed to the scene converter for every render; it is not sent as a separate
     * field of the request.
     */
    private static final float FIELD_OF_VIEW = 60f;

    private final ToCyclesProject toCyclesProject;
    private final ProjectManager projectManager;
    private final UserManager userManager;
    private final SnapshotManager snapshotManager;

    @Inject
    public RenderCycles(ToCyclesProject toCyclesProject, ProjectManager projectManager, UserManager userManager, SnapshotManager snapshotManager, TextureManager textureManager) {
        this.toCyclesProject = toCyclesProject;
        this.projectManager = projectManager;
        this.userManager = userManager;
        this.snapshotManager = snapshotManager;
    }

    /**
     * Returns the response unchanged when it has no error, so callers can chain getData on it;
     * otherwise the server's message becomes the exception text.
     */
    private static Response check(Response response) throws Exception {
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        return response;
    }

    private long renderInternal(Context context, Project project, ItemProject item, RenderVariant variant, float[] cameraPosition, float[] cameraTarget, int samples, boolean denoising, boolean night) throws Throwable {
        // Both the variant and the snapshot manager must allow server rendering; otherwise nothing
        // is saved or sent.
        if (!variant.renderOnServer || !snapshotManager.canRenderOnServer()) {
            throw new UnsupportedOperationException("Rendering on the device is not available");
        }

        final User user = userManager.getLoggedIn();
        // The save comes before the snapshot is created, and a failure here stops the render.
        RxUtils.toResultOrThrow(projectManager.setProjectData(user, project, item, true));

        // The scene is staged in the cache directory under a unique name, so concurrent renders do
        // not overwrite each other's file.
        final File scene = File.createTempFile("scene", ".xml", context.getCacheDir());
        try {
            toCyclesProject.convert(new ToCyclesProject.Data(item, scene, variant.width, variant.height,
                    cameraPosition, cameraTarget, FIELD_OF_VIEW, variant.createIntegratorSettings(JPEG_QUALITY), night));

            // The whole scene file is read back as UTF-8 text and embedded in the request body
            // along with the render settings.
            final JSONObject data = new JSONObject()
                    .put("title", project.title)
                    .put("scene", new String(Files.readAllBytes(scene.toPath()), StandardCharsets.UTF_8))
                    .put("mode", variant.id)
                    .put("width", variant.width)
                    .put("height", variant.height)
                    .put("tile", variant.tileSize)
                    .put("samples", samples)
                    .put("denoising", denoising)
                    .put("night", night)
                    .put("quality", JPEG_QUALITY);

            final ObreRa api = Application.Companion.getComponent().getApi();
            // The new snapshot's id is read from the id field of the response data and is needed
            // by the next call.
            final long id = check(userManager.executeApiWithUser(user, () -> api.createSnapshot(project.uid, data))).getData().getLong("id");

            // Sends the package name and version code of the app asking for the task.
            check(userManager.executeApiWithUser(user, () -> api.startTask(id, variant.id, "android",
                    context.getPackageName(), SystemUtils.getApplicationVersionCode(context))));

            return id;
        } finally {
            scene.delete();
        }
    }

    /**
     * Starts a render of the project seen from the camera (scene units: metres, y up). Emits the id
     * of the new snapshot once the server has taken the task.
     */
    public Observable<Long> render(Context context, Project project, ItemProject item, RenderVariant variant,
                                   float[] cameraPosition, float[] cameraTarget, int samples, boolean denoising, boolean night) {
        // Nothing happens until subscription; each subscriber starts its own render and receives
        // exactly one id followed by completion, or an error.
        return Observable.<Long>create(subscriber -> {
            try {
                subscriber.onNext(renderInternal(context, project, item, variant, cameraPosition, cameraTarget, samples, denoising, night));
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }
}
