package com.telnezo.jms.model;

/**
 * Event: the income list changed. An Income has a title, money (cents, negative for spending)
 * and createdate.
 */
public class CustomerIncome {

    public static class Income {
        private String title;
        private int money;
        private String createdate;

        public String getTitle() {
            return title;
        }

        public int getMoney() {
            return money;
        }

        public String getCreatedate() {
            return createdate;
        }
    }
}
