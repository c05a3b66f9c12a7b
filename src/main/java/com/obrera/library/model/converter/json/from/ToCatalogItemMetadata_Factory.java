/*
 * Dagger factory that builds ToCatalogItemMetadata from a provider of Formatter.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToCatalogItemMetadata_Factory implements Factory<ToCatalogItemMetadata> {
  private final Provider<Formatter> formatterProvider;

  public ToCatalogItemMetadata_Factory(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  @Override
  public ToCatalogItemMetadata get() {
    // Makes a new converter on each call. The factory keeps no instance of its own, so sharing one
    // instance depends on how the component uses it.
    return newInstance(formatterProvider.get());
  }

  public static ToCatalogItemMetadata_Factory create(Provider<Formatter> formatterProvider) {
    return new ToCatalogItemMetadata_Factory(formatterProvider);
  }

  public static ToCatalogItemMetadata newInstance(Formatter formatter) {
    return new ToCatalogItemMetadata(formatter);
  }
}
