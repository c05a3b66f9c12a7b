/*
 * Connects the generic in-app payment flow to Google Play billing. The constructor wires a billing
 * connection whose purchase listener is onPurchasesUpdated, so store results arrive there
 * asynchronously. paymentStartPay records the payment id before opening the purchase flow, and the
 * listener uses that id to route errors and finished orders to the payment. Purchases whose
 * signature cannot be verified become null orders and are dropped in every path that reads them.
 * Pending purchases are collected in ordersPending for getOrdersPending.
 */
package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppConnection;
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppRequests;
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppResponseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Google Play in-app billing through the billing client. Orders are accepted only when their
 * signature verifies with the application's licence key.
 */
@Singleton
public class PaymentMethodGooglePlayInApp extends PaymentMethodInApp {

    private final Application application;
    private final ApplicationConfiguration configuration;
    private final GooglePlayInAppRequests requests;
    /**
     * Written by the billing callback and read by getOrdersPending, possibly on different threads,
     * so every access locks on the list itself.
     */
    private final List<Order> ordersPending = new ArrayList<>();
    /**
     * Id of the payment last started through paymentStartPay, and null until then. It is volatile
     * because the billing callback may read it on a different thread from the one that sets it.
     */
    private volatile Long activePaymentId = null;

    @Inject
    public PaymentMethodGooglePlayInApp(UserManager userManager, PaymentManager paymentManager, Application application, ApplicationConfiguration configuration) {
        super(userManager, paymentManager);
        this.application = application;
        this.configuration = configuration;
        // The requests share the base class's lock, and the connection reports purchase updates to
        // onPurchasesUpdated.
        this.requests = new GooglePlayInAppRequests(application, new GooglePlayInAppConnection(application, this::onPurchasesUpdated), lock);
    }

    @Override
    public Id getId() {
        return Id.Google;
    }

    public String[] getSupportedBillingTypes() throws GooglePlayInAppResponseException {
        return requests.getSupportedBillingTypes();
    }

    /**
     * Null when the signature does not verify, or there is no key to verify it with.
     */
    private Order toOrder(Purchase purchase) {
        final String key = configuration.getLicensePublicKey();
        return key == null ? null : Order.Companion.create(purchase.getSignature(), purchase.getOriginalJson(), key);
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Read once into a local so the error branch and the finished call both see the same
        // value, even if a new payment starts meanwhile.
        final Long paymentId = activePaymentId;
        // A null purchase list is treated like a failed response. With an active payment the error
        // goes to that payment; otherwise it is reported without an id.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            final Exception error = new GooglePlayInAppResponseException(application, result);
            if (paymentId != null) {
                setFinished(error, paymentId);
            } else {
                setFinished(error);
            }
            return;
        }
        for (final Purchase purchase : purchases) {
            final Order order = toOrder(purchase);
            // Purchases that fail signature verification, or that arrive when no licence key is
            // configured, are skipped without any report.
            if (order == null) {
                continue;
            }
            // Pending purchases are not acknowledged; they are stored and reported as pending.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                synchronized (ordersPending) {
                    ordersPending.add(order);
                }
                setPending(order);
            } else {
                try {
                    // A failed acknowledgement is ignored, so the order is still reported as
                    // finished.
                    requests.acknowledge(purchase);
                } catch (GooglePlayInAppResponseException ignored) {
                }
                // The flag is true whenever paymentStartPay has recorded a payment id.
                setFinished(order, paymentId != null);
            }
        }
    }

    @Override
    public Order[] getOrdersCached() throws Throwable {
        final List<Order> orders = new ArrayList<>();
        // Unverifiable purchases are left out, so an empty array comes back when none verify.
        for (final Purchase purchase : requests.queryPurchases()) {
            final Order order = toOrder(purchase);
            if (order != null) {
                orders.add(order);
            }
        }
        return orders.toArray(new Order[0]);
    }

    @Override
    public Order[] getOrdersPending() {
        synchronized (ordersPending) {
            return ordersPending.toArray(new Order[0]);
        }
    }

    @Override
    public Product[] getProducts(String[] skus) throws Throwable {
        final List<Product> products = new ArrayList<>();
        for (final SkuDetails details : requests.getSkuDetails(Arrays.asList(skus))) {
            // Prices stay in micros as the billing library reports them. For example, a price of
            // 1.99 arrives as 1990000, together with the currency code and the formatted price
            // string.
            products.add(new Product(details.getSku(), details.getPriceAmountMicros(), details.getPriceCurrencyCode(), details.getPrice()));
        }
        return products.toArray(new Product[0]);
    }

    @Override
    protected boolean consumeInternal(Order order) {
        // Short-circuits to false, without calling the store, when the order lacks data or a
        // signature.
        return order.data != null && order.signature != null && requests.consume(order.data, order.signature);
    }

    @Override
    protected void paymentStartPay(Product product, Activity activity, long paymentId) throws Throwable {
        // Set before the purchase flow opens, so the listener, which may fire as soon as the flow
        // ends, attributes the result to this payment.
        activePaymentId = paymentId;
        requests.purchase(activity, product.getSku().name);
    }
}
