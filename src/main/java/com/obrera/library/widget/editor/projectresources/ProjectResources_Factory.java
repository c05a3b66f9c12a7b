/*
 * Dagger factory for ProjectResources: on each call it takes one history and one rulers object
 * from its two providers and passes them to the package-private constructor.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ProjectResources on every get(), each with its own history and rulers.
 */
public final class ProjectResources_Factory implements Factory<ProjectResources> {
  private final Provider<ProjectHistory> historyProvider;

  private final Provider<ProjectRulers> rulersProvider;

  public ProjectResources_Factory(Provider<ProjectHistory> historyProvider,
      Provider<ProjectRulers> rulersProvider) {
    this.historyProvider = historyProvider;
    this.rulersProvider = rulersProvider;
  }

  @Override
  public ProjectResources get() {
    // History is fetched before rulers. Whether they are new objects depends on the providers
    // passed in; ProjectHistory_Factory and ProjectRulers_Factory build a new one on each call.
    return newInstance(historyProvider.get(), rulersProvider.get());
  }

  public static ProjectResources_Factory create(Provider<ProjectHistory> historyProvider,
      Provider<ProjectRulers> rulersProvider) {
    return new ProjectResources_Factory(historyProvider, rulersProvider);
  }

  /**
   * Package-private, like the ProjectResources constructor it calls.
   */
  static ProjectResources newInstance(ProjectHistory history, ProjectRulers rulers) {
    return new ProjectResources(history, rulers);
  }
}
