/*
 * Describes one order: its id, status code and text, shops, total, creation date and comment
 * count. equals and hashCode use only orderid. So list indexOf, contains and remove, and hash
 * sets, treat two copies of an order with different status as the same entry, and an updated copy
 * can take the stale one's place in a list.
 */
package com.telnezo.jms.model;

import java.util.List;

/**
 * An order (answer and event); orders are equal when their ids are. total is in cents, goods
 * plus fee.
 */
public class Order {
    private String orderid;
    private int statecode;
    private String statedesc;
    private List<Shop> shops;
    private int total;
    private String createdate;
    private int comments;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getStatecode() {
        return statecode;
    }

    public void setStatecode(int statecode) {
        this.statecode = statecode;
    }

    public String getStatedesc() {
        return statedesc;
    }

    public void setStatedesc(String statedesc) {
        this.statedesc = statedesc;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }

    public int getTotal() {
        return total;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Order)) {
            return false;
        }
        // Orders with a null id are all equal to each other, and hashCode gives them 0, so they
        // count as one entry in a set.
        String other = ((Order) o).orderid;
        return orderid == null ? other == null : orderid.equals(other);
    }

    @Override
    public int hashCode() {
        return orderid == null ? 0 : orderid.hashCode();
    }
}
