/*
 * Holds one red packet, with getters only. It is read from server answers such as Edm.homewin,
 * KnockRed and Redlistnew, and kept in UserInfo.reds. It is Serializable, so it can be written out
 * with Java serialization.
 */
package com.telnezo.jms.model;

import java.io.Serializable;

/**
 * A red packet (type 2 coupon: money off from fullMoney; type 11 single product: money off the
 * product with barcode). endtime is the expiry ("yyyy-MM-dd").
 */
public class Red implements Serializable {
    private String name;
    /**
     * A plain string, so a caller comparing expiry dates has to parse it with that pattern first.
     */
    private String endtime;
    private String introduce;
    private int type;
    private String aimg;
    private String deliveryTime;
    private String goodName;
    private String awardid;
    private String barcode;
    private String serialNumber;
    private int money;
    private int fullMoney;

    public String getName() {
        return name;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getType() {
        return type;
    }

    public String getAimg() {
        return aimg;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getAwardid() {
        return awardid;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getMoney() {
        return money;
    }

    public int getFullMoney() {
        return fullMoney;
    }
}
