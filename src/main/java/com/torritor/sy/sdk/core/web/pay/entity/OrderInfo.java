/*
 * Holds an order read from the pay page's JSON; only the order number can be read, and only paid
 * can be set.
 */
package com.torritor.sy.sdk.core.web.pay.entity;

/**
 * An order the pay page placed, parsed from the page's JSON.
 */
public class OrderInfo {

    private String orderSn;
    private String product;
    private int amount;
    private boolean paid;

    public String getOrderSn() {
        return orderSn;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
