/*
 * Holds the current shop's id, name, promotions, delivery fee, start money, red packet types and
 * barcodes in one process-wide instance that screens read and write through getInstance.
 * ShoppingCart.addProduct reads the shop id and name from here. It returns false while the shop id
 * is null, so after clear() no goods can be added until a new shop id is set. The scan code in
 * code is kept apart from the shop data.
 */
package com.telnezo.jms.model;

import java.util.List;

/**
 * The current shop and its rules, shared by the screens.
 */
public class HomeInfo {
    private static HomeInfo instance;

    private String shopid;
    private String shopname;
    private Home nextshop;
    private List<ShopActivity> redactivities;
    private int fee;
    private int startmoney;
    private List<String> redtype;
    private List<String> barcodes;
    private String code;

    private HomeInfo() {
    }

    /**
     * Creation happens under the class lock, so concurrent first calls still get one instance. The
     * instance itself is never replaced; its content is reset with clear().
     */
    public static synchronized HomeInfo getInstance() {
        if (instance == null) {
            instance = new HomeInfo();
        }
        return instance;
    }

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

    public Home getNextshop() {
        return nextshop;
    }

    public List<ShopActivity> getRedactivities() {
        return redactivities;
    }

    public void setRedactivities(List<ShopActivity> redactivities) {
        this.redactivities = redactivities;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getStartmoney() {
        return startmoney;
    }

    public void setStartmoney(int startmoney) {
        this.startmoney = startmoney;
    }

    public List<String> getRedtype() {
        return redtype;
    }

    public void setRedtype(List<String> redtype) {
        this.redtype = redtype;
    }

    public List<String> getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(List<String> barcodes) {
        this.barcodes = barcodes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Forgets the shop (no shop serves the position). The scan code is kept.
     */
    public void clear() {
        shopid = null;
        shopname = null;
        nextshop = null;
        redactivities = null;
        // fee and startmoney fall back to 0, the int default, so a cleared shop looks like one
        // with no fee and no start money. Check shopid for null to tell the two apart.
        fee = 0;
        startmoney = 0;
        redtype = null;
        barcodes = null;
    }
}
