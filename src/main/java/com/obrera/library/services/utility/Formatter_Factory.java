/*
 * Supplies Formatter objects to the dependency graph, holding the providers for its two managers
 * and wrapping them each time get is called.
 */
package com.obrera.library.services.utility;

import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Both managers are handed over as Lazy, so building a Formatter resolves neither.
 */
public final class Formatter_Factory implements Factory<Formatter> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public Formatter_Factory(
      Provider<LanguageManager> languageManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public Formatter get() {
    // DoubleCheck.lazy makes a new Lazy on each call. That Lazy calls its provider on the first
    // get() and returns the same instance afterwards, so each Formatter resolves each manager at
    // most once.
    return newInstance(DoubleCheck.lazy(languageManagerProvider), DoubleCheck.lazy(logRecordManagerProvider));
  }

  public static Formatter_Factory create(
      Provider<LanguageManager> languageManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    // create stores the providers without calling them.
    return new Formatter_Factory(languageManagerProvider, logRecordManagerProvider);
  }

  /** Proxies {@link Formatter#Formatter(Lazy, Lazy)}. */
  public static Formatter newInstance(Lazy<LanguageManager> languageManager,
      Lazy<LogRecordManager> logRecordManager) {
    // newInstance takes ready Lazy values, for callers that do not go through the providers.
    return new Formatter(languageManager, logRecordManager);
  }
}
