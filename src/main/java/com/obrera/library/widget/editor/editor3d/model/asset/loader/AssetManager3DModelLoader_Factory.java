/*
 * Dagger factory for the model loader: it holds providers for the two managers and resolves them
 * only when get() is called. create builds the factory from the providers, and newInstance is the
 * plain constructor call that get() goes through.
 */
package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AssetManager3DModelLoader on every get(); the component wraps it in DoubleCheck,
 * so one loader is shared.
 */
public final class AssetManager3DModelLoader_Factory implements Factory<AssetManager3DModelLoader> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public AssetManager3DModelLoader_Factory(Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public AssetManager3DModelLoader get() {
    // Both providers are asked anew on each call, so the loader gets whatever instances they hand
    // out at that moment.
    return newInstance(dataManagerProvider.get(), userManagerProvider.get());
  }

  public static AssetManager3DModelLoader_Factory create(Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new AssetManager3DModelLoader_Factory(dataManagerProvider, userManagerProvider);
  }

  public static AssetManager3DModelLoader newInstance(DataManager dataManager,
      UserManager userManager) {
    return new AssetManager3DModelLoader(dataManager, userManager);
  }
}
