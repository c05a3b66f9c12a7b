/*
 * Builds Editor3D objects for the dependency graph. The constructor or create keeps seven
 * providers; get() draws one value from each and hands them to newInstance, which calls the
 * Editor3D constructor with the same argument order. The factory keeps no other state, so several
 * get() calls share only what the providers themselves share.
 */
package com.obrera.library.widget.editor.editor3d;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new Editor3D on every get(), over the managers its providers yield at that moment.
 */
public final class Editor3D_Factory implements Factory<Editor3D> {
  /**
   * The app's own Application type from com.obrera.library.application, not the libGDX Application
   * used elsewhere in this package.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  /**
   * Supplies the loader that reads 3D model assets; each Editor3D gets whatever instance this
   * provider returns at get() time.
   */
  private final Provider<AssetManager3DModelLoader> modelLoaderProvider;

  public Editor3D_Factory(Provider<Application> applicationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    this.applicationProvider = applicationProvider;
    this.globalSettingsManagerProvider = globalSettingsManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.modelLoaderProvider = modelLoaderProvider;
  }

  @Override
  public Editor3D get() {
    // The providers are called left to right in the constructor's parameter order; if any get()
    // throws, no Editor3D is built and the exception reaches the caller.
    return newInstance(applicationProvider.get(), globalSettingsManagerProvider.get(), logRecordManagerProvider.get(), messageManagerProvider.get(), textureManagerProvider.get(), imageManagerProvider.get(), modelLoaderProvider.get());
  }

  public static Editor3D_Factory create(Provider<Application> applicationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    return new Editor3D_Factory(applicationProvider, globalSettingsManagerProvider, logRecordManagerProvider, messageManagerProvider, textureManagerProvider, imageManagerProvider, modelLoaderProvider);
  }

  /**
   * Static, so code outside the component can build an Editor3D from values it already holds,
   * without going through any provider.
   */
  public static Editor3D newInstance(Application application,
      GlobalSettingsManager globalSettingsManager, LogRecordManager logRecordManager,
      MessageManager messageManager, TextureManager textureManager, ImageManager imageManager,
      AssetManager3DModelLoader modelLoader) {
    return new Editor3D(application, globalSettingsManager, logRecordManager, messageManager, textureManager, imageManager, modelLoader);
  }
}
