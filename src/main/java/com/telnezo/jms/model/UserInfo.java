/*
 * Keeps, in one lazily created instance, the session's login flag, the located and default
 * addresses, the saved addresses and red packets, the cart's address, and the account and personal
 * data. ShoppingCart.addProduct reads isIslogin and refuses goods while it is false. addresses and
 * reds start as empty lists, so they are non-null unless a setter is passed null. The Address
 * fields, account and customerInfo start as null.
 */
package com.telnezo.jms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's state shared by the screens. The located address, when set, wins over the default
 * address (isIslocation).
 */
public class UserInfo {
    private static UserInfo instance;

    private boolean islogin;
    private Address locationAddress;
    private Address defaultAddress;
    private List<Address> addresses = new ArrayList<Address>();
    private List<Red> reds = new ArrayList<Red>();
    private boolean shoppingcartAddressChanged;
    private Address shoppingcartAddress;
    private CustomerAccount account;
    private CustomerInfo customerInfo;

    private UserInfo() {
    }

    /**
     * The method is synchronized, so concurrent first calls still build one instance.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public boolean isIslogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    /**
     * This is derived from locationAddress, so setting that to null is how a caller falls back to
     * the default address.
     */
    public boolean isIslocation() {
        return locationAddress != null;
    }

    public Address getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(Address locationAddress) {
        this.locationAddress = locationAddress;
    }

    public Address getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(Address defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Red> getReds() {
        return reds;
    }

    public void setReds(List<Red> reds) {
        this.reds = reds;
    }

    /**
     * The address the cart shows, and whether it was edited since the goods were added.
     */
    public void setShoppingcartAddress(boolean changed, Address address) {
        // Both values are written in one call, so the flag always belongs to the address stored
        // with it.
        this.shoppingcartAddressChanged = changed;
        this.shoppingcartAddress = address;
    }

    public Address getShoppingcartAddress() {
        return shoppingcartAddress;
    }

    public CustomerAccount getAccount() {
        return account;
    }

    public void setAccount(CustomerAccount account) {
        this.account = account;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }
}
