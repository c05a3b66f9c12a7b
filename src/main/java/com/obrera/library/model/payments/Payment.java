/*
 * Maps one row of the "payments" table to fields, storing the payment method and State as their
 * int ids. PaymentManager creates rows through the package-private constructor, stores a store
 * order with setOrder(), rebuilds it with createOrder(), and compares states with isState().
 */
package com.obrera.library.model.payments;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;

import java.util.Date;

/**
 * One purchase attempt through a payment method, kept in the app database with the store order it
 * ended with.
 */
@Table(name = "payments")
public class Payment extends Model {

    /**
     * The ids are what the state column stores, so changing one misreads saved rows.
     * PaymentManager moves a row from Started to StartedAndPending or Finished, then to Validated
     * and Consumed, and to Failed on an error.
     */
    public enum State {
        Started(0),
        StartedAndPending(1),
        Finished(2),
        Validated(3),
        Consumed(4),
        Failed(5);

        public final int id;

        State(int id) {
            this.id = id;
        }
    }

    /**
     * Holds a PaymentMethod.Id id; getMethodTitle() turns it back into a name.
     */
    @Column(name = "method")
    public int method;

    @Column(name = "state")
    public int state;

    @Column(name = "product_sku")
    public String productSku;

    @Column(name = "date_started")
    public Date dateStarted;

    @Column(name = "order_signature")
    public String orderSignature;

    @Column(name = "order_data")
    public String orderData;

    @Column(name = "order_sku")
    public String orderSku;

    @Column(name = "order_id")
    public String orderId;

    @Column(name = "error")
    public String error;

    /**
     * Set when the server validates the order. It keeps the Java default 0 until then.
     */
    @Column(name = "user_id")
    public long userId;

    /**
     * No-argument constructor for the ORM to build instances when rows are loaded.
     */
    public Payment() {
        super();
    }

    /**
     * Sets the start time to now but does not save the row.
     */
    Payment(PaymentMethod.Id method, State state, String productSku) {
        super();
        this.method = method.id;
        this.state = state.id;
        this.productSku = productSku;
        this.dateStarted = new Date();
    }

    /**
     * Linear search over the Id values; an id that no value has gives "?".
     */
    public static String getMethodTitle(int method) {
        for (PaymentMethod.Id id : PaymentMethod.Id.values()) {
            if (id.id == method) {
                return id.name();
            }
        }
        return "?";
    }

    public Order createOrder() {
        // Builds a new Order on every call; PaymentManager finds rows by comparing these with
        // equals().
        return new Order(orderSignature, orderData, orderSku, orderId);
    }

    boolean hasOrder() {
        // Only orderData is checked, so a row with data but no signature still counts as having an
        // order.
        return orderData != null;
    }

    void setOrder(Order order) throws org.json.JSONException {
        // toJSON() runs before any field is set, so when it throws the row keeps its old order
        // fields.
        final org.json.JSONObject json = order.toJSON();
        orderSignature = order.signature;
        orderData = order.data;
        // optString with a null default leaves orderSku null when the order JSON has no "sku".
        orderSku = json.optString("sku", null);
        orderId = order.getOrderId();
    }

    boolean isState(State... states) {
        // True when any given state matches; with no arguments it is false.
        for (State value : states) {
            if (value.id == state) {
                return true;
            }
        }
        return false;
    }
}
