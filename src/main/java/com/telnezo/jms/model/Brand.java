package com.telnezo.jms.model;

import java.util.List;

/**
 * A brand found by the brand search, with its first products.
 */
public class Brand {
    private String brandId;
    private String brandName;
    private List<Product> productlist;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<Product> getProductlist() {
        return productlist;
    }
}
