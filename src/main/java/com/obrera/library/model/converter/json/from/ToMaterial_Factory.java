/*
 * Dagger factory for ToMaterial; get takes a Formatter from the held provider each time and builds
 * a new converter through newInstance. Callers that already have a Formatter can call newInstance
 * directly.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToMaterial_Factory implements Factory<ToMaterial> {
  private final Provider<Formatter> formatterProvider;

  public ToMaterial_Factory(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  @Override
  public ToMaterial get() {
    return newInstance(formatterProvider.get());
  }

  public static ToMaterial_Factory create(Provider<Formatter> formatterProvider) {
    return new ToMaterial_Factory(formatterProvider);
  }

  public static ToMaterial newInstance(Formatter formatter) {
    return new ToMaterial(formatter);
  }
}
