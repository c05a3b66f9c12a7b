/*
 * Builds FromMaterial. create stores the Formatter provider, and each get takes a Formatter from
 * it and passes it to the constructor through newInstance, which can also be called with a ready
 * Formatter.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromMaterial_Factory implements Factory<FromMaterial> {
  private final Provider<Formatter> formatterProvider;

  public FromMaterial_Factory(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  @Override
  public FromMaterial get() {
    return newInstance(formatterProvider.get());
  }

  public static FromMaterial_Factory create(Provider<Formatter> formatterProvider) {
    return new FromMaterial_Factory(formatterProvider);
  }

  public static FromMaterial newInstance(Formatter formatter) {
    return new FromMaterial(formatter);
  }
}
