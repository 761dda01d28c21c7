package com.telnezo.jms.model;

import java.util.List;

/**
 * The user's saved addresses (answer and event).
 */
public class AddressList {
    private List<Address> location;

    public List<Address> getLocation() {
        return location;
    }

    public void setLocation(List<Address> location) {
        this.location = location;
    }
}
