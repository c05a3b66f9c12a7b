/*
 * Builds FromItemProject. create stores the Formatter and FromItemAutodetect providers, and
 * nothing is resolved until get, which passes both values to the constructor through newInstance.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemProject_Factory implements Factory<FromItemProject> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<FromItemAutodetect> fromItemAutodetectProvider;

  public FromItemProject_Factory(Provider<Formatter> formatterProvider,
      Provider<FromItemAutodetect> fromItemAutodetectProvider) {
    this.formatterProvider = formatterProvider;
    this.fromItemAutodetectProvider = fromItemAutodetectProvider;
  }

  @Override
  public FromItemProject get() {
    // Fresh values are requested from both providers on each call; sharing depends on what the
    // providers return.
    return newInstance(formatterProvider.get(), fromItemAutodetectProvider.get());
  }

  public static FromItemProject_Factory create(Provider<Formatter> formatterProvider,
      Provider<FromItemAutodetect> fromItemAutodetectProvider) {
    return new FromItemProject_Factory(formatterProvider, fromItemAutodetectProvider);
  }

  public static FromItemProject newInstance(Formatter formatter, FromItemAutodetect fromItemAutodetect) {
    return new FromItemProject(formatter, fromItemAutodetect);
  }
}
