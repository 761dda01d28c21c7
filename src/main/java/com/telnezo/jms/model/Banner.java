package com.telnezo.jms.model;

/**
 * A banner picture: img (picture URL), title, url (page opened on tap).
 */
public class Banner {
    private String img;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
