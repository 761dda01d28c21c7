/*
 * Describes a shop: its ids and names, delivery fee, free-delivery threshold, start money and
 * licence image fields. It appears inside Home, Order and ShopList and is Serializable. After
 * reading, only shopname, runrules and freerules can be set.
 */
package com.telnezo.jms.model;

import java.io.Serializable;

/**
 * A shop; runrules is its delivery fee and freerules the order total from which delivery is
 * free (cents). The *img fields are the licence pictures.
 */
public class Shop implements Serializable {
    private String shopid;
    private String shopname;
    private String shopLongName;
    /**
     * An int, unlike HomeShop.runrules, so an unknown fee reads as 0 here.
     */
    private int runrules;
    private int freerules;
    /**
     * The start money that SaveOrderResult code 21 refers to; that answer carries its own
     * startmoney value.
     */
    private int startmoney;
    private String yinyeimg;
    private String shuiwuimg;
    private String shipinimg;
    private String jiuleiimg;
    private String yancaoimg;
    private String weishengimg;

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopLongName() {
        return shopLongName;
    }

    public int getRunrules() {
        return runrules;
    }

    public void setRunrules(int runrules) {
        this.runrules = runrules;
    }

    public void setFreerules(int freerules) {
        this.freerules = freerules;
    }

    public int getStartmoney() {
        return startmoney;
    }

    public String getYinyeimg() {
        return yinyeimg;
    }

    public String getShuiwuimg() {
        return shuiwuimg;
    }

    public String getShipinimg() {
        return shipinimg;
    }

    public String getJiuleiimg() {
        return jiuleiimg;
    }

    public String getYancaoimg() {
        return yancaoimg;
    }

    public String getWeishengimg() {
        return weishengimg;
    }
}
