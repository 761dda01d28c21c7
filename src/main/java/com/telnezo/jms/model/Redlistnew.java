package com.telnezo.jms.model;

import java.util.List;

/**
 * A page of the user's red packets.
 */
public class Redlistnew {
    private List<Red> orderlist;

    public List<Red> getOrderlist() {
        return orderlist;
    }
}
