/*
 * Keeps the 3D editor scene's model instances and project in one Scene3DRenderData object behind a
 * single lock, and draws it with libGDX and GLES20. Background tasks change the scene through set,
 * add, remove and modifyLayout. set bumps an iteration counter, and add and remove drop work
 * tagged with an older counter value. render snapshots the data and selection under the lock, then
 * draws outside it: shadow map, opaque, coplanar and blended passes. Wall, hole and
 * fallback-texture rebuilds are collected here and queued to Model3DLoaderTask with this scene
 * passed along.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;
import com.obrera.library.math.RectanglesMergerKlipper;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxObservableOneAtATime;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TesselatorLibTess2;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsBuilder3DSide;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;
import com.obrera.library.widget.editor.editor3d.model.Model3DWall;
import com.obrera.library.widget.editor.editor3d.model.ModelRepeatLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.WallHoles;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Scene3D {

    /**
     * Horizontal plane through the origin with normal +Y, i.e. the y = 0 ground level.
     */
    public static final Plane PLANE_GROUND = new Plane(Vector3.Y, 0);

    private final Application application;
    private final SelectionHelper helper;
    private final HelperEditor helperEditor;
    private final Context context;
    private final HelperTargetLines helperTargetLines;
    private final LogRecordManager logRecordManager;
    private final AssetManager3D assetManager;
    private final GlobalSettingsManager globalSettingsManager;
    private final Scene3DBatch batch;
    private final Scene3DEnvironmentWithShadow environment;
    /**
     * Holds the glClear bit mask (colour plus depth), not a colour, so every glClear here wipes
     * both buffers.
     */
    private final int clearColor;

    /**
     * Static, so hole rebuilds from every Scene3D instance are submitted to this same shared
     * object.
     */
    private final static RxObservableOneAtATime<Void> tasksHoles = new RxObservableOneAtATime<>();
    /**
     * Guards renderData, disposed, globalSettingChanged, rendering, sceneSetIteration, movingItem
     * and movingItemStarted, and is held around every call into the selection helper.
     */
    private final Object lock = new Object();
    private final DirectionalLight light = new DirectionalLight();
    private final ModelRepeatLoader loaderRepeat = new ModelRepeatLoader();
    /**
     * Starts with no project and no instances; list changes build a new Scene3DRenderData rather
     * than editing this one's list.
     */
    private Scene3DRenderData renderData = new Scene3DRenderData(null, new Model3DInstance[0]);
    private Model3DBuilderInstance builderPlaceholder = null;
    private boolean disposed = false;
    private boolean globalSettingChanged = false;
    /**
     * True while render draws a frame; set spins until it is false, so the data is not swapped
     * mid-frame.
     */
    private boolean rendering = false;
    /**
     * Incremented by each set; add and remove compare the caller's copy against it and do nothing
     * on mismatch.
     */
    private long sceneSetIteration = 0;
    private boolean movingItem = false;
    /**
     * The item target lines were last started for, or null; render compares it with the current
     * selection to restart or stop the lines.
     */
    private Item movingItemStarted = null;
    private final HelperRenderTransparentWalls helperRenderTransparentWalls = new HelperRenderTransparentWalls();

    public Scene3D(Application app, AssetManager3D manager, Context context, GlobalSettingsManager settings, LogRecordManager logRecordManager, boolean shadows, HelperEditor editor) {
        this.application = app;
        this.logRecordManager = logRecordManager;
        this.helperEditor = editor;
        this.helperTargetLines = new HelperTargetLines();
        this.helper = new SelectionHelper(new EditorHelperAdapter(editor), logRecordManager);
        this.context = context.getApplicationContext();
        this.assetManager = manager;
        this.globalSettingsManager = settings;
        this.batch = new Scene3DBatch(this.context, app);
        this.environment = new Scene3DEnvironmentWithShadow(app, shadows);
        // Grey ambient light at half intensity, plus a half-grey directional light whose direction
        // starts as (0, 1, 0); resetLight later aims it along the camera.
        this.environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.5f, 0.5f, 0.5f, 1f));
        this.environment.add(light.set(0.5f, 0.5f, 0.5f, 0, 1.f, 0));
        this.clearColor = (GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // GL calls here need a current GL context, so the constructor must run on the thread that
        // owns it.
        GLES20.glEnable(GLES20.GL_POLYGON_OFFSET_FILL);

        // A shadow setup failure is shown as a warning rather than aborting construction.
        try {
            environment.setShadow(this.context, settings.getShadowType());
        } catch (ErrorMessageException e) {
            editor.showWarning(e);
        }
    }

    /**
     * Runs on the thread pool via rebuildWallsHoles and only reads a snapshot of renderData taken
     * under the lock. For each wall model whose parent is a room with walls info, it builds a
     * fresh WallsBuilder3DSide from the current walls info and holes. It queues the wall when that
     * result differs from the one stored in the model, or when either side is missing. Rooms with
     * null walls info are skipped.
     */
    private void rebuildOutdatedHoles() {
        final List<Item> itemsToRebuild = new ArrayList<>();
        Scene3DRenderData renderData;
        synchronized (lock) {
            renderData = this.renderData;
        }
        for (Model3DInstance instance : renderData.list) {
            if (instance.model instanceof Model3DWall && instance.item instanceof ItemWall) {
                Item parent = instance.item.getParentItem();
                if (parent instanceof ItemRoom) {
                    final WallsInfo wallsInfo = ((ItemRoom) parent).getWallsInfo();
                    if (wallsInfo != null) {
                        final WallsInfoWall wall = wallsInfo.get((Wall) instance.item);
                        final WallsBuilder3DSide currentInfo = ((Model3DWall) instance.model).info;
                        if (wall == null || currentInfo == null || !new WallsBuilder3DSide(wallsInfo, wall, WallHoles.INSTANCE.create(wall), TesselatorLibTess2.INSTANCE, RectanglesMergerKlipper.INSTANCE).equals(currentInfo)) {
                            itemsToRebuild.add(instance.item);
                        }
                    }
                }
            }
        }
        rebuildItems(itemsToRebuild, "rebuild_holes");
    }

    /**
     * Runs through post from refreshFallbackTextures and gathers every item (earth included) whose
     * materials use a texture name the asset manager failed to load. It clears that record, then
     * queues those items for reload under the group "refresh_fallback_textures".
     */
    private void reloadFallbackTextureItems() {
        List<String> fallbackAssets = assetManager.getFailedToLoadTextureNames();
        List<Item> fallbackItems = new ArrayList<>();
        for (Item item: renderData.listItems) {
            if (hasFallbackTexture(item, fallbackAssets)) {
                fallbackItems.add(item);
            }
        }
        // The same check as the items': a colour background's material has no texture.
        if(hasFallbackTexture(renderData.itemProject.getEarth(), fallbackAssets)){
            fallbackItems.add(renderData.itemProject.getEarth());
        }
        assetManager.clearFallbackTextures();
        Model3DLoaderTask.queue(fallbackItems.toArray(new Item[0]), assetManager, this, false, "refresh_fallback_textures");
    }

    public static float getCameraDistanceScale(Context context) {
        // Scales camera distance by the smaller screen side in dp relative to 320 dp; a 360 dp
        // wide phone gives 1.125, a 320 dp one gives 1.0.
        return SystemUtils.getScreenSizeDpMin(context) / 320.0f;
    }

    /**
     * Null materials give false, and materials without a texture are skipped; returns true on the
     * first texture whose name is in the list.
     */
    private boolean hasFallbackTexture(Item item, List<String> fallbackTextureNames) {
        ItemMaterial[] materials = item.getMaterials();
        if (materials == null) {
            return false;
        }
        for (ItemMaterial material : materials) {
            Texture texture = material.texture;
            if (texture != null && fallbackTextureNames.contains(texture.name)) {
                return true;
            }
        }
        return false;
    }

    private void rebuildItems(List<Item> itemsToRebuild, String group) {
        // An empty list queues no loader task at all; group is only passed through as the task's
        // label.
        if (!itemsToRebuild.isEmpty()) {
            Model3DLoaderTask.queue(itemsToRebuild.toArray(new Item[0]), assetManager, this, false, group);
        }
    }

    private void renderCoplanar(Camera camera, ViewOptions options, Scene3DRenderData renderData) {
        // Each render layer is an array of plane indices into renderCoplanar and
        // renderCoplanarNoDepthWrite, drawn in the order the render data lists them.
        for (int[] layer : renderData.getRenderLayers()) {
            for (int plane : layer) {
                renderCoplanarPlane(camera, options, renderData, plane);
            }
        }
    }

    private void renderCoplanarLayer(Camera camera, ViewOptions options, Model3DInstance[] layer, Environment environment) {
        // Expects a non-empty array, since the plane is taken from its first instance.
        Plane lowerPlane = layer[0].model.plane.getPlane();
        Vector3 normal = lowerPlane.normal;
        // Only for a plane whose normal is exactly (0, 1, 0): when the camera's y is below the
        // plane's d converted with ItemLayout.to3DScale, the instances are drawn last to first.
        // Any other plane or camera position uses array order.
        if (normal.x == 0 && normal.y == 1 && normal.z == 0 && camera.position.y < ItemLayout.to3DScale(lowerPlane.d)) {
            for (int i = layer.length - 1; i >= 0; i--) {
                renderInstance(camera, options, layer[i], layer[i].provider, environment);
            }
        } else {
            for (Model3DInstance model3DInstance : layer) {
                renderInstance(camera, options, model3DInstance, model3DInstance.provider, environment);
            }
        }
    }

    private void renderCoplanarPlane(Camera camera, ViewOptions options, Scene3DRenderData renderData, int plane) {
        // The no-depth-write instances of a plane go first and receive the scene environment; the
        // ordinary coplanar ones follow with a null environment.
        renderCoplanarLayer(camera, options, renderData.renderCoplanarNoDepthWrite[plane], environment);
        renderCoplanarLayer(camera, options, renderData.renderCoplanar[plane], null);
    }

    private void renderGeneric(Camera camera, ViewOptions options, Scene3DRenderData renderData, boolean blended) {
        // The same generic list serves both passes; only the provider changes, opaque in the first
        // batch and transparent in the blended one.
        for (Model3DInstance modelInstance : renderData.renderGeneric) {
            renderInstance(camera, options, modelInstance, blended ? modelInstance.providerTransparent : modelInstance.providerOpaque, environment);
        }
    }

    private void renderInstance(Camera camera, ViewOptions options, Model3DInstance modelInstance, RenderableProvider provider, Environment environment) {
        // Non-grid instances are drawn only when they lie in the camera frustum and are not
        // objects hidden by options.objects. Grids skip both checks.
        if (((options.objects || !modelInstance.isObject) && camera.frustum.boundsInFrustum(modelInstance.bounds)) || modelInstance.isGrid) {
            // Grids other than the earth are drawn only when options.gridRender is set, and their
            // texture scale is synced first; an earth grid is always drawn.
            if (modelInstance.isGrid && !(modelInstance.item instanceof ItemEarth)) {
                if (options.gridRender) {
                    resetGridScale(options, modelInstance);
                } else {
                    return;
                }
            }
            batch.render(provider, environment);
        }
    }

    private void renderInternal(Camera camera, ViewOptions options, Scene3DRenderData renderData, Model3DInstance selection) {
        // The shadow map is drawn first because it binds and clears its own target; the main
        // buffer is cleared only afterwards.
        renderShadowMap(environment.getShadowMapRenderer(), camera, options, renderData.list);
        GLES20.glClear(clearColor);
        helperRenderTransparentWalls.render(options, camera, renderData);
        // Render opaque layer
        batch.begin(camera);
        try {
            // Each begin/end sits in try/finally so the batch is ended even when drawing throws.
            // The selection and target-line instances are drawn unlit here, with a null
            // environment, ahead of the opaque generic models.
            batch.setSortType(Scene3DRenderableSorter.Sort.ByShader);

            if (selection != null) {
                batch.render(selection.instance, (Environment) null);
            }

            final Model3DInstance helperLinesInstance = helperTargetLines.getModelInstance();
            if (helperLinesInstance != null) {
                if (options.targetLines) {
                    batch.render(helperLinesInstance.instance, (Environment) null);
                }
            }
            renderGeneric(camera, options, renderData, false);
        } finally {
            batch.end();
        }

        // Render coplanar layer
        batch.begin(camera);
        try {
            // No sorting in this pass, so the order chosen in renderCoplanarLayer reaches the GPU
            // unchanged.
            batch.setSortType(Scene3DRenderableSorter.Sort.None);
            renderCoplanar(camera, options, renderData);
        } finally {
            batch.end();
        }

        // Render transparent layer
        batch.begin(camera);
        try {
            // Blended sorting is used for the transparent providers of the same generic instances
            // drawn opaque above.
            batch.setSortType(Scene3DRenderableSorter.Sort.Blended);
            renderGeneric(camera, options, renderData, true);
        } finally {
            batch.end();
        }
    }

    private void renderShadowMap(ShadowMapBatch shadows, Camera camera, ViewOptions options, Model3DInstance[] list) {
        // The map is redrawn only when shadows exist and invalidate(camera) returns true. Walls
        // always cast; ItemNs and ItemPr instances cast only when objects are shown; other items
        // never do.
        if (shadows != null && shadows.invalidate(camera)) {
            batch.invalidate(shadows);
            shadows.begin(camera);
            GLES20.glClear(clearColor);
            for (Model3DInstance instance : list) {
                Item item = instance.item;
                if (item instanceof ItemWall ||
                        (options.objects && (item instanceof ItemNs || item instanceof ItemPr))) {
                    shadows.render(instance.instance, (Environment) null);
                }
            }
            shadows.end();
        }
    }

    /**
     * Called from render on the drawing thread. It tests and clears the flag under the lock, then
     * outside it reapplies the current shadow type and disposes the batch's shader provider. A
     * failure of setShadow becomes a warning and does not skip the dispose.
     */
    private void resetGlobalSettingsChanged() {
        synchronized (lock) {
            if (!globalSettingChanged) return;
            globalSettingChanged = false;
        }
        try {
            environment.setShadow(context, globalSettingsManager.getShadowType());
        } catch (ErrorMessageException e) {
            helperEditor.showWarning(e);
        }
        batch.getShaderProvider().dispose();
    }

    private void resetGridScale(ViewOptions options, Model3DInstance modelInstance) {
        final Material material = modelInstance.instance.materials.first();
        if (material != null) {
            final TextureAttributeExtended attribute = (TextureAttributeExtended) material.get(TextureAttribute.Diffuse);
            // The grid texture scale is gridSize / 10, so a grid size of 5 gives 0.5. The
            // attribute is replaced only when that differs from the stored scale, so steady frames
            // allocate nothing.
            float gridScale = options.gridSize / 10.0f;
            if (attribute != null && gridScale != attribute.scale) {
                // Non-earth grid instances are cast to ItemGrid here, and their diffuse attribute
                // to TextureAttributeExtended.
                final Texture texture = new Texture(
                        ((ItemGrid) modelInstance.item).getMaterial().texture,
                        gridScale, null
                );

                material.set(new TextureAttributeExtended(
                        attribute.textureDescription.texture,
                        null, texture
                ));
            }
        }
    }

    @AnyThread
    private void setListAndProject(Model3DInstance[] list, ItemProject itemProject) {
        synchronized (lock) {
            // After dispose the argument is ignored and an empty list is stored, so late loader
            // results cannot repopulate the scene. Callers often already hold the lock; Java
            // monitors are reentrant.
            this.renderData = new Scene3DRenderData(itemProject, disposed ? new Model3DInstance[0] : list);
        }
    }

    public void add(List<Model3DInstance> add, Item selected, long sceneSetIteration) {
        synchronized (lock) {
            // An add tagged with an older iteration belongs to a scene replaced by set and is
            // dropped.
            if (sceneSetIteration != this.sceneSetIteration) return;
            final List<Model3DInstance> listNew = new ArrayList<>();
            // The current array is copied into a new list and the new instances appended, so any
            // snapshot a frame already took is unaffected.
            Collections.addAll(listNew, this.renderData.list);
            listNew.addAll(add);
            setListAndProject(
                    listNew.toArray(new Model3DInstance[0]),
                    this.renderData.itemProject
            );

            if (selected != null) {
                setSelected(selected);
            }
        }
        // Called outside the lock, after the new list is in place, so the next frame redraws
        // shadows including the added models.
        invalidateShadowMap();
    }

    public void clearBuilderPlaceholder() {
        // The next getBuilderPlaceholder call creates a fresh placeholder.
        builderPlaceholder = null;
    }

    public void clearSelect() {
        synchronized (lock) {
            helper.clearSelect(renderData.list);
        }
    }

    public void dispose(Context context) {
        // The flag is set first under the lock, so a concurrent render returns early and later
        // list writes store empty arrays; a second dispose call returns at once.
        synchronized (lock) {
            if (isDisposed()) return;
            disposed = true;
        }
        clearSelect();
        helper.dispose();
        clearBuilderPlaceholder();
        setListAndProject(new Model3DInstance[0], this.renderData.itemProject);
        environment.dispose();
        loaderRepeat.dispose(context);

        // The target-line helper and batch are disposed under the lock so they cannot be torn down
        // while render holds its snapshot.
        synchronized (lock) {
            helperTargetLines.dispose();
            batch.dispose();
        }
    }

    public boolean execute(Runnable runnable) {
        // Requires the application to be an AndroidApplicationCompatible; any other type throws
        // ClassCastException here and in the post methods.
        return ((AndroidApplicationCompatible) application).execute(runnable);
    }

    public Application getApplication() {
        return application;
    }

    public Model3DBuilderInstance getBuilderPlaceholder() {
        // Created lazily and kept until clearBuilderPlaceholder; this field is not guarded by the
        // lock.
        if (builderPlaceholder == null) {
            builderPlaceholder = Model3DBuilderInstance.createBuilderPlaceholder();
        }
        return builderPlaceholder;
    }

    public boolean getIsOnSelected(Ray ray) {
        synchronized (lock) {
            return helper.getIsOnSelected(ray);
        }
    }

    public ItemProject getItemProject() {
        synchronized (lock) {
            return renderData.itemProject;
        }
    }

    public Scene3DRenderData.NavigationObstacle[] getNavigationObstacles() {
        synchronized (lock) {
            return renderData.getNavigationObstacles();
        }
    }

    public ItemNs[] getNotLoadedNs() {
        // Instances still flagged as placeholders are the ItemNs models not yet loaded; the result
        // is copied out under the lock.
        final List<ItemNs> notLoaded = new ArrayList<>();
        synchronized (lock) {
            for (Model3DInstance modelInstance : renderData.list) {
                if (modelInstance.placeholder && modelInstance.item instanceof ItemNs) {
                    notLoaded.add((ItemNs) modelInstance.item);
                }
            }
        }
        return notLoaded.toArray(new ItemNs[0]);
    }

    public long getSceneSetIteration() {
        synchronized (lock) {
            return sceneSetIteration;
        }
    }

    public Model3DInstance[] getSelected() {
        synchronized (lock) {
            return helper.getSelected();
        }
    }

    public Item getSelectedItem() {
        Model3DInstance[] selected = getSelected();
        // Returns null when nothing is selected; otherwise the item of the first selected
        // instance.
        if (selected == null) {
            return null;
        }
        return selected[0].item;
    }

    public Model3DInstance getSelection() {
        synchronized (lock) {
            return helper.getSelection();
        }
    }

    public void globalSettingChanged() {
        synchronized (lock) {
            // Only raises the flag; the new settings are applied by the next render through
            // resetGlobalSettingsChanged.
            globalSettingChanged = true;
        }
    }

    public void invalidateShadowMap() {
        final ShadowMapBatch shadowMapBatch = environment.getShadowMapRenderer();
        // Does nothing when the environment has no shadow renderer.
        if (shadowMapBatch != null) shadowMapBatch.invalidate();
    }

    public boolean isDisposed() {
        synchronized (lock) {
            return disposed;
        }
    }


    /**
     * The runnable runs while holding the lock, so render snapshots, list swaps and selection
     * calls wait until it returns.
     */
    public void modify(Runnable runnable) {
        synchronized (lock) {
            runnable.run();
        }
    }

    public void modifyLayout(Item item, boolean select) {
        synchronized (lock) {
            // Only an item present in the current list is updated; it is selected first when
            // requested, and the search stops at the first match.
            for (Model3DInstance instance : renderData.list) {
                if (instance.item == item) {
                    if (select) {
                        setSelected(item);
                    }
                    modifyLayout(item);
                    break;
                }
            }
        }
        invalidateShadowMap();
    }

    public boolean post(Runnable runnable) {
        return ((AndroidApplicationCompatible) application).post(runnable);
    }

    /**
     * Forwards with the argument order the application expects (timeout last).
     */
    public boolean postOrTimeout(long timeout, Runnable runnable) {
        return ((AndroidApplicationCompatible) application).postOrTimeout(runnable, timeout);
    }

    /**
     * Collects every wall of every ground plus loose walls, and with grounds set also non-room
     * grounds. With grounds set it then replaces each wall by its parent ground, resetting a
     * room's walls from its children. Example: ground G with walls W1, W2 gives [W1, W2] without
     * grounds; with grounds it gives [G].
     */
    public void rebuildWalls(boolean grounds, String rebuildReason) {
        synchronized (lock) {
            List<Item> itemsToRebuild = new ArrayList<>();
            for (Item item : renderData.listItems) {
                if (item instanceof ItemGround) {
                    // Rooms are not added directly; they are reached only through their walls
                    // below, so a room with no walls is not queued.
                    if (grounds && !(item instanceof ItemRoom) && !itemsToRebuild.contains(item)) {
                        itemsToRebuild.add(item);
                    }
                    for (ItemWall wall: ((ItemGround) item).getChildren()) {
                        if (!itemsToRebuild.contains(wall)) {
                            itemsToRebuild.add(wall);
                        }
                    }
                } else if (item instanceof ItemWall) {
                    if (!itemsToRebuild.contains(item)) {
                        itemsToRebuild.add(item);
                    }
                }
            }
            if (grounds) {
                // Rebuild the parent grounds of the walls instead of the walls themselves
                List<Item> itemsToRebuildGrounds = new ArrayList<>();
                for (Item wallOrGround : itemsToRebuild) {
                    if (wallOrGround instanceof ItemWall) {
                        // Every wall's parent is cast to ItemGround, and each ground is added once
                        // even when several of its walls were collected.
                        ItemGround ground = (ItemGround) wallOrGround.getParentItem();
                        if (!itemsToRebuildGrounds.contains(ground)) {
                            itemsToRebuildGrounds.add(ground);
                            if (ground instanceof ItemRoom) {
                                ground.setWalls(ground.getChildren());
                            }
                        }
                    } else if (!itemsToRebuildGrounds.contains(wallOrGround)) {
                        itemsToRebuildGrounds.add(wallOrGround);
                    }
                }
                itemsToRebuild = itemsToRebuildGrounds;
            }
            rebuildItems(itemsToRebuild, rebuildReason);
        }
    }

    public void rebuildWallsHoles() {
        // The hole check runs on the thread pool through the shared tasksHoles object; any error
        // is logged under "editor3d_holes" rather than thrown.
        tasksHoles
                .submit(RxUtils
                        .fromRunnableVoid(() -> rebuildOutdatedHoles())
                        .subscribeOn(RxSchedulers.threadPool))
                .subscribe(new RxSubscriberSafe<Void>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        logRecordManager.saveAndPost(new LogRecord("editor3d_holes", null, e));
                    }
                });
    }

    public void refreshFallbackTextures() {
        // The reload scan is posted to the application instead of running on the caller's thread.
        post(this::reloadFallbackTextureItems);
    }

    public void remove(@NonNull Item[] items, long sceneSetIteration) {
        synchronized (lock) {
            // As in add, a removal tagged with an older iteration is ignored.
            if (sceneSetIteration != this.sceneSetIteration) return;

            final List<Item> toRemove = new ArrayList<>();
            for (Item item : items) {
                // Each item expands to its getTreeList result, so instances of every item in that
                // list are removed with it.
                toRemove.addAll(item.getTreeList());
            }

            final List<Model3DInstance> listNew = new ArrayList<>();
            for (Model3DInstance instance : this.renderData.list) {
                if (toRemove.contains(instance.item)) {
                    // Placeholder instances are simply dropped. Loaded ones are unregistered from
                    // the asset manager, and wall or ground models are also disposed.
                    if (!instance.placeholder) {
                        assetManager.unregisterModel(instance.model);

                        Item modelItem = instance.item;
                        if (modelItem instanceof ItemWall || modelItem instanceof ItemGround) {
                            instance.model.dispose();
                        }
                    }
                } else {
                    listNew.add(instance);
                }
            }

            setListAndProject(
                    listNew.toArray(new Model3DInstance[0]),
                    this.renderData.itemProject
            );
        }
    }

    public void render(Camera camera, ViewOptions options) {
        Model3DInstance selection;
        Scene3DRenderData renderData;
        // The data and selection are read under the lock and rendering is raised so set waits;
        // drawing happens outside the lock.
        synchronized (lock) {
            if (disposed) return;
            this.rendering = true;
            renderData = this.renderData;
            selection = helper.getSelection();

            // While moving, target lines follow the selection. With lines started for A and
            // selection B, A's lines are disposed and B's started; with no selection they are only
            // disposed. When moving ends, any lines are disposed.
            if (this.movingItem) {
                if (this.movingItemStarted != null && (selection == null || this.movingItemStarted != selection.item)) {
                    this.helperTargetLines.dispose();
                    this.movingItemStarted = null;
                }

                if (selection != null && this.movingItemStarted != selection.item) {
                    this.helperTargetLines.start(this.application, this.movingItemStarted = selection.item, renderData.itemProject.getEarth());
                }
            } else if (this.movingItemStarted != null) {
                this.helperTargetLines.dispose();
                this.movingItemStarted = null;
            }
        }
        resetGlobalSettingsChanged();
        try {
            renderInternal(camera, options, renderData, selection);
        } catch (Throwable e) {
            synchronized (lock) {
                throw new GdxRuntimeException(
                        "Rendering failed, selection is " + (selection == null ? "null" : "not empty") + ", " +
                                (disposed ? "disposed" : "undisposed"), e
                );
            }
        } finally {
            // Cleared in finally so set never spins forever after a failed frame.
            synchronized (lock) {
                this.rendering = false;
            }
        }
    }

    public void renderSetup() {
        // Enables depth testing and sets a white clear colour; renderToImage calls it after
        // binding its frame buffer.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(1, 1, 1, 1);
    }

    public byte[] renderToImage(Camera camera, ViewOptions viewOptions, int width, int height) throws Throwable {
        // Holds the lock for the whole capture, so the nested render re-enters it and no set, add
        // or remove can run meanwhile. The light is aimed along the camera first.
        synchronized (lock) {
            resetLight(camera);
            // An off-screen RGB888 buffer with depth is used. The pixels come back flipped from
            // getFrameBufferPixels as RGBA, so 100 by 50 gives 20000 bytes. The buffer is ended
            // and disposed in finally.
            FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, true);
            frameBuffer.begin();
            try {
                renderSetup();
                GLES20.glClear(clearColor);
                render(camera, viewOptions);
                return ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
            } finally {
                frameBuffer.end();
                frameBuffer.dispose();
            }
        }
    }

    public boolean post(Runnable runnable, long milliseconds) {
        return ((AndroidApplicationCompatible) application).post(runnable, milliseconds);
    }

    public void repeatLoaderRestart() {
        loaderRepeat.restart(context, this, assetManager);
    }

    public void repeatLoaderStart() {
        loaderRepeat.start(context, this, assetManager);
    }

    public void repeatLoaderStop() {
        loaderRepeat.stop(context);
    }

    public void resetLight(Camera camera) {
        // Points the directional light where the camera looks, so lit faces are those facing the
        // viewer.
        light.direction.set(camera.direction);
    }

    public boolean select(PointF point, Ray ray) {
        // Selection is attempted only after asset loading has finished; otherwise, or when picking
        // throws GdxRuntimeException (logged as "3d_model_select"), it returns false.
        if (assetManager.isLoadingFinished()) {

            try {
                synchronized (lock) {
                    return helper.requestSelect(point, ray, this.renderData, helperRenderTransparentWalls);
                }
            } catch (GdxRuntimeException e) {
                logRecordManager.saveAndPost(new LogRecord("3d_model_select", null, e));
            }

        }
        return false;
    }

    public void set(Model3DInstance[] modelInstances, ItemProject itemProject) {
        // Spins with Thread.yield until no frame is being drawn, then swaps data, bumps the
        // iteration so pending add and remove calls are dropped, and clears selection against the
        // new instances.
        do {
            synchronized (lock) {
                if (!this.rendering) {
                    setListAndProject(modelInstances, itemProject);
                    this.sceneSetIteration++;
                    this.helper.clearSelect(modelInstances);
                    break;
                }
            }
            Thread.yield();
        } while (true);
        // Shadows are invalidated once, after the swap and outside the lock.
        invalidateShadowMap();
    }

    public void setMoving(boolean moving) {
        synchronized (lock) {
            // Only stored; render starts or stops the target lines on its next frame.
            this.movingItem = moving;
        }
    }

    public boolean setSelected(Item item) {
        synchronized (lock) {
            return helper.setSelected(application, item, this.renderData.list);
        }
    }

    private void modifyLayout(Item item) {
        // A null layout makes the public overload read the layout from the item itself.
        modifyLayout(item, null);
    }

    public void modifyLayout(Item item, ItemLayout layout) {
        // A null item is ignored. The layout goes to every instance of the item, and to the
        // separate selection instance when the item is selected. Bounds are then recalculated and
        // the shadow map invalidated.
        if (item == null) {
            return;
        }
        synchronized (lock) {
            if (layout == null) {
                layout = item.getLayout(new ItemLayout());
            }
            for (Model3DInstance model : renderData.list) {
                if (model.item == item) {
                    model.setLayout(layout);
                }
            }
            // getSelectedItem and getSelection take the lock again, which the reentrant monitor
            // allows.
            Item selectedItem = getSelectedItem();
            if (selectedItem != null && item == selectedItem) {
                Model3DInstance selection = getSelection();
                if (selection != null) {
                    selection.setLayout(layout);
                }
            }
            renderData.recalculateBounds(item);
        }
        invalidateShadowMap();
    }
}
