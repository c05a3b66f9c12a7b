/*
 * Builds OrdersViewFactory objects for Dagger. get() makes a bare instance with the no-argument
 * constructor, then fills its three fields through the static setters of
 * OrdersViewFactory_MembersInjector, so both classes set fields the same way. The payment manager
 * and orders summary are resolved on every get() call, while the orders adapter is handed over as
 * its Provider.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersViewFactory_Factory implements Factory<OrdersViewFactory> {
  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<OrdersSummary> ordersSummaryProvider;

  private final Provider<OrdersAdapter> ordersAdapterProvider;

  public OrdersViewFactory_Factory(Provider<PaymentManager> paymentManagerProvider,
      Provider<OrdersSummary> ordersSummaryProvider,
      Provider<OrdersAdapter> ordersAdapterProvider) {
    this.paymentManagerProvider = paymentManagerProvider;
    this.ordersSummaryProvider = ordersSummaryProvider;
    this.ordersAdapterProvider = ordersAdapterProvider;
  }

  @Override
  public OrdersViewFactory get() {
    OrdersViewFactory instance = newInstance();
    OrdersViewFactory_MembersInjector.injectPaymentManager(instance, paymentManagerProvider.get());
    OrdersViewFactory_MembersInjector.injectOrdersSummary(instance, ordersSummaryProvider.get());
    // The Provider itself is stored, not an adapter, so the built object can obtain adapters later
    // and as often as it needs.
    OrdersViewFactory_MembersInjector.injectOrdersAdapter(instance, ordersAdapterProvider);
    return instance;
  }

  public static OrdersViewFactory_Factory create(Provider<PaymentManager> paymentManagerProvider,
      Provider<OrdersSummary> ordersSummaryProvider,
      Provider<OrdersAdapter> ordersAdapterProvider) {
    return new OrdersViewFactory_Factory(paymentManagerProvider, ordersSummaryProvider, ordersAdapterProvider);
  }

  /**
   * Does no injection at all; an object made here has no fields set until the inject methods are
   * called, as get() does.
   */
  public static OrdersViewFactory newInstance() {
    return new OrdersViewFactory();
  }
}
