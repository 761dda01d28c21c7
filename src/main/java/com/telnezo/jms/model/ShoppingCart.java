package com.telnezo.jms.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The cart: the products of the current shop (HomeInfo's shop), sent as the body of an order.
 * The list object is never replaced, since screens keep a reference to it.
 */
public class ShoppingCart {
    private static ShoppingCart instance;

    private final ArrayList<Shoppinglist> shoppinglist = new ArrayList<Shoppinglist>();
    private String comment;
    private String addressid;
    private List<String> activitylist = new ArrayList<String>();
    private int fee;
    private int size;

    private ShoppingCart() {
    }

    public static synchronized ShoppingCart getInstance() {
        if (instance == null) {
            instance = new ShoppingCart();
        }
        return instance;
    }

    public ArrayList<Shoppinglist> getShoppinglist() {
        return shoppinglist;
    }

    /**
     * Puts a product into the current shop's list and posts a Product event. With add set the
     * quantity grows by one; otherwise the product's own count becomes the quantity. Needs a
     * logged-in user and a current shop; goods of another shop are dropped first, since the cart
     * holds one shop.
     *
     * @return whether the product is in the cart now
     */
    public boolean addProduct(Context context, Product product, boolean add) {
        String shopid = HomeInfo.getInstance().getShopid();
        if (!UserInfo.getInstance().isIslogin() || shopid == null || product == null) {
            return false;
        }
        Shoppinglist list = null;
        for (Shoppinglist element : new ArrayList<Shoppinglist>(shoppinglist)) {
            if (shopid.equals(element.getShopid())) {
                list = element;
            } else {
                shoppinglist.remove(element);
            }
        }
        if (list == null) {
            list = new Shoppinglist();
            list.setShopid(shopid);
            list.setShopname(HomeInfo.getInstance().getShopname());
            shoppinglist.add(list);
        }
        int index = list.getProducts().indexOf(product);
        Product line = index == -1 ? product : list.getProducts().get(index);
        int count;
        if (add) {
            count = index == -1 ? 1 : line.getCount() + 1;
        } else {
            count = product.getCount();
        }
        if (count <= 0) {
            return false;
        }
        line.setCount(count);
        line.setIscartchange(false);
        if (index == -1) {
            list.getProducts().add(line);
        }
        EventBus.getDefault().post(line);
        return true;
    }

    /**
     * The quantity of the product in the cart, 0 when absent.
     */
    public int getCount(Product product) {
        for (Shoppinglist list : shoppinglist) {
            int index = list.getProducts().indexOf(product);
            if (index != -1) {
                return list.getProducts().get(index).getCount();
            }
        }
        return 0;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public List<String> getActivitylist() {
        return activitylist;
    }

    public void setActivitylist(ArrayList<String> activitylist) {
        this.activitylist = activitylist;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Empties the cart and posts a Product event.
     */
    public void clear() {
        shoppinglist.clear();
        comment = null;
        activitylist.clear();
        EventBus.getDefault().post(new Product());
    }
}
