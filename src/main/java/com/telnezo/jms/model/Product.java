/*
 * Describes a product: id, name, image, price, quantity, sale and cart-change flags, stock unit,
 * price tag and detail text. Equality goes by pid, and ShoppingCart depends on that. Its indexOf
 * finds the stored cart line for any Product with the same pid, so a fresh copy from a list screen
 * updates that line instead of adding a second one.
 */
package com.telnezo.jms.model;

/**
 * A product (answer, cart line and the cart-changed event); products are equal when their pids
 * are.
 */
public class Product {
    private String pid;
    private String pname;
    private String pimg;
    private int pprice;
    /**
     * Quantity in the cart. ShoppingCart.addProduct sets it on the stored line, and when add is
     * false it takes the wanted quantity from the product passed in.
     */
    private int count;
    private boolean isnosale;
    /**
     * ShoppingCart.addProduct sets this to false each time it stores a line.
     */
    private boolean iscartchange;
    private Sku sku;
    private Discounttag discounttag;
    private String serialnumber;
    private String pdetail;
    private String pdetailimgs;

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getPimg() {
        return pimg;
    }

    public int getPprice() {
        return pprice;
    }

    public void setPprice(int pprice) {
        this.pprice = pprice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isIsnosale() {
        return isnosale;
    }

    public void setIsnosale(boolean isnosale) {
        this.isnosale = isnosale;
    }

    public boolean iscartchange() {
        return iscartchange;
    }

    public void setIscartchange(boolean iscartchange) {
        this.iscartchange = iscartchange;
    }

    public Sku getSku() {
        return sku;
    }

    public Discounttag getDiscounttag() {
        return discounttag;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getPdetail() {
        return pdetail;
    }

    public String getPdetailimgs() {
        return pdetailimgs;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Product)) {
            return false;
        }
        // Two products with a null pid are equal, and both hash to 0.
        String other = ((Product) o).pid;
        return pid == null ? other == null : pid.equals(other);
    }

    @Override
    public int hashCode() {
        return pid == null ? 0 : pid.hashCode();
    }

    /**
     * The product's stock unit: its barcode.
     */
    public static class Sku {
        private String barcode;

        public String getBarcode() {
            return barcode;
        }
    }

    /**
     * A price tag: money (cents, as text) is the price of the whole line; tagid "1" takes no
     * barcode red packet.
     */
    public static class Discounttag {
        private String tagid;
        private String name;
        /**
         * Kept as text, so a caller has to parse it before doing any arithmetic.
         */
        private String money;

        public String getTagid() {
            return tagid;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }
    }
}
