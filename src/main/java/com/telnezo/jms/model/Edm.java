package com.telnezo.jms.model;

import java.util.List;

/**
 * The home popup ("edm").
 */
public class Edm {

    /**
     * Answer of the popup request: code "1" shows the popup with the available red packets.
     */
    public static class homewin {
        private String code;
        private List<Red> availablered;

        public String getCode() {
            return code;
        }

        public List<Red> getAvailablered() {
            return availablered;
        }
    }
}
