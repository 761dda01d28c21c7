/*
 * Groups cart products under one shop. ShoppingCart.addProduct creates it with the current shop id
 * and name and adds products directly to the list from getProducts.
 */
package com.telnezo.jms.model;

import java.util.ArrayList;

/**
 * One shop's part of the cart.
 */
public class Shoppinglist {
    private String shopid;
    private String shopname;
    /**
     * Never reassigned, so a reference held by a caller stays live.
     */
    private ArrayList<Product> products = new ArrayList<Product>();

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
