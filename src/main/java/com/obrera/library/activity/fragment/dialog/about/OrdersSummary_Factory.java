/*
 * Builds OrdersSummary objects from five dependencies: the Application used as context, a
 * Formatter, and the user, snapshot and payment managers. create only stores the five providers.
 * get resolves all five, in the order listed, on every call and hands them to newInstance, which
 * calls the constructor. No instance is kept, so any sharing of OrdersSummary or its managers
 * comes from how the providers are scoped.
 */
package com.obrera.library.activity.fragment.dialog.about;

import android.app.Application;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersSummary_Factory implements Factory<OrdersSummary> {
  /**
   * Typed as Application, so the summary receives the application-wide context rather than an
   * activity.
   */
  private final Provider<Application> contextProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  public OrdersSummary_Factory(Provider<Application> contextProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    this.contextProvider = contextProvider;
    this.formatterProvider = formatterProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
  }

  @Override
  public OrdersSummary get() {
    // Each get makes five provider calls and one constructor call, which yields a fresh summary
    // every time.
    return newInstance(contextProvider.get(), formatterProvider.get(), userManagerProvider.get(), snapshotManagerProvider.get(), paymentManagerProvider.get());
  }

  public static OrdersSummary_Factory create(Provider<Application> contextProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    return new OrdersSummary_Factory(contextProvider, formatterProvider, userManagerProvider, snapshotManagerProvider, paymentManagerProvider);
  }

  /**
   * The parameters follow the OrdersSummary constructor order, so callers that already hold the
   * five objects can build one without providers.
   */
  public static OrdersSummary newInstance(Application context, Formatter formatter, UserManager userManager, SnapshotManager snapshotManager, PaymentManager paymentManager) {
    return new OrdersSummary(context, formatter, userManager, snapshotManager, paymentManager);
  }
}
