/*
 * Dagger factory for ToItemProject. get resolves the Formatter and the ToItemAutodetect once, but
 * it passes the ProviderModel2D provider through unresolved. The converter asks that provider for
 * a value at the start of each convert call, not at construction.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemProject_Factory implements Factory<ToItemProject> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<ToItemAutodetect> toItemAutodetectProvider;

  private final Provider<ProviderModel2D> providerModel2DProvider;

  public ToItemProject_Factory(Provider<Formatter> formatterProvider,
      Provider<ToItemAutodetect> toItemAutodetectProvider,
      Provider<ProviderModel2D> providerModel2DProvider) {
    this.formatterProvider = formatterProvider;
    this.toItemAutodetectProvider = toItemAutodetectProvider;
    this.providerModel2DProvider = providerModel2DProvider;
  }

  /**
   * Each call builds a new ToItemProject with dependencies taken from their providers at that
   * moment.
   */
  @Override
  public ToItemProject get() {
    return newInstance(formatterProvider.get(), toItemAutodetectProvider.get(), providerModel2DProvider);
  }

  public static ToItemProject_Factory create(Provider<Formatter> formatterProvider,
      Provider<ToItemAutodetect> toItemAutodetectProvider,
      Provider<ProviderModel2D> providerModel2DProvider) {
    return new ToItemProject_Factory(formatterProvider, toItemAutodetectProvider, providerModel2DProvider);
  }

  public static ToItemProject newInstance(Formatter formatter, ToItemAutodetect toItemAutodetect, Provider<ProviderModel2D> providerModel2D) {
    return new ToItemProject(formatter, toItemAutodetect, providerModel2D);
  }
}
