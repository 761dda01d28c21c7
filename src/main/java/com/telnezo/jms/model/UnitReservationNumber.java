package com.telnezo.jms.model;

/**
 * The user's bank cards.
 */
public class UnitReservationNumber {

    /**
     * A bound bank card row; check marks the chosen one.
     */
    public static class Bind {
        public String bankname;
        public String lastFourCardid;
        private boolean check;

        public boolean isCheck() {
            return check;
        }
    }
}
