package com.telnezo.jms.model;

import java.util.List;

/**
 * A product tag of a shop: tagid, tagname, img, and its page of products when loaded.
 */
public class Tag {
    private String tagid;
    private String tagname;
    private String img;
    private List<Product> productlist;

    public String getTagid() {
        return tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public String getImg() {
        return img;
    }

    public List<Product> getProductlist() {
        return productlist;
    }
}
