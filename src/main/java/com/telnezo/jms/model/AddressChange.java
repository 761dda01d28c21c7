package com.telnezo.jms.model;

/**
 * Event: the address with this id was edited.
 */
public class AddressChange {
    private String addressid;

    public AddressChange(String addressid) {
        this.addressid = addressid;
    }

    public String getAddressid() {
        return addressid;
    }
}
