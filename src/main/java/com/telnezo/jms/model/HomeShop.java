/*
 * Carries one shop row of the home list as read from the server, with getters only.
 */
package com.telnezo.jms.model;

import java.util.List;

/**
 * A shop row of the home list; dis is the distance in metres, runrules the delivery fee in
 * cents (null when unknown).
 */
public class HomeShop {
    private String shopid;
    private String shopLongName;
    private String dis;
    private int completedCount;
    private String shopperimg;
    private int startmoney;
    /**
     * This is a String here, while Shop.runrules is an int, so a null value can stand for an
     * unknown fee.
     */
    private String runrules;
    private int redflag;
    private List<RedActivities> redActivities;

    public String getShopid() {
        return shopid;
    }

    public String getShopLongName() {
        return shopLongName;
    }

    public String getDis() {
        return dis;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public String getShopperimg() {
        return shopperimg;
    }

    public int getStartmoney() {
        return startmoney;
    }

    public String getRunrules() {
        return runrules;
    }

    public int getRedflag() {
        return redflag;
    }

    public List<RedActivities> getRedActivities() {
        return redActivities;
    }

    /**
     * One promotion of the row; only its name is kept.
     */
    public static class RedActivities {
        private String name;

        public String getName() {
            return name;
        }
    }
}
