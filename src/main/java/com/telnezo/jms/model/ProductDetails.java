/*
 * Pairs the shown product with a list of other products; both are read through getters only.
 */
package com.telnezo.jms.model;

import java.util.List;

/**
 * A product with similar products.
 */
public class ProductDetails {
    private Product product;
    private List<Product> list;

    public Product getProduct() {
        return product;
    }

    public List<Product> getList() {
        return list;
    }
}
