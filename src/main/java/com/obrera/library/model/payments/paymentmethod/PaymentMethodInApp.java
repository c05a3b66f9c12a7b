/*
 * Base class for an in-app store payment method that matches store orders with the PaymentManager
 * records and the logged-in user. Orders are collected from the method's cached and pending orders
 * plus PaymentManager's finished but unconsumed ones. Each order is then assigned: canceled or
 * refunded orders may be consumed, non-anonymous subscriptions and consumables are validated
 * against the API, and other items are marked paid. After assignment the user's paid state is
 * refreshed and Events.userPaidChanged is posted. paymentStart first tries to reuse an existing
 * order for the SKU and only otherwise calls the subclass's paymentStartPay; paymentWaitForFinish
 * then pushes the resulting order through the same sync path.
 */
package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.obrera.library.R;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.OrderList;
import com.obrera.library.model.payments.Payment;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductListInfo;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;

public abstract class PaymentMethodInApp implements PaymentMethod {
    /**
     * Built from the same UserManager and this method; setPaid marks non-consumable orders paid,
     * and updatePaid later receives the orders that were assigned successfully.
     */
    private final PaymentMethodInAppPaidSetter paymentSetter;
    /**
     * Held while paymentStartPay runs from paymentStart, so two purchase flows on this instance
     * never run it at the same time; it is protected so subclasses can take the same lock.
     */
    protected final Object lock = new Object();
    protected UserManager userManager;
    private final PaymentManager paymentManager;

    PaymentMethodInApp(UserManager userManager, PaymentManager paymentManager) {
        this.userManager = userManager;
        this.paymentManager = paymentManager;
        this.paymentSetter = new PaymentMethodInAppPaidSetter(userManager, this);
    }

    @Override
    @WorkerThread
    public boolean refreshPayments() throws Throwable {
        // Walks every order PaymentManager knows, skips those whose validation throws or returns
        // null, and assigns the rest with removeInvalid false, so canceled or refunded orders are
        // left unconsumed here. Returns true if at least one order came back ORDER_ASSIGNED.
        final User user = userManager.getLoggedIn();
        boolean isChanged = false;

        for (final Order order : paymentManager.getAllOrders().getList()) {

            final Order validatedOrder;
            try {
                validatedOrder = paymentManager.getAndValidateOrder(this, user, order);
            } catch (Exception e) {
                continue;
            }

            if (validatedOrder == null) {
                continue;
            }

            // Failures while assigning are swallowed so that one bad order does not stop the
            // others from being processed.
            try {
                if (assignOrder(user, order, false) == OrderAssignment.ORDER_ASSIGNED) {
                    isChanged = true;
                }
            } catch (Exception e) {
            }
        }
        return isChanged;
    }

    /**
     * Raised by matchSkuAndSend when no collected order has the requested SKU;
     * waitForPaymentResult treats it as non-fatal and emits the awaited order instead.
     */
    private static class OrderSkuNotFound extends Exception {
        private OrderSkuNotFound() {
            super("Order SKU not found");
        }
    }

    /**
     * ORDER_CONSUMED is returned only for a canceled or refunded order consumed when removeInvalid
     * is true. assignOrders counts both ASSIGNED and CONSUMED orders as handled, but only ASSIGNED
     * ones as successful.
     */
    private static enum OrderAssignment {
        ORDER_ASSIGNED,
        ORDER_CONSUMED,
        ORDER_UNASSIGNED
    }

