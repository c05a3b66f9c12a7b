/*
 * Keeps each purchase attempt as a Payment row and moves it through its states as the store and
 * the server answer. paymentStart() saves a Started row, and the payment method reports back
 * through setFinished, setFinishedActive or setPaymentPending, all of which end in finish().
 * paymentWaitForResult() polls that row until it has an order or fails. validateOrder() then marks
 * it Validated, consumeOrder() says whether the store purchase may be consumed, and
 * setPaymentConsumed() records that. Every read-modify-write of the table holds `lock`, and each
 * lookup scans all rows newest first.
 */
package com.obrera.library.model.payments;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.activeandroid.query.Select;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Keeps every purchase attempt as a Payment record with the store order it got, validates orders
 * with the server and gives the purchase pages the products to buy. Paid state is never set here:
 * it comes from the server status, the signed on-device record and the licence.
 */
@Singleton
public class PaymentManager {

    /**
     * The answer of the store is polled this often while a purchase is waited for.
     */
    private static final long WAIT_STEP = 250L;

    /**
     * Fields are set by injection after the empty constructor returns, so none can be used during
     * construction. Each Lazy resolves on its first get().
     */
    @Inject
    protected Lazy<PaymentMethodGooglePlayInApp> googlePlayInApp;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected UserManager userManager;
    @Inject
    protected ObreRa api;
    @Inject
    protected InstallationManager installationManager;
    @Inject
    protected SharedPreferencesManager preferences;
    @Inject
    protected Application application;
    @Inject
    protected UnlockedItemManager unlockedItemManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected Lazy<LogRecordManager> logRecordManager;
    @Inject
    protected Lazy<ConfigManager> configManager;

    /**
     * Guards the Payment rows for the methods of this class, so a lookup and the save that follows
     * it are not interleaved.
     */
    private final Object lock = new Object();

    /**
     * Built by getPaymentsWithOrders(): each payment's order is added to orders at the same time
     * as the payment is added to payments.
     */
    public static class PaymentsWithOrders {
        public final List<Payment> payments;
        public final OrderList orders;

        PaymentsWithOrders(List<Payment> payments, OrderList orders) {
            this.payments = payments;
            this.orders = orders;
        }
    }

    @Inject
    public PaymentManager() {
    }

    // region Products

