/*
 * One account to choose from in OptLogin.opts. Like OptLogin it is Serializable, so the list can
 * be serialized along with its holder.
 */
package com.telnezo.jms.model;

import java.io.Serializable;

/**
 * An account offered by the sweep-code login.
 */
public class OptUser implements Serializable {
    private String name;
    private String mobilephone;
    private String orgid;

    public String getName() {
        return name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getOrgid() {
        return orgid;
    }
}
