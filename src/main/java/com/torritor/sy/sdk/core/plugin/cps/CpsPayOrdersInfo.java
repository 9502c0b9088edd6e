/*
 * Pairs a placed order with the configured app key.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.web.pay.entity.OrderInfo;

/**
 * A placed order as the behaviour server takes it.
 */
public class CpsPayOrdersInfo {

    /**
     * Read from the SDK config when each object is built, so the config must be available by then.
     */
    private final String appKey = SyGlobalUtils.config().appKey();
    private final OrderInfo order;

    public CpsPayOrdersInfo(OrderInfo order) {
        this.order = order;
    }
}
