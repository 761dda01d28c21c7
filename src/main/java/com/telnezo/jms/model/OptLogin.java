package com.telnezo.jms.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sweep-code login: the accounts to choose from, and the answer (code 1 = logged in).
 */
public class OptLogin implements Serializable {
    private int code;
    private String sweepCode;
    private List<OptUser> opts;

    public int getCode() {
        return code;
    }

    public String getSweepCode() {
        return sweepCode;
    }

    public List<OptUser> getOpts() {
        return opts;
    }
}
