/*
 * Builds OrdersAdapter objects for dependency injection. create stores a Formatter provider and an
 * ApplicationConfiguration provider. Each get resolves both and passes them to newInstance, which
 * calls the constructor. newInstance can also be called directly when both dependencies are
 * already at hand.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersAdapter_Factory implements Factory<OrdersAdapter> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public OrdersAdapter_Factory(Provider<Formatter> formatterProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.formatterProvider = formatterProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public OrdersAdapter get() {
    // Every get builds a new adapter; nothing is cached in this factory.
    return newInstance(formatterProvider.get(), configurationProvider.get());
  }

  public static OrdersAdapter_Factory create(Provider<Formatter> formatterProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new OrdersAdapter_Factory(formatterProvider, configurationProvider);
  }

  public static OrdersAdapter newInstance(Formatter formatter, ApplicationConfiguration configuration) {
    return new OrdersAdapter(formatter, configuration);
  }
}
