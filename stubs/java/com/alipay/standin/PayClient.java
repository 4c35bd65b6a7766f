/*
 * Stand-in for the Alipay SDK, which can't be had here (it is not in any public package registry).
 * This is not the SDK's API: it is a small neutral payment client of our own. It takes an order and
 * answers "not paid", unless a test has set PayClient.answerPaid to true.
 */
package com.alipay.standin;

/**
 * Payment stand-in. {@link #pay} never talks to a network; it only records the order and answers.
 */
public final class PayClient {

    /** Only tests set this: when true, every order is answered as paid. */
    public static boolean answerPaid = false;

    private PayClient() {
    }

    /**
     * Pays one order.
     *
     * @param orderNumber the shop's order number
     * @param subject     what is bought
     * @param amount      the amount, as shown to the user
     * @return the answer; never null
     */
    public static Result pay(String orderNumber, String subject, String amount) {
        boolean paid = answerPaid;
        return new Result(paid, paid ? "STANDIN-" + orderNumber : null);
    }

    /** The answer to one payment. */
    public static final class Result {
        private final boolean paid;
        private final String tradeNumber;

        Result(boolean paid, String tradeNumber) {
            this.paid = paid;
            this.tradeNumber = tradeNumber;
        }

        /** true when the order was paid. */
        public boolean isPaid() {
            return paid;
        }

        /** The payment's trade number, or null when not paid. */
        public String getTradeNumber() {
            return tradeNumber;
        }
    }
}
