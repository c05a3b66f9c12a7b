/*
 * Dagger factory for the per-project resources holder. Both get and newInstance call the
 * package-private ProjectResourcesProvider constructor, which this class reaches by sharing its
 * package.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a ProjectResourcesProvider around the raw ProjectResources factory; the component keeps
 * the result scoped.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ProjectResourcesProvider_Factory implements Factory<ProjectResourcesProvider> {
  // The Provider is raw, so what it yields is never type-checked here; it must hand out
  // ProjectResources objects.
  private final Provider factoryProvider;

  public ProjectResourcesProvider_Factory(Provider factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProjectResourcesProvider get() {
    // Each call builds a new ProjectResourcesProvider with an empty map.
    return newInstance(factoryProvider);
  }

  public static ProjectResourcesProvider_Factory create(Provider factoryProvider) {
    return new ProjectResourcesProvider_Factory(factoryProvider);
  }

  public static ProjectResourcesProvider newInstance(Provider factory) {
    return new ProjectResourcesProvider(factory);
  }
}
