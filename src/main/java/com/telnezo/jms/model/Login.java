package com.telnezo.jms.model;

/**
 * Login answer and the Login event.
 */
public class Login {
    private String userid;
    private String token;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
