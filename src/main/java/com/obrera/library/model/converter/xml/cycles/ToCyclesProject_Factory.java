/*
 * Builds ToCyclesProject instances for dependency injection. The factory keeps two providers, and
 * each get() asks both for a current value and passes the pair to the constructor through
 * newInstance, so nothing is cached between calls.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToCyclesProject_Factory implements Factory<ToCyclesProject> {
  private final Provider<AssetManager3DModelLoader> modelLoaderProvider;

  private final Provider<TextureManager> textureManagerProvider;

  public ToCyclesProject_Factory(Provider<AssetManager3DModelLoader> modelLoaderProvider,
      Provider<TextureManager> textureManagerProvider) {
    this.modelLoaderProvider = modelLoaderProvider;
    this.textureManagerProvider = textureManagerProvider;
  }

  @Override
  public ToCyclesProject get() {
    // Both providers are queried on every call, so each instance gets whatever they hand out at
    // that moment.
    return newInstance(modelLoaderProvider.get(), textureManagerProvider.get());
  }

  public static ToCyclesProject_Factory create(Provider<AssetManager3DModelLoader> modelLoaderProvider,
      Provider<TextureManager> textureManagerProvider) {
    return new ToCyclesProject_Factory(modelLoaderProvider, textureManagerProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build an instance without any providers.
   */
  public static ToCyclesProject newInstance(AssetManager3DModelLoader modelLoader, TextureManager textureManager) {
    return new ToCyclesProject(modelLoader, textureManager);
  }
}
