package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import com.obrera.library.model.User;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductListInfo;

import rx.Observable;

/**
 * A store through which products are bought and its orders read.
 */
public interface PaymentMethod {

    enum Id {
        None(0),
        Google(1);

        public final int id;

        Id(int id) {
            this.id = id;
        }
    }

    Id getId();

    /**
     * Assigns the store's orders to the logged-in user; true when one was newly assigned.
     */
    boolean refreshPayments() throws Throwable;

    Observable<Void> synchronizeOrders();

    long paymentStart(Activity activity, User user, Product product);

    Observable<Order> paymentWaitForFinish(User user, long paymentId);

    Order[] getOrdersCached() throws Throwable;

    Order[] getOrdersPending();

    Product[] getProducts(String[] skus) throws Throwable;

    Observable<ProductListInfo[]> getPurchasableProducts(boolean activeOnly);
}
