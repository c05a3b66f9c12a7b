/*
 * Holds the textures, the environment cubemap and the registered models of one 3D view, all
 * guarded by one lock, and is handed to the item materials as their TextureProvider. A loader
 * thread calls loadTexture, which leaves the fetched picture in the bitmap map or records the name
 * as failed. Later the render thread's load turns that picture into a GL texture once and caches
 * it. clearFallbackTextures drops the failed names so they are fetched again, and after dispose,
 * load and getEnvironmentMap return null.
 */
package com.obrera.library.widget.editor.editor3d.model.asset;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.editor.editor3d.GLUtils;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * The textures and models of one 3D view. Texture pictures are fetched on the loader threads
 * (loadTexture) and turned into GL textures on the render thread (load, as the materials'
 * TextureProvider). A texture that can't be had is drawn grey and remembered, so it can be
 * fetched again later.
 */
public class AssetManager3D implements TextureProvider {
    /**
     * Each loadTexture call waits at most 30 seconds for its picture; after that the name counts
     * as failed.
     */
    private static final long TEXTURE_TIMEOUT_MS = 30000;
    private static final int COLOR_FALLBACK = 0xFFBDBDBD;

    private final Application application;
    private final TextureManager textureManager;
    private final AssetManager3DModelLoader modelLoader;
    private final Action1<ErrorMessageException> errors;
    private final Object lock = new Object();
    /**
     * Fetched pictures waiting to become GL textures; load takes an entry out when it makes its
     * texture.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Map<String, Texture> textures = new HashMap<>();
    /**
     * Names whose picture could not be fetched; a contains check before each add keeps the list
     * free of duplicates.
     */
    private final List<String> failed = new ArrayList<>();
    private final List<Model3D> models = new ArrayList<>();
    private int loading = 0;
    private Cubemap environmentMap = null;
    private boolean disposed = false;

    public AssetManager3D(Application application, TextureManager textureManager, AssetManager3DModelLoader modelLoader, Action1<ErrorMessageException> errors) {
        this.application = application;
        this.textureManager = textureManager;
        this.modelLoader = modelLoader;
        this.errors = errors;
    }

    public AssetManager3DModelLoader getModelLoader() {
        return modelLoader;
    }

    public void setMaterial(Application application, Item item, Material material, ItemMaterial itemMaterial) {
        itemMaterial.setToMaterial(item, material, this);
    }

    public Material createMaterial(Application application, Item item, ItemMaterial itemMaterial) {
        return itemMaterial.createMaterial(item, itemMaterial.name, this);
    }

    /**
     * Each entry goes through loadTexture one after the other on the calling thread, so this
     * blocks until every picture has arrived, failed or timed out.
     */
    public void loadTextures(ItemMaterial[] materials) {
        if (materials == null) return;
        for (ItemMaterial material : materials) loadTexture(material);
    }

