/*
 * Immutable, serializable order that the game builds for the pay page. It exposes no getters, so
 * its fields are reached only through serialization.
 */
package com.torritor.sy.sdk.core.fun.pay;

import java.io.Serializable;

/**
 * The game's order, reported to the pay page.
 */
public class PayInfo implements Serializable {

    private final String orderSn;
    private final String product;
    /**
     * An int in fen holds at most 2147483647 fen, about 21.47 million yuan.
     */
    private final int amount;
    private final String roleId;
    private final String serverId;

    /** @param amount in fen */
    public PayInfo(String orderSn, String product, int amount, String roleId, String serverId) {
        this.orderSn = orderSn;
        this.product = product;
        this.amount = amount;
        this.roleId = roleId;
        this.serverId = serverId;
    }
}
