/*
 * Fills the single injected field of Editor3DCardboardController from a provider whenever
 * injectMembers is called.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets the statistics manager of an Editor3DCardboardController from its provider.
 */
public final class Editor3DCardboardController_MembersInjector implements MembersInjector<Editor3DCardboardController> {
  /**
   * Asked for a StatisticsManager on every injectMembers call.
   */
  private final Provider<StatisticsManager> statisticsManagerProvider;

  public Editor3DCardboardController_MembersInjector(
      Provider<StatisticsManager> statisticsManagerProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
  }

  public static MembersInjector<Editor3DCardboardController> create(
      Provider<StatisticsManager> statisticsManagerProvider) {
    return new Editor3DCardboardController_MembersInjector(statisticsManagerProvider);
  }

  @Override
  public void injectMembers(Editor3DCardboardController instance) {
    // get() runs at each injection, so the field receives whatever the provider returns at that
    // moment.
    injectStatisticsManager(instance, statisticsManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController.statisticsManager")
  public static void injectStatisticsManager(Editor3DCardboardController instance,
      StatisticsManager statisticsManager) {
    // A direct write, which works because the field is package-private and this class is in the
    // same package.
    instance.statisticsManager = statisticsManager;
  }
}