    /**
     * Fetches the picture of the material's texture and waits for it. Runs on a loader thread.
     */
    public void loadTexture(@Nullable ItemMaterial material) {
        if (material == null || material.texture == null) return;
        final String name = material.texture.name;
        synchronized (lock) {
            // A name already fetched, already made into a texture or already failed is not fetched
            // again; only clearFallbackTextures reopens failed names.
            if (name == null || bitmaps.containsKey(name) || textures.containsKey(name) || failed.contains(name)) return;
            loading++;
        }
        // The fetch answers through a callback, so the latch turns it into a blocking wait and the
        // one-slot array carries the picture out of the anonymous class.
        final CountDownLatch done = new CountDownLatch(1);
        final Bitmap[] result = new Bitmap[1];
        try {
            textureManager.getBitmap(material.texture, MaterialInfo.Field.diffuse, new BitmapTarget() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    result[0] = bitmap;
                    done.countDown();
                }

                @Override
                public void onLoadFailed(Throwable error) {
                    done.countDown();
                }
            });
            done.await(TEXTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt restores the thread's flag and falls through to the finally block,
            // which records the name as failed.
            Thread.currentThread().interrupt();
        } finally {
            // Runs after success, failure, timeout or interrupt alike, so the counter drops back
            // and the name lands either in bitmaps or in failed.
            synchronized (lock) {
                loading--;
                if (result[0] != null) bitmaps.put(name, result[0]);
                else if (!failed.contains(name)) failed.add(name);
            }
        }
    }

    /**
     * The GL texture of the name, made on first use on the render thread.
     */
    @Override
    public Texture load(String name) {
        synchronized (lock) {
            if (disposed) return null;
            Texture texture = textures.get(name);
            if (texture != null) return texture;
            // Removing the picture leaves the texture map as its only holder; pictures in any
            // other config are copied to ARGB_8888 first.
            final Bitmap bitmap = bitmaps.remove(name);
            if (bitmap != null) {
                texture = GLUtils.createTexture(application, bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false));
            } else {
                if (!failed.contains(name)) failed.add(name);
                texture = GLUtils.createTextureEmpty(application, COLOR_FALLBACK);
            }
            textures.put(name, texture);
            return texture;
        }
    }

    /**
     * A plain sky for reflective materials: light above, grey around, dark below.
     */
    public Cubemap getEnvironmentMap() {
        synchronized (lock) {
            if (environmentMap == null && !disposed) {
                final Pixmap[] sides = new Pixmap[6];
                // In the Cubemap constructor's order (+x, -x, +y, -y, +z, -z), entry 2 is the
                // upward side and entry 3 the downward one; the values are RGBA8888 ints as
                // Color(int) reads them.
                final int[] colors = {0xB0B0B0FF, 0xB0B0B0FF, 0xF0F0F0FF, 0x505050FF, 0xB0B0B0FF, 0xB0B0B0FF};
                for (int i = 0; i < sides.length; i++) {
                    sides[i] = new Pixmap(4, 4, Pixmap.Format.RGB888);
                    sides[i].setColor(new Color(colors[i]));
                    sides[i].fill();
                }
                environmentMap = new Cubemap(sides[0], sides[1], sides[2], sides[3], sides[4], sides[5]);
                for (Pixmap side : sides) side.dispose();
            }
            return environmentMap;
        }
    }

    @Nullable
    public Model3D registerModel(@Nullable Model3D model) {
        // A null build result passes through unregistered, so callers can wrap a build call
        // directly.
        if (model == null) return null;
        synchronized (lock) {
            models.add(model);
        }
        return model;
    }

    public void unregisterModel(Model3D model) {
        synchronized (lock) {
            models.remove(model);
        }
    }

    public void showError(ErrorMessageException error) {
        errors.call(error);
    }

    /**
     * Names of textures that could not be fetched and are drawn grey.
     */
    public List<String> getFailedToLoadTextureNames() {
        synchronized (lock) {
            return new ArrayList<>(failed);
        }
    }

    /**
     * Forgets the grey stand-ins, so the next build fetches those textures again.
     */
    public void clearFallbackTextures() {
        // Example: with failed = [wood], the grey texture under wood is disposed and removed; the
        // next loadTexture for wood finds it in none of the three collections and fetches it
        // again.
        synchronized (lock) {
            for (String name : failed) {
                final Texture texture = textures.remove(name);
                if (texture != null) texture.dispose();
            }
            failed.clear();
        }
    }

    public boolean isLoadingFinished() {
        synchronized (lock) {
            return loading == 0;
        }
    }

    /**
     * Releases every GL resource; runs on the render thread.
     */
    public void dispose() {
        // Setting disposed first makes later load and getEnvironmentMap calls return null instead
        // of making new GL objects; registered models are disposed here too.
        synchronized (lock) {
            disposed = true;
            for (Model3D model : models) model.dispose();
            models.clear();
            for (Texture texture : textures.values()) texture.dispose();
            textures.clear();
            bitmaps.clear();
            if (environmentMap != null) environmentMap.dispose();
            environmentMap = null;
        }
    }
}
