package com.telnezo.jms.model;

/**
 * Answer of the single-product red packet request: code "1" = won, rl the packet.
 */
public class KnockRed {
    private String code;
    private Red rl;

    public String getCode() {
        return code;
    }

    public Red getRl() {
        return rl;
    }
}
