/*
 * Builds DialogLauncher objects for dependency injection. create stores a StatisticsManager
 * provider and a LogRecordManager provider. Each get call resolves both providers and passes the
 * results to newInstance, which calls the constructor. newInstance can also be called directly
 * when both managers are already at hand.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogLauncher_Factory implements Factory<DialogLauncher> {
  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public DialogLauncher_Factory(Provider<StatisticsManager> statisticsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public DialogLauncher get() {
    // Nothing is cached here, so every get builds a new launcher. Whether two launchers share
    // managers depends on how the providers are scoped.
    return newInstance(statisticsManagerProvider.get(), logRecordManagerProvider.get());
  }

  public static DialogLauncher_Factory create(Provider<StatisticsManager> statisticsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new DialogLauncher_Factory(statisticsManagerProvider, logRecordManagerProvider);
  }

  public static DialogLauncher newInstance(StatisticsManager statisticsManager, LogRecordManager logRecordManager) {
    return new DialogLauncher(statisticsManager, logRecordManager);
  }
}
