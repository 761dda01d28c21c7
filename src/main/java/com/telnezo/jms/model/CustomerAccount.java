package com.telnezo.jms.model;

/**
 * The user's balance in cents (answer and event).
 */
public class CustomerAccount {
    private int availableaccount;

    public int getAvailableaccount() {
        return availableaccount;
    }
}
