package com.telnezo.jms.model;

/**
 * The user's personal data (answer and event); sex 1 先生, 2 女士.
 */
public class CustomerInfo {
    private String name;
    private String phonenumber;
    private int sex;

    public String getName() {
        return name;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public int getSex() {
        return sex;
    }
}
