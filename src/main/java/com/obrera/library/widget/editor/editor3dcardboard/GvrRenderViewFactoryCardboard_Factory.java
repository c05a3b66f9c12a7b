/*
 * Dagger factory for GvrRenderViewFactoryCardboard. create() wraps the configuration provider,
 * get() resolves it and newInstance() calls the constructor directly.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import com.obrera.library.application.ApplicationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new GvrRenderViewFactoryCardboard on every get(), with the configuration resolved at
 * that moment.
 */
public final class GvrRenderViewFactoryCardboard_Factory implements Factory<GvrRenderViewFactoryCardboard> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  public GvrRenderViewFactoryCardboard_Factory(
      Provider<ApplicationConfiguration> configurationProvider) {
    this.configurationProvider = configurationProvider;
  }

  @Override
  public GvrRenderViewFactoryCardboard get() {
    // The provider is asked on every call, so whether instances share one configuration depends on
    // how that binding is scoped.
    return newInstance(configurationProvider.get());
  }

  public static GvrRenderViewFactoryCardboard_Factory create(
      Provider<ApplicationConfiguration> configurationProvider) {
    return new GvrRenderViewFactoryCardboard_Factory(configurationProvider);
  }

  /**
   * Static path with no provider, for callers that already hold the configuration.
   */
  public static GvrRenderViewFactoryCardboard newInstance(ApplicationConfiguration configuration) {
    return new GvrRenderViewFactoryCardboard(configuration);
  }
}
