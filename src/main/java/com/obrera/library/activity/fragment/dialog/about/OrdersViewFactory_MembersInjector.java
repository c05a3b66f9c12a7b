/*
 * Fills the injectable fields of an OrdersViewFactory that already exists. injectMembers resolves
 * the payment manager and orders summary from their providers at call time and stores the
 * orders-adapter Provider unresolved. Each static inject method writes exactly one field and is
 * also called by OrdersViewFactory_Factory.get(), which keeps construction and later injection in
 * step.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.model.payments.PaymentManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class OrdersViewFactory_MembersInjector implements MembersInjector<OrdersViewFactory> {
  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<OrdersSummary> ordersSummaryProvider;

  private final Provider<OrdersAdapter> ordersAdapterProvider;

  public OrdersViewFactory_MembersInjector(Provider<PaymentManager> paymentManagerProvider,
      Provider<OrdersSummary> ordersSummaryProvider,
      Provider<OrdersAdapter> ordersAdapterProvider) {
    this.paymentManagerProvider = paymentManagerProvider;
    this.ordersSummaryProvider = ordersSummaryProvider;
    this.ordersAdapterProvider = ordersAdapterProvider;
  }

  public static MembersInjector<OrdersViewFactory> create(Provider<PaymentManager> paymentManagerProvider,
      Provider<OrdersSummary> ordersSummaryProvider,
      Provider<OrdersAdapter> ordersAdapterProvider) {
    return new OrdersViewFactory_MembersInjector(paymentManagerProvider, ordersSummaryProvider, ordersAdapterProvider);
  }

  /**
   * The first two providers are queried on each call, so injecting twice may store different
   * instances when a binding is unscoped.
   */
  @Override
  public void injectMembers(OrdersViewFactory instance) {
    injectPaymentManager(instance, paymentManagerProvider.get());
    injectOrdersSummary(instance, ordersSummaryProvider.get());
    injectOrdersAdapter(instance, ordersAdapterProvider);
  }

  /**
   * Assigns the field directly, which needs the field to be visible from this package; the
   * annotation records the full name of the field written.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory.paymentManager")
  public static void injectPaymentManager(OrdersViewFactory instance, PaymentManager paymentManager) {
    instance.paymentManager = paymentManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory.ordersSummary")
  public static void injectOrdersSummary(OrdersViewFactory instance, OrdersSummary ordersSummary) {
    instance.ordersSummary = ordersSummary;
  }

  /**
   * Keeps the Provider rather than an adapter, so the dialog decides when to obtain adapters.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory.ordersAdapter")
  public static void injectOrdersAdapter(OrdersViewFactory instance, Provider<OrdersAdapter> ordersAdapter) {
    instance.ordersAdapter = ordersAdapter;
  }
}
