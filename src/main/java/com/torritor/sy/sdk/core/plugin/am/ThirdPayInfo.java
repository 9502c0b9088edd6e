/*
 * Holds the order fields read from the pay page's JSON; with no setters, the values are only read.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * The order the pay page asks the app market to bill, parsed from the page's JSON.
 */
public class ThirdPayInfo {

    private String orderSn;
    private String product;
    /**
     * A boxed Integer, so the fee can be null, unlike an int.
     */
    private Integer totalFee;
    private String syNotifyUrl;

    public String getOrderSn() {
        return orderSn;
    }

    public String getProduct() {
        return product;
    }

    public Integer getTotalFee() {
        return totalFee;
    }

    public String getSyNotifyUrl() {
        return syNotifyUrl;
    }
}
