package com.telnezo.jms.model;

import java.util.List;

/**
 * A page of nearby shops: big shops (first page only) and a page of small shops; code 1 = ok.
 */
public class ShopList {
    private int code;
    private List<Shop> bigshoplist;
    private List<Shop> smallshoplist;
    private int pagesize;

    public int getCode() {
        return code;
    }

    public List<Shop> getBigshoplist() {
        return bigshoplist;
    }

    public List<Shop> getSmallshoplist() {
        return smallshoplist;
    }

    public int getPagesize() {
        return pagesize;
    }
}
