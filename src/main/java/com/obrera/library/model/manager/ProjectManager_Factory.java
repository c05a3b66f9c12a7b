/*
 * Supplies ProjectManager instances to the dependency injection graph. It holds one Provider for
 * each constructor dependency. On each get() it reads values from those providers and passes them
 * to newInstance, which calls the ProjectManager constructor. Eight dependencies are passed
 * wrapped in Lazy, so none of them is created until ProjectManager first asks for it; the other
 * five are obtained immediately on every get(). create is the static entry point that builds the
 * factory from the providers, and it does nothing beyond storing them.
 */
package com.obrera.library.model.manager;

import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class ProjectManager_Factory implements Factory<ProjectManager> {
  /**
   * Providers are stored untouched and only queried inside get(), so building the factory never
   * creates any dependency.
   */
  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<FromItemProject> fromItemProjectProvider;

  private final Provider<ToItemProject> toItemProjectProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<GalleryRecordManager> galleryRecordManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  /**
   * Parameter order matches create and the field list; the constructor only stores the providers.
   */
  public ProjectManager_Factory(
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<FromItemProject> fromItemProjectProvider,
      Provider<ToItemProject> toItemProjectProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.formatterProvider = formatterProvider;
    this.fromItemProjectProvider = fromItemProjectProvider;
    this.toItemProjectProvider = toItemProjectProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.galleryRecordManagerProvider = galleryRecordManagerProvider;
    this.apiProvider = apiProvider;
    this.applicationProvider = applicationProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public ProjectManager get() {
    // Argument order must match the ProjectManager constructor exactly. DoubleCheck.lazy wraps the
    // synchronization, both JSON converter, folder, built-in data, log record, export and gallery
    // providers, so each is resolved at most once, on first use. Formatter, image manager, api,
    // application and database manager are fetched right here. Moving a provider between these two
    // groups changes when that dependency is instantiated. Each call builds a new ProjectManager.
    return newInstance(DoubleCheck.lazy(synchronizationManagerProvider), formatterProvider.get(), DoubleCheck.lazy(fromItemProjectProvider), DoubleCheck.lazy(toItemProjectProvider), DoubleCheck.lazy(folderManagerProvider), imageManagerProvider.get(), DoubleCheck.lazy(builtInDataManagerProvider), DoubleCheck.lazy(logRecordManagerProvider), DoubleCheck.lazy(helperExportToFileProvider), DoubleCheck.lazy(galleryRecordManagerProvider), apiProvider.get(), applicationProvider.get(), databaseManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor; it takes the same thirteen providers in the same order
   * and does no checking of them.
   */
  public static ProjectManager_Factory create(
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<FromItemProject> fromItemProjectProvider,
      Provider<ToItemProject> toItemProjectProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new ProjectManager_Factory(synchronizationManagerProvider, formatterProvider, fromItemProjectProvider, toItemProjectProvider, folderManagerProvider, imageManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, helperExportToFileProvider, galleryRecordManagerProvider, apiProvider, applicationProvider, databaseManagerProvider);
  }

  /**
   * Builds the object directly from already resolved values, passing every argument through
   * unchanged in constructor order.
   */
  public static ProjectManager newInstance(Lazy<SynchronizationManager> synchronizationManager, Formatter formatter, Lazy<FromItemProject> fromItemProject, Lazy<ToItemProject> toItemProject, Lazy<FolderManager> folderManager, ImageManager imageManager, Lazy<BuiltInDataManager> builtInDataManager, Lazy<LogRecordManager> logRecordManager, Lazy<HelperExportToFile> helperExportToFile, Lazy<GalleryRecordManager> galleryRecordManager, ObreRa api, Application application, DatabaseManager databaseManager) {
    return new ProjectManager(synchronizationManager, formatter, fromItemProject, toItemProject, folderManager, imageManager, builtInDataManager, logRecordManager, helperExportToFile, galleryRecordManager, api, application, databaseManager);
  }
}
