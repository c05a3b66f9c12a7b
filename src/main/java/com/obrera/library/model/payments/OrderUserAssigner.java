/*
 * Each value this Rx mapping step receives is cast to User and passed with the held order to
 * PaymentManager.access$7200, and the same order is returned downstream.
 */
package com.obrera.library.model.payments;

import com.obrera.library.model.User;

import rx.functions.Func1;

public final class OrderUserAssigner implements Func1 {
        public final Order order;

        public OrderUserAssigner(Order order) {
            this.order = order;
        }

        @Override
        public final Object call(Object value) {
            Order order = this.order;
            PaymentManager.access$7200(order, (User)value);
            return order;
        }
    }