    /**
     * Registers the products the server sells. Failures are logged; the SKUs already known stay.
     */
    @WorkerThread
    public void initialize() {
        try {
            // Sends the package name, version code, device, Android version and CPU ABI, and
            // expects a "products" array in the answer.
            final Response response = api.getProducts(application.getPackageName(), SystemUtils.getApplicationVersionCode(application),
                    SystemUtils.device(), SystemUtils.android(), SystemUtils.getCpuABI());
            final JSONArray products = response.getData().getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                final JSONObject product = products.getJSONObject(i);
                // A product without "sku" makes getString throw, which stops the loop; products
                // read before it stay registered. Defaults: active true, hidden false, and price
                // and trial_days null when missing or JSON null, so {"sku":"a","price":null} gives
                // active true, hidden false and no price or trial.
                ProductSku.create(product.getString("sku"),
                        product.optBoolean("active", true),
                        product.optBoolean("hidden", false),
                        product.isNull("price") ? null : product.optString("price", null),
                        product.has("trial_days") && !product.isNull("trial_days") ? product.getInt("trial_days") : null);
            }
        } catch (Throwable e) {
            // Any failure, whether network, JSON or registration, is only logged and posted, so
            // the caller never sees it.
            logRecordManager.get().saveAndPost(new LogRecord("payments", "products", e));
        }
    }

    public PaymentMethod getPaymentMethod() {
        // The Lazy builds the Google Play method on the first call and returns it afterwards.
        return googlePlayInApp.get();
    }

    /**
     * Null when the store can't be asked.
     */
    public String[] getSupportedGooglePlayBillingTypes() {
        try {
            return googlePlayInApp.get().getSupportedBillingTypes();
        } catch (Throwable e) {
            return null;
        }
    }

    public Observable<ProductListInfo[]> getProducts(final ProductSkuType type, final User user) {
        // With orPurchased false, filter() keeps every non-hidden, allowed product of the type,
        // whether active or not.
        return getPaymentMethod().getPurchasableProducts(true).map(list -> filter(list, type, false));
    }

    /**
     * Active catalog products, and the inactive ones this device already owns.
     */
    public Observable<ProductListInfo[]> getActiveCatalogProductsOrPurchased(final User user) {
        return getPaymentMethod().getPurchasableProducts(false).map(list -> filter(list, ProductSkuType.TYPE_CATALOG, true));
    }

    /**
     * The free "product" of unlocking one catalog item by watching an ad.
     */
    public Observable<Product> getProductCatalogItem(final Activity activity, final String itemId) {
        // Emits one Product at once, with no sku argument, and does not ask the store.
        return Observable.just(new Product(activity, itemId, null));
    }

    private ProductListInfo[] filter(final ProductListInfo[] list, final ProductSkuType type, final boolean orPurchased) {
        // A null list from ConfigManager means no product is excluded by name.
        final List<String> allowed = configManager.get().getAllowedProducts();
        final List<ProductListInfo> result = new ArrayList<>();
        for (final ProductListInfo info : list) {
            try {
                final ProductSku sku = info.product.getSku();
                // Example: with allowed ["a"], a product with sku "b" is dropped whatever its
                // state, and so is a product whose sku type differs or which is hidden.
                if (sku.type != type || sku.hidden || allowed != null && !allowed.contains(sku.name)) {
                    continue;
                }
                // With orPurchased true, an inactive product stays only if the device already
                // bought it.
                if (!orPurchased || sku.active || info.isPurchased) {
                    result.add(info);
                }
            } catch (ProductSku.MissingSkuException ignored) {
            }
        }
        return result.toArray(new ProductListInfo[0]);
    }

    // endregion

    // region Server

    /**
     * Null without a user or when the server can't be reached.
     */
    @WorkerThread
    public PurchasedStatus getPurchasedStatus(final User user) {
        // No user means no request.
        if (user == null) {
            return null;
        }
        try {
            // Any failure, whether network, server or parse, gives null, so the caller cannot tell
            // them apart.
            return PurchasedStatus.parse(formatter, userManager.executeApiWithUser(user, api::userPaid).getData());
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Asks the server to validate the order for the user. Returns the time the order was paid, or
     * throws (a network error as RetrofitError of kind NETWORK).
     */
    @WorkerThread
    public Long validateOrder(final Order order, final long userId) throws JSONException {
        // The order fields come from the store order; toJSON() may throw JSONException, which
        // reaches the caller before any request is sent.
        final JSONObject data = new JSONObject()
                .put("action", "validate")
                .put("user_id", userId)
                .put("installation_hash", installationManager.getInstallationHashInstant())
                .put("order", new JSONObject()
                        .put("sku", order.toJSON().optString("sku", null))
                        .put("order_id", order.getOrderId())
                        .put("purchase_token", order.getPurchaseToken())
                        .put("signature", order.signature)
                        .put("data", order.data));
        // Network and server errors from this call reach the caller, and no row is changed.
        final Response response = api.payments(data);
        final long time;
        try {
            // A ParseException is rewrapped as JSONException, so callers handle a single checked
            // type. The result is milliseconds since the epoch.
            time = formatter.date(response.getData().getJSONObject("payment").getString("date")).getTime();
        } catch (java.text.ParseException e) {
            throw new JSONException(e.getMessage());
        }
        // The lock is taken only after the request, so other payment calls are not blocked while
        // the server answers.
        synchronized (lock) {
            final Payment payment = findByOrder(order);
            // A Consumed row is never set back to Validated. When no row holds the order, the time
            // is still returned and nothing is recorded.
            if (payment != null && !payment.isState(Payment.State.Consumed)) {
                payment.state = Payment.State.Validated.id;
                // consumeOrder() later compares this id with the user that asks to consume.
                payment.userId = userId;
                payment.error = null;
                payment.save();
            }
        }
        return time;
    }

    /**
     * Records the orders the store holds and assigns them to the logged-in user. Fails when the
     * store can't be asked.
     */
    public Observable<Void> refreshPayments() {
        return Observable.<Void>create(subscriber -> {
            try {
                final PaymentMethod method = getPaymentMethod();
                // Cached orders are recorded before the method refreshes its payments.
                updateOrders(method, method.getOrdersCached());
                method.refreshPayments();
                // Emits a single null value, then completes.
                subscriber.onNext(null);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }).subscribeOn(com.obrera.library.services.rx.RxSchedulers.threadPool);
    }

    /**
     * The logged-in user when orders of this device were validated for that user.
     */
    public User getUserUsingOrders() {
        // Without a logged-in user the answer is null.
        final User user = userManager.getLoggedIn();
        if (user == null) {
            return null;
        }
        synchronized (lock) {
            for (final Payment payment : getAll()) {
                // Example: a Validated row with userId 7 makes this return the user when user 7 is
                // logged in; rows of other users are ignored.
                if (payment.userId == user.id && payment.isState(Payment.State.Validated, Payment.State.Consumed)) {
                    return user;
                }
            }
        }
        return null;
    }

    // endregion

    // region Records

    private List<Payment> getAll() {
        // Queries the table on every call, newest start date first.
        return new Select().from(Payment.class).orderBy("date_started DESC").execute();
    }

    private Payment findByOrder(final Order order) {
        for (final Payment payment : getAll()) {
            // Returns the newest row whose rebuilt order equals the given one.
            if (payment.hasOrder() && payment.createOrder().equals(order)) {
                return payment;
            }
        }
        return null;
    }

    private Payment findById(final long id) {
        // Callers treat a null result as a missing row.
        return Payment.load(Payment.class, id);
    }

    private Payment findActive(final PaymentMethod method) {
        for (final Payment payment : getAll()) {
            // The newest Started or StartedAndPending row of this method is taken as its active
            // payment.
            if (payment.method == method.getId().id && payment.isState(Payment.State.Started, Payment.State.StartedAndPending)) {
                return payment;
            }
        }
        return null;
    }

    /**
     * Payments that carry an order, newest first.
     */
    public Payment[] getForOrderList() {
        synchronized (lock) {
            final List<Payment> list = new ArrayList<>();
            for (final Payment payment : getAll()) {
                if (payment.hasOrder()) {
                    list.add(payment);
                }
            }
            return list.toArray(new Payment[0]);
        }
    }

    public OrderList getAllOrders() {
        synchronized (lock) {
            final OrderList orders = new OrderList();
            for (final Payment payment : getAll()) {
                if (payment.hasOrder()) {
                    orders.add(payment.createOrder());
                }
            }
            return orders;
        }
    }

    /**
     * The recorded order, unless its payment failed.
     */
    public Order getAndValidateOrder(final PaymentMethod method, final User user, final Order order) {
        synchronized (lock) {
            final Payment payment = findByOrder(order);
            // Returns the order rebuilt from the row, not the object passed in.
            return payment == null || payment.isState(Payment.State.Failed) ? null : payment.createOrder();
        }
    }

    /**
     * Records the orders the store holds that no payment knows yet, as finished.
     */
    public void updateOrders(final PaymentMethod method, final Order[] orders) throws JSONException {
        synchronized (lock) {
            for (final Order order : orders) {
                // Rows are saved one by one inside the loop, so a repeated order in the array
                // finds the row just saved and is not recorded twice. If toJSON() throws, the
                // orders saved before it stay.
                if (findByOrder(order) == null) {
                    final Payment payment = new Payment(method.getId(), Payment.State.Finished, order.toJSON().optString("sku", null));
                    payment.setOrder(order);
                    payment.save();
                }
            }
        }
    }

    public Order[] getUnconsumedFinishedOrders(final Payment.State state) {
        synchronized (lock) {
            final OrderList orders = new OrderList();
            for (final Payment payment : getAll()) {
                // Compares the row's state with the given one exactly, so only rows in that single
                // state are returned.
                if (payment.hasOrder() && payment.state == state.id) {
                    orders.add(payment.createOrder());
                }
            }
            return orders.toArray();
        }
    }

    public boolean isPaymentConsumed(final Order order) {
        synchronized (lock) {
            final Payment payment = findByOrder(order);
            return payment != null && payment.isState(Payment.State.Consumed);
        }
    }

    /**
     * An order may be consumed once the server validated it, or when the store cancelled it.
     */
    public boolean consumeOrder(final Order order, final long userId) {
        synchronized (lock) {
            final Payment payment = findByOrder(order);
            // A cancelled or refunded order is allowed even without a row. Otherwise the row must
            // be Validated for the same user: validated for user 7 and asked with 8 gives false,
            // and so does a Consumed row.
            return order.isCanceledOrRefunded() || payment != null && payment.isState(Payment.State.Validated) && payment.userId == userId;
        }
    }

    public void setPaymentConsumed(final Order order) {
        synchronized (lock) {
            final Payment payment = findByOrder(order);
            // An order with no row is not recorded here.
            if (payment != null) {
                payment.state = Payment.State.Consumed.id;
                payment.save();
            }
        }
    }

    public PaymentsWithOrders getPaymentsWithOrders(final PaymentMethod method) {
        synchronized (lock) {
            final List<Payment> payments = new ArrayList<>();
            final OrderList orders = new OrderList();
            for (final Payment payment : getAll()) {
                if (payment.method == method.getId().id && payment.hasOrder()) {
                    payments.add(payment);
                    orders.add(payment.createOrder());
                }
            }
            // Only rows of this method that carry an order are included.
            return new PaymentsWithOrders(payments, orders);
        }
    }

    public boolean hasActive(final PaymentMethod method) {
        synchronized (lock) {
            // True while the method has a Started or StartedAndPending row.
            return findActive(method) != null;
        }
    }

    // endregion

    // region Purchase flow

    public Payment paymentStart(final PaymentMethod method, final Product product) {
        synchronized (lock) {
            String sku;
            try {
                sku = product.getSku().name;
            } catch (ProductSku.MissingSkuException e) {
                // A product without an sku still gets a row, with a null productSku.
                sku = null;
            }
            final Payment payment = new Payment(method.getId(), Payment.State.Started, sku);
            // Saved at once, so findActive() finds it and its id can be given to
            // paymentWaitForResult().
            payment.save();
            return payment;
        }
    }

    /**
     * Waits until the store answered the payment: emits its order, or fails with its error.
     */
    public Observable<Order> paymentWaitForResult(final long paymentId, final User user) {
        return Observable.<Order>create(subscriber -> {
            // Unsubscribing ends the loop at the next step without emitting.
            while (!subscriber.isUnsubscribed()) {
                final Payment payment;
                synchronized (lock) {
                    // The row is read under the lock, while the sleep happens outside it, so the
                    // finish calls can update the row between reads.
                    payment = findById(paymentId);
                }
                if (payment == null) {
                    subscriber.onError(new Exception("Missing payment " + paymentId));
                    return;
                }
                if (payment.isState(Payment.State.Failed)) {
                    subscriber.onError(new Exception(payment.error));
                    return;
                }
                // A StartedAndPending row with an order counts as answered too, so the pending
                // order is emitted.
                if (!payment.isState(Payment.State.Started) && payment.hasOrder()) {
                    subscriber.onNext(payment.createOrder());
                    subscriber.onCompleted();
                    return;
                }
                // Waits WAIT_STEP (250) before reading again, so an answer is seen at most about
                // 250 later.
                SystemUtils.sleepQuiet(WAIT_STEP);
            }
        }).subscribeOn(com.obrera.library.services.rx.RxSchedulers.threadPool);
    }

    public boolean isPaymentFinishedOrValidated(final Order order) {
        synchronized (lock) {
            final Payment payment = findByOrder(order);
            return payment != null && payment.isState(Payment.State.Finished, Payment.State.Validated, Payment.State.Consumed);
        }
    }

    public void setFinished(final Order order, final Throwable error, final long paymentId) {
        synchronized (lock) {
            // An unknown payment id is ignored.
            final Payment payment = findById(paymentId);
            if (payment != null) {
                finish(payment, order, error, Payment.State.Finished);
            }
        }
    }

    /**
     * Finishes the method's active payment; an order that no payment waited for is recorded on its
     * own.
     */
    public void setFinishedActive(final PaymentMethod method, final Order order, final Throwable error, final boolean active) {
        synchronized (lock) {
            Payment payment = findActive(method);
            // With no active row, an order that no row holds yet gets a new row, which finish()
            // saves. An error without an order, or an order already recorded, changes nothing.
            if (payment == null && order != null && findByOrder(order) == null) {
                payment = new Payment(method.getId(), Payment.State.Started, null);
            }
            if (payment != null) {
                finish(payment, order, error, Payment.State.Finished);
            }
        }
    }

    public void setPaymentPending(final PaymentMethod method, final Order order) {
        synchronized (lock) {
            // Without an active row the pending order is not recorded.
            final Payment payment = findActive(method);
            if (payment != null) {
                finish(payment, order, null, Payment.State.StartedAndPending);
            }
        }
    }

    private void finish(final Payment payment, final Order order, final Throwable error, final Payment.State state) {
        try {
            // An error wins over any order, so a failed row keeps no order.
            if (error != null) {
                payment.state = Payment.State.Failed.id;
                // Falls back to toString() when the throwable has no message.
                payment.error = error.getMessage() == null ? error.toString() : error.getMessage();
            } else {
                if (order != null) {
                    payment.setOrder(order);
                }
                payment.state = state.id;
            }
        } catch (JSONException e) {
            // A store order that cannot be read marks the row Failed with the exception text.
            payment.state = Payment.State.Failed.id;
            payment.error = e.toString();
        }
        // The row is saved in every case, which is also what stores a new row made by
        // setFinishedActive.
        payment.save();
    }

    // endregion
}
