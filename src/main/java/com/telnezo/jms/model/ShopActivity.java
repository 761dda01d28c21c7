package com.telnezo.jms.model;

/**
 * A shop promotion (answer and event); type 18: from fullMoney on, money comes off the delivery
 * fee. serial identifies it in the order.
 */
public class ShopActivity {
    private int type;
    private int fullMoney;
    private int money;
    private String serial;

    public int getType() {
        return type;
    }

    public int getFullMoney() {
        return fullMoney;
    }

    public void setFullMoney(int fullMoney) {
        this.fullMoney = fullMoney;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getSerial() {
        return serial;
    }
}
