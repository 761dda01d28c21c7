/*
 * Only the list can change after reading: setOrderlist swaps it, while code stays as read.
 */
package com.telnezo.jms.model;

import java.util.List;

/**
 * A page of orders; code 1 = ok.
 */
public class OrderList {
    private int code;
    private List<Order> orderlist;

    public int getCode() {
        return code;
    }

    public List<Order> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<Order> orderlist) {
        this.orderlist = orderlist;
    }
}
