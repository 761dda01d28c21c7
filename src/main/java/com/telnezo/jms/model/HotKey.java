package com.telnezo.jms.model;

/**
 * A hot search keyword.
 */
public class HotKey {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