    /**
     * Runs on a new thread and emits one array then completes, or errors. Cached orders go to
     * updateOrders before PaymentManager's Finished unconsumed orders are appended, so the manager
     * is updated with the store's orders only; pending orders are added only when
     * currentSessionOnly is true.
     */
    private Observable<Order[]> getOrders(final boolean currentSessionOnly) {
        return RxUtils.backgroundNewThread(subscriber -> {
            try {
                final OrderList list = new OrderList(getOrdersCached());

                paymentManager.updateOrders(PaymentMethodInApp.this, list.toArray());

                for (final Order order : paymentManager.getUnconsumedFinishedOrders(Payment.State.Finished)) {
                    list.add(order);
                }

                if (currentSessionOnly) {
                    list.add(getOrdersPending());
                }

                subscriber.onNext(list.toArray());
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    public final Observable<ProductListInfo[]> getPurchasableProducts(final boolean activeOnly) {
        return RxUtils.backgroundNewThread(subscriber -> loadPurchasableProducts(activeOnly, subscriber));
    }

    protected abstract boolean consumeInternal(Order order);

    protected abstract void paymentStartPay(Product product, Activity activity, long paymentId) throws Throwable;

    /**
     * A failure while looking up products is reported as an error, but a failure while loading
     * orders yields an empty product list that completes normally.
     */
    private void loadPurchasableProducts(boolean activeOnly, Subscriber subscriber) {
        Product[] products;
        try {
            products = getProducts((activeOnly ? ProductSku.getAllActiveNames() : ProductSku.getAllNames())
                    .toArray(new String[0]));
        } catch (Throwable throwable) {
            subscriber.onError(throwable);
            return;
        }
        // For each product, counts the collected orders with the same SKU; canBuy is true only
        // when that count is zero. For example, a product with two matching orders gets count 2
        // and canBuy false.
        this.getOrders(true).subscribe(availableOrders -> {
            ProductListInfo[] productList = new ProductListInfo[products.length];

            for (int n = 0; n < products.length; ++n) {
                Product product = products[n];
                int count = 0;
                Order[] availableOrdersArray = availableOrders;

                for (Order order : availableOrdersArray) {
                    // An order whose getSku throws MissingSkuException is simply not counted.
                    try {
                        if (product.getSku() != null && product.getSku() == order.getSku()) {
                            ++count;
                        }
                    } catch (ProductSku.MissingSkuException exception) {
                        continue;
                    }
                }
                boolean canBuy = count <= 0;
                productList[n] = new ProductListInfo(product, count, canBuy);
            }

            subscriber.onNext(productList);
            subscriber.onCompleted();
        }, throwable -> {
            subscriber.onNext(new ProductListInfo[0]);
            subscriber.onCompleted();
        });
    }

    @Override
    public final Observable<Void> synchronizeOrders() {
        return getOrders(false)
                .map(this::sendOrdersInBackground);
    }

    private Void sendOrdersInBackground(Order[] orders) {
        sendOrdersToApi(orders).subscribe(new RxSubscriberSafe());
        return null;
    }

    @WorkerThread
    private OrderAssignment assignOrder(final User user, final Order order, boolean removeInvalid) throws Exception {
        // Checks run in a fixed order: canceled or refunded first, then non-anonymous
        // subscriptions (API validation only), then non-consumables (marked paid locally), and
        // consumables last.
        if (order.isCanceledOrRefunded()) {
            if (removeInvalid) {
                return consume(order) ? OrderAssignment.ORDER_CONSUMED : OrderAssignment.ORDER_UNASSIGNED;
            }
            return OrderAssignment.ORDER_UNASSIGNED;
        }
        if (order.getSku().isSubscription() && !order.getSku().isAnonymous()) {
            return validateApiForUser(user, order) ? OrderAssignment.ORDER_ASSIGNED : OrderAssignment.ORDER_UNASSIGNED;
        }
        if (!order.getSku().isConsumable()) {
            return paymentSetter.setPaid(order, user) ? OrderAssignment.ORDER_ASSIGNED : OrderAssignment.ORDER_UNASSIGNED;
        }
        // Short-circuit means a consumable is consumed only after API validation succeeds; if
        // validation fails, nothing is consumed.
        return validateApiForUser(user, order) && consume(order) ? OrderAssignment.ORDER_ASSIGNED : OrderAssignment.ORDER_UNASSIGNED;
    }

    @WorkerThread
    private void assignOrders(User user, OrderList orders, OrderList successful, boolean isInternal, Order[] ordersAvailable) throws Exception {
        for (final Order order : ordersAvailable) {
            final OrderAssignment success = assignOrder(user, order, isInternal);
            if (success == OrderAssignment.ORDER_CONSUMED) {
                orders.add(order);
            } else if (success == OrderAssignment.ORDER_ASSIGNED) {
                orders.add(order);
                successful.add(order);
            }
        }
    }

    private void assignOrdersAndRefreshUser(Order[] ordersIn, Subscriber<? super Order[]> subscriber) {
        // The first pass runs on the given orders with removeInvalid true and reports any failure
        // as an error. The second pass runs on Validated unconsumed orders with removeInvalid
        // false and ignores its failures.
        final User user = userManager.getLoggedIn();
        final OrderList ordersOut = new OrderList();

        try {
            final OrderList ordersOutSuccessful = new OrderList();
            try {
                assignOrders(user, ordersOut, ordersOutSuccessful, true, ordersIn);
            } catch (Exception e) {
                subscriber.onError(e);
                return;
            }
            try {
                assignOrders(user, ordersOut, ordersOutSuccessful, false, paymentManager.getUnconsumedFinishedOrders(Payment.State.Validated));
            } catch (Exception e) {
            }

            // Only the orders assigned successfully in either pass are handed to the setter.
            paymentSetter.updatePaid(ordersOutSuccessful.getList(), user);

            // When nothing was handled, an empty array is emitted and the user's paid state is not
            // refreshed.
            if (ordersOut.getList().isEmpty()) {
                subscriber.onNext(new Order[0]);
                subscriber.onCompleted();
                return;
            }
        } catch (Throwable e) {
            subscriber.onError(e);
            return;
        }

        // The event is posted on both completion and error, so listeners learn of the change even
        // if the refresh fails.
        userManager.refreshPaid(user).subscribe(new RxSubscriberSafe<User>() {
            @Override
            public void onCompleted() {
                Events.userPaidChanged.post();
                subscriber.onCompleted();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                Events.userPaidChanged.post();
                subscriber.onError(e);
            }

            @Override
            public void onNext(User refreshedUser) {
                final OrderList list = new OrderList();
                for (final Order orderOut : ordersOut.getList()) {
                    try {
                        // When the refresh yields no user, consumable orders are left out of the
                        // result; orders with a missing SKU are always left out.
                        if (refreshedUser == null && orderOut.getSku().isConsumable()) {
                            continue;
                        }
                        list.add(orderOut);
                    } catch (ProductSku.MissingSkuException e) {
                        continue;
                    }
                }
                subscriber.onNext(list.toArray());
            }
        });
    }

    private Observable<Order[]> sendOrdersToApi(Order[] orders) {
        // Nothing runs until subscription, and the work is then scheduled on the shared thread
        // pool.
        return Observable.<Order[]>create(subscriber -> assignOrdersAndRefreshUser(orders, subscriber)).subscribeOn(RxSchedulers.threadPool);
    }

    @WorkerThread
    private boolean validateApiForUser(User user, Order order) {
        try {
            return user != null && paymentManager.validateOrder(order, user.id) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @WorkerThread
    public boolean consume(Order order) {
        if (paymentManager.isPaymentConsumed(order)) {
            return true;
        }
        if (paymentManager.consumeOrder(order, userManager.getLoggedInId()) && consumeInternal(order)) {
            paymentManager.setPaymentConsumed(order);
            return true;
        }
        return false;
    }

    @WorkerThread
    protected PaymentManager.PaymentsWithOrders getPaymentsWithOrders() {
        return paymentManager.getPaymentsWithOrders(PaymentMethodInApp.this);
    }

    @WorkerThread
    protected boolean hasActive() {
        return paymentManager.hasActive(PaymentMethodInApp.this);
    }

    @Override
    public final long paymentStart(final Activity activity, User user, final Product product) {
        // The Payment record is created and its id returned at once; all further work is
        // asynchronous.
        final Payment payment = paymentManager.paymentStart(this, product);
        final long paymentId = payment.getId();
        try {
            // If an existing order for this SKU can be assigned, the payment is finished with it.
            // Any error, including having no such order, falls back to paymentStartPay on a new
            // thread under the lock.
            sendOrdered(product.getSku()).subscribe(new RxSubscriberSafe<Order>() {
                @Override
                public void onNext(Order order) {
                    paymentManager.setFinished(order, null, paymentId);
                }

                @Override
                public void onErrorSafe(Throwable e1) {
                    RxUtils.backgroundNewThread(subscriber -> {
                        try {
                            synchronized (PaymentMethodInApp.this.lock) {
                                paymentStartPay(product, activity, paymentId);
                            }
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                    }).subscribe(new RxSubscriberSafe());
                }
            });
        } catch (ProductSku.MissingSkuException ignored) {
        }
        return paymentId;
    }

    private Observable<Order> sendOrdered(final ProductSku productSku) {
        return Observable.<Order>create(subscriber -> fetchOrdersForSku(productSku, subscriber)).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * Collects orders without the pending ones, then looks for one matching the SKU.
     */
    private void fetchOrdersForSku(final ProductSku productSku, final rx.Subscriber subscriber) {
        getOrders(false)
                .subscribe(orders -> matchSkuAndSend(productSku, subscriber, orders), subscriber::onError);
    }

    private void matchSkuAndSend(final ProductSku productSku, final rx.Subscriber subscriber, Order[] orders) {
        // Only the first order with the SKU starts a send, and the whole array is sent, not just
        // the matching order. The caller receives the first returned order with that SKU, or
        // "Order error" when none comes back.
        for (final Order model : orders) {
            try {
                if (model.getSku() == productSku) {
                    sendOrdersToApi(orders).subscribe(new RxSubscriberSafe<Order[]>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onErrorSafe(@Nullable Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Order[] orders) {
                            try {
                                for (final Order order : orders) {
                                    if (order.getSku() == productSku) {
                                        subscriber.onNext(order);
                                        subscriber.onCompleted();
                                        return;
                                    }
                                }
                                subscriber.onError(new Exception("Order error"));
                            } catch (ProductSku.MissingSkuException e) {
                                subscriber.onError(e);
                            }
                        }
                    });
                    return;
                }
            } catch (ProductSku.MissingSkuException exception) {
                // proceed
            }
        }
        subscriber.onError(new OrderSkuNotFound());
    }

    @Override
    public final Observable<Order> paymentWaitForFinish(User user, final long paymentId) {
        return RxUtils.backgroundNewThread(subscriber -> waitForPaymentResult(paymentId, user, subscriber));
    }

    private void waitForPaymentResult(final long paymentId, User user, final rx.Subscriber subscriber) {
        // paymentWaitForResult supplies the order the store reported; it is then validated and
        // assigned through sendOrdered(Order).
        paymentManager.paymentWaitForResult(paymentId, user).subscribe(new RxSubscriberSafe<Order>() {
            @Override
            public void onErrorSafe(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(Order order) {
                sendOrdered(order).subscribe(new RxSubscriberSafe<Order>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onErrorSafe(Throwable e) {
                        // No collected order having the SKU is not treated as a failure; the
                        // store's order is emitted as is.
                        if (e instanceof OrderSkuNotFound) {
                            subscriber.onNext(order);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Order order) {
                        subscriber.onNext(order);
                    }
                });
            }
        });
    }

    private Observable<Order> sendOrdered(final Order order) {
        // If PaymentManager already reports the order finished or validated, it is emitted at
        // once. Otherwise orders are collected and sent, and the state is checked again
        // afterwards.
        return Observable.create(new Observable.OnSubscribe<Order>() {
            private boolean finishIfPossible(Subscriber<? super Order> subscriber) {
                if (paymentManager.isPaymentFinishedOrValidated(order)) {
                    subscriber.onNext(order);
                    subscriber.onCompleted();
                    return true;
                }
                return false;
            }

            @Override
            public void call(final Subscriber<? super Order> subscriber) {
                if (finishIfPossible(subscriber)) {
                    return;
                }
                getOrders(false).subscribe(new RxSubscriberSafe<Order[]>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        finishOrThrow(subscriber, e);
                    }

                    @Override
                    public void onNext(Order[] orders) {
                        sendOrdersToApi(orders).subscribe(new RxSubscriberSafe<Order[]>() {
                            @Override
                            public void onCompleted() {
                                // Completing the send without the order becoming finished or
                                // validated is reported as a validation failure.
                                finishOrThrow(subscriber, new ErrorMessageException(R.string.error_purchase_validation_failed));
                            }

                            @Override
                            public void onErrorSafe(Throwable e) {
                                finishOrThrow(subscriber, e);
                            }
                        });
                    }
                });
            }

            private void finishOrThrow(Subscriber<? super Order> subscriber, Throwable e) {
                // On any error the state is checked once more, so an order finished meanwhile
                // still succeeds instead of failing.
                if (finishIfPossible(subscriber)) {
                    return;
                }
                subscriber.onError(e);
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }

    @WorkerThread
    protected void setFinished(Order order, boolean active) {
        paymentManager.setFinishedActive(this, order, null, active);
    }

    @WorkerThread
    protected void setFinished(Throwable error) {
        paymentManager.setFinishedActive(this, null, error, false);
    }

    @WorkerThread
    protected void setFinished(Throwable error, long paymentId) {
        paymentManager.setFinished(null, error, paymentId);
    }

    @WorkerThread
    protected void setFinishedPending(Order order, Payment payment) {
        paymentManager.setFinished(order, null, payment.getId());
    }

    @WorkerThread
    protected void setPending(Order order) {
        paymentManager.setPaymentPending(PaymentMethodInApp.this, order);
    }
}
