/*
 * Locates and parses the libGDX model file of a catalog item by its id. getModelFile looks in the
 * downloaded data directory first and falls back to the bundled assets. load picks the text or
 * binary JSON reader by extension and parses through Loader, which also keeps each mesh's lights.
 * ModelDataCache wraps load so each id is read at most once per cache, failures included.
 */
package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BaseJsonReader;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.UBJsonReader;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the 3D model of a catalog item: the libGDX model file (g3db or g3dj) in the item's folder
 * "models/&lt;id&gt;/", downloaded into the data directory or shipped in the assets.
 */
@Singleton
public class AssetManager3DModelLoader {
    private static final String PATH_MODELS = "models/";

    private final DataManager dataManager;
    private final UserManager userManager;

    @Inject
    public AssetManager3DModelLoader(DataManager dataManager, UserManager userManager) {
        this.dataManager = dataManager;
        this.userManager = userManager;
    }

    /**
     * The model file of the item, or null when it has none here (yet).
     */
    @Nullable
    public FileHandle getModelFile(String modelId) {
        final String folder = PATH_MODELS + modelId;
        final File directory = dataManager.getFile(folder);
        // Gdx.files is null until libGDX is running, and then both lookups are skipped and the
        // result is null. The asset folder is listed only when the data directory is missing, not
        // a directory or holds no model file.
        FileHandle file = directory != null && directory.isDirectory() && Gdx.files != null ? find(Gdx.files.absolute(directory.getPath())) : null;
        if (file == null && Gdx.files != null) {
            file = find(Gdx.files.internal(dataManager.getAssetPath(folder)));
        }
        return file;
    }

    @Nullable
    private static FileHandle find(FileHandle directory) {
        // Returns the first file in listing order whose extension is g3db or g3dj in any case, so
        // a folder holding both gives whichever is listed first.
        for (FileHandle file : directory.list()) {
            final String extension = file.extension().toLowerCase();
            if (extension.equals("g3db") || extension.equals("g3dj")) return file;
        }
        return null;
    }

    /**
     * Parses the model; a missing file throws FileNotFoundException.
     */
    public ModelData load(String modelId) throws FileNotFoundException {
        final FileHandle file = getModelFile(modelId);
        if (file == null) throw new FileNotFoundException(PATH_MODELS + modelId);
        // g3dj files are text JSON; any other found file, which find limits to g3db, is read as
        // UBJSON.
        final BaseJsonReader reader = file.extension().equalsIgnoreCase("g3dj") ? new JsonReader() : new UBJsonReader();
        return new Loader(reader).loadModelData(file, null);
    }

    public ModelDataCache createCache() {
        return new ModelDataCache(this);
    }

    /**
     * Loads each model once; a model that can't be read gives null.
     */
    public static class ModelDataCache {
        private final AssetManager3DModelLoader loader;
        private final Map<String, ModelData> cache = new HashMap<>();

        public ModelDataCache(AssetManager3DModelLoader loader) {
            this.loader = loader;
        }

        @Nullable
        public ModelData load(String modelId) {
            // The whole load runs under the cache lock, so concurrent calls, even for different
            // ids, wait for each other and a given id is never read twice.
            synchronized (cache) {
                if (!cache.containsKey(modelId)) {
                    ModelData data;
                    try {
                        data = loader.load(modelId);
                    } catch (Exception e) {
                        // Any exception, a missing file or a parse error alike, is stored as null;
                        // containsKey still sees that entry, so a broken model is not retried
                        // while this cache lives.
                        data = null;
                    }
                    cache.put(modelId, data);
                }
                return cache.get(modelId);
            }
        }
    }

    /**
     * The libGDX loader, keeping the "lights" of each mesh.
     */
    private static class Loader extends G3dModelLoader {
        Loader(BaseJsonReader reader) {
            super(reader);
        }

        @Override
        protected void parseMeshes(ModelData model, JsonValue json) {
            // The stock parse runs first and fills model.meshes; the JSON is then walked again in
            // step with it by index, stopping at the shorter of the two.
            super.parseMeshes(model, json);
            final JsonValue meshes = json.get("meshes");
            if (meshes == null) return;
            int index = 0;
            for (JsonValue mesh = meshes.child; mesh != null && index < model.meshes.size; mesh = mesh.next, index++) {
                final ModelMesh parsed = model.meshes.get(index);
                // The parsed mesh is replaced by an extended one sharing its id, attributes,
                // vertices and parts; meshes without a lights array keep the empty default.
                final ModelMeshExtended extended = new ModelMeshExtended();
                extended.id = parsed.id;
                extended.attributes = parsed.attributes;
                extended.vertices = parsed.vertices;
                extended.parts = parsed.parts;
                final JsonValue lights = mesh.get("lights");
                if (lights != null) {
                    extended.lights = new ModelMeshExtended.LightModelMesh[lights.size];
                    int i = 0;
                    for (JsonValue light = lights.child; light != null; light = light.next) {
                        // A light without position sits at the origin and one without color is
                        // white; alpha is always 1. Example: a light with only color [1, 0.5, 0]
                        // gives position (0, 0, 0) and Color(1, 0.5, 0, 1).
                        final float[] position = light.has("position") ? light.get("position").asFloatArray() : new float[3];
                        final float[] color = light.has("color") ? light.get("color").asFloatArray() : new float[]{1, 1, 1};
                        extended.lights[i++] = new ModelMeshExtended.LightModelMesh(new Vector3(position[0], position[1], position[2]), new Color(color[0], color[1], color[2], 1f));
                    }
                }
                model.meshes.set(index, extended);
            }
        }
    }
}
