/*
 * Supplies SnapshotManager instances from fourteen providers that are held from construction on.
 * Each get() reads five of them at once (api, imageManager, formatter, application,
 * configuration). It wraps the other nine in DoubleCheck.lazy, so those nine objects are only
 * requested when SnapshotManager first calls get() on its Lazy. create() and the constructor only
 * store providers, and nothing is built before get(). newInstance() is the single place that calls
 * the SnapshotManager constructor, and get() goes through it, so the argument order here must
 * follow that constructor's parameter order.
 */
package com.obrera.library.model.manager;

import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class SnapshotManager_Factory implements Factory<SnapshotManager> {
  /**
   * Each provider field is read only inside get(). The factory keeps no built object, so one
   * factory can produce any number of managers.
   */
  private final Provider<ObreRa> apiProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<FromItemProject> fromItemProjectProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Stores the providers without calling any of them, so building the factory never builds a
   * dependency. A provider that throws only does so later, inside get().
   */
  public SnapshotManager_Factory(
      Provider<ObreRa> apiProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<FromItemProject> fromItemProjectProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.apiProvider = apiProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.formatterProvider = formatterProvider;
    this.fromItemProjectProvider = fromItemProjectProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.userManagerProvider = userManagerProvider;
    this.assetManager3DModelLoaderProvider = assetManager3DModelLoaderProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public SnapshotManager get() {
    // Every call wraps the nine lazy providers in fresh DoubleCheck instances, so each
    // SnapshotManager caches its own first result per dependency. The five eager values are
    // fetched now, in argument order, and a provider that throws ends the call before the
    // constructor runs. Whether two calls share a dependency object depends on that provider, not
    // on this factory.
    return newInstance(apiProvider.get(), DoubleCheck.lazy(folderManagerProvider), imageManagerProvider.get(), DoubleCheck.lazy(projectManagerProvider), formatterProvider.get(), DoubleCheck.lazy(fromItemProjectProvider), DoubleCheck.lazy(synchronizationManagerProvider), DoubleCheck.lazy(helperExportToFileProvider), applicationProvider.get(), configurationProvider.get(), DoubleCheck.lazy(userManagerProvider), DoubleCheck.lazy(assetManager3DModelLoaderProvider), DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(configManagerProvider));
  }

  /**
   * Static equivalent of the constructor, taking the same fourteen providers in the same order.
   */
  public static SnapshotManager_Factory create(
      Provider<ObreRa> apiProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<FromItemProject> fromItemProjectProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new SnapshotManager_Factory(apiProvider, folderManagerProvider, imageManagerProvider, projectManagerProvider, formatterProvider, fromItemProjectProvider, synchronizationManagerProvider, helperExportToFileProvider, applicationProvider, configurationProvider, userManagerProvider, assetManager3DModelLoaderProvider, messageManagerProvider, configManagerProvider);
  }

  /**
   * Builds directly from ready values. A caller holding plain instances must wrap the nine Lazy
   * parameters itself.
   */
  public static SnapshotManager newInstance(ObreRa api, Lazy<FolderManager> folderManager, ImageManager imageManager, Lazy<ProjectManager> projectManager, Formatter formatter, Lazy<FromItemProject> fromItemProject, Lazy<SynchronizationManager> synchronizationManager, Lazy<HelperExportToFile> helperExportToFile, Application application, ApplicationConfiguration configuration, Lazy<UserManager> userManager, Lazy<AssetManager3DModelLoader> assetManager3DModelLoader, Lazy<MessageManager> messageManager, Lazy<ConfigManager> configManager) {
    // Any change to SnapshotManager's constructor signature has to be mirrored here, in get(), in
    // create() and in this factory's constructor, keeping one order across all four.
    return new SnapshotManager(api, folderManager, imageManager, projectManager, formatter, fromItemProject, synchronizationManager, helperExportToFile, application, configuration, userManager, assetManager3DModelLoader, messageManager, configManager);
  }
}
