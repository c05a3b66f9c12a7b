/*
 * Supplies TextureManager instances from seven providers. Unlike SnapshotManager's and
 * SupportRequestManager's factories, get() calls every provider at once and passes plain values
 * with no Lazy wrapping. Building a TextureManager therefore builds all seven dependencies first.
 * create() and the constructor only store the providers, and newInstance() is the single call to
 * the TextureManager constructor.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.HelperMaterials;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class TextureManager_Factory implements Factory<TextureManager> {
  /**
   * Each provider is read only in get(), once per built TextureManager.
   */
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  /**
   * Stores the seven providers without calling them, so no dependency exists yet.
   */
  public TextureManager_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperMaterials> helperMaterialsProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.apiProvider = apiProvider;
    this.userManagerProvider = userManagerProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.helperMaterialsProvider = helperMaterialsProvider;
  }

  @Override
  public TextureManager get() {
    // Providers are called left to right in constructor order. If one throws, the later ones are
    // not called and no manager is built.
    return newInstance(builtInDataManagerProvider.get(), imageManagerProvider.get(), apiProvider.get(), userManagerProvider.get(), applicationProvider.get(), configurationProvider.get(), helperMaterialsProvider.get());
  }

  public static TextureManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperMaterials> helperMaterialsProvider) {
    // Static equivalent of the constructor, with the same seven providers in the same order.
    return new TextureManager_Factory(builtInDataManagerProvider, imageManagerProvider, apiProvider, userManagerProvider, applicationProvider, configurationProvider, helperMaterialsProvider);
  }

  /**
   * Parameter order must follow TextureManager's primary constructor. Changing that constructor
   * means updating this method, get(), create() and the factory constructor together.
   */
  public static TextureManager newInstance(BuiltInDataManager builtInDataManager, ImageManager imageManager, ObreRa api, UserManager userManager, Application application, ApplicationConfiguration configuration, HelperMaterials helperMaterials) {
    return new TextureManager(builtInDataManager, imageManager, api, userManager, application, configuration, helperMaterials);
  }
}
