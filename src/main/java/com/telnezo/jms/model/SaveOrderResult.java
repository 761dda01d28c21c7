package com.telnezo.jms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of placing an order. code: 1 placed; 6 prices changed (cart holds the server's
 * prices); 7 or 15 off sale (shelvesgoods holds the pids); 101 promotions or fee changed (lra,
 * fee); 21 below the start money (startmoney).
 */
public class SaveOrderResult {
    private int code;
    private String orderid;
    private String createdate;
    private String paymentflag;
    private String startservicetime;
    private String endservicetime;
    private String receipt;
    private ArrayList<String> runhourlist;
    private ShoppingCart cart;
    private List<String> shelvesgoods;
    private List<ShopActivity> lra;
    private int fee;
    private int startmoney;

    public int getCode() {
        return code;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getPaymentflag() {
        return paymentflag;
    }

    public String getStartservicetime() {
        return startservicetime;
    }

    public String getEndservicetime() {
        return endservicetime;
    }

    public String getReceipt() {
        return receipt;
    }

    public ArrayList<String> getRunhourlist() {
        return runhourlist;
    }

    public ShoppingCart getCart() {
        return cart;
    }

    public List<String> getShelvesgoods() {
        return shelvesgoods;
    }

    public List<ShopActivity> getLra() {
        return lra;
    }

    public int getFee() {
        return fee;
    }

    public int getStartmoney() {
        return startmoney;
    }
}
