/*
 * Builds a libGDX model for one catalog item in two steps. buildBackground loads the item's
 * material textures through the asset manager and reads its model file into ModelData, keeping
 * that data for later calls. build then turns the data into a Model whose own textures come from
 * ModelTextures. build must follow a successful buildBackground: until then data is null and build
 * returns null. A failed read stores the Throwable for getLoadException and leaves data null, so
 * the next buildBackground tries again, and a later success clears the stored error.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * A catalog model: its file is read in the background, its meshes made on the render thread. A
 * model that can't be read builds nothing (the item keeps its placeholder) and keeps the error.
 */
public class Model3DBuilderModel extends Model3DBuilder {
    private final ItemNs item;
    private ModelData data = null;
    private Throwable loadException = null;

    public Model3DBuilderModel(ItemNs item) {
        this.item = item;
    }

    public ItemMaterial[] getMaterials() {
        return item.getMaterials();
    }

    @Nullable
    public Throwable getLoadException() {
        return loadException;
    }

    @Override
    public void buildBackground(AssetManager3D manager) {
        // Textures are requested on every call, even once the model data is held.
        manager.loadTextures(item.getMaterials());
        if (data == null) {
            try {
                data = manager.getModelLoader().load(item.getModelId());
                loadException = null;
            } catch (Throwable e) {
                // Catching Throwable records Errors as well as Exceptions, instead of letting them
                // end the background step.
                loadException = e;
            }
        }
    }

    @Override
    public Model3D build(Application application, AssetManager3D manager) {
        if (data == null) return null;
        return new Model3D(new Model(data, new ModelTextures()), null);
    }

    /**
     * The model's own textures, next to its file.
     */
    private static class ModelTextures implements TextureProvider {
        @Override
        public Texture load(String fileName) {
            // A texture path is tried as an absolute file first, and falls back to the app's
            // internal files when no such file exists.
            FileHandle file = Gdx.files.absolute(fileName);
            if (!file.exists()) file = Gdx.files.internal(fileName);
            // The true flag builds mipmaps, which the MipMapLinearLinear minifying filter set
            // below needs.
            final Texture texture = new Texture(file, true);
            texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            return texture;
        }
    }
}
