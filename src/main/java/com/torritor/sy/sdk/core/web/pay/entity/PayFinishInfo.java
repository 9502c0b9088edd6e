/*
 * Holds the order number reported when a payment finishes.
 */
package com.torritor.sy.sdk.core.web.pay.entity;

public class PayFinishInfo {

    private String ywOrderSn;

    public String getYwOrderSn() {
        return ywOrderSn;
    }
}
