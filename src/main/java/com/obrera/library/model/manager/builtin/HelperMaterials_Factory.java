/*
 * Builds HelperMaterials objects from four providers: the application, preferences and formatter
 * are fetched on every get, while the log record manager is passed on as a Lazy.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers only, so each get call can yield a new HelperMaterials object.
 */
public final class HelperMaterials_Factory implements Factory<HelperMaterials> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<Formatter> formatterProvider;

  public HelperMaterials_Factory(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public HelperMaterials get() {
    // DoubleCheck.lazy defers fetching the log record manager until the object first asks for it,
    // then reuses that value.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), DoubleCheck.lazy(logRecordManagerProvider), formatterProvider.get());
  }

  public static HelperMaterials_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider) {
    return new HelperMaterials_Factory(applicationProvider, preferencesProvider, logRecordManagerProvider, formatterProvider);
  }

  /**
   * Lets callers build the object directly from ready values, without providers.
   */
  public static HelperMaterials newInstance(Application application,
      SharedPreferencesManager preferences, Lazy<LogRecordManager> logRecordManager,
      Formatter formatter) {
    return new HelperMaterials(application, preferences, logRecordManager, formatter);
  }
}
