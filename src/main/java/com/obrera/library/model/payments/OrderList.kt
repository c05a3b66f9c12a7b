/*
 * Collects Orders, and the single-order add skips any order that Order.equals matches against one
 * already held.
 */
package com.obrera.library.model.payments

import java.util.ArrayList

class OrderList {

    private val list = ArrayList<Order>()

    constructor()

    constructor(list: Array<Order>) : this() {
        add(list)
    }

    fun add(list: Array<Order>) {
        // addAll bypasses the duplicate check used by add(Order).
        this.list.addAll(list)
    }

    fun add(order: Order) {
        if (!list.contains(order)) list.add(order)
    }

    fun find(order: Order): Order? {
        // Returns the stored instance, which can differ from the argument when the match came from
        // purchaseToken alone.
        for (item in list) if (item == order) return item
        return null
    }

    /**
     * Hands out the live backing list.
     */
    fun getList(): List<Order> {
        return list
    }

    fun toArray(): Array<Order> {
        return list.toTypedArray()
    }
}
